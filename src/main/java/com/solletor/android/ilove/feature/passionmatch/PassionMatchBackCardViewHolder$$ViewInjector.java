/*
 * Binds the back-card holder's eight view fields to views found in a layout, and clears them
 * again. inject looks up each id through the ButterKnife Finder, which fails with the quoted field
 * name if a required view is absent. It then casts the view to the field's declared type and
 * assigns it, and reset sets the same fields back to null.
 */
package com.solletor.android.ilove.feature.passionmatch;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

import org.lucasr.twowayview.TwoWayView;

public class PassionMatchBackCardViewHolder$$ViewInjector {
  /**
   * source is what the finder searches, here the root view handed to ButterKnife.inject; a view of
   * the wrong class makes the cast throw ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final PassionMatchBackCardViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.passion_match_card_back_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.passion_match_card_back_sub_title, "field 'subTitleView'");
    target.subTitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.passion_match_card_photos_header, "field 'photosHeaderView'");
    target.photosHeaderView = (TextView) view;
    view = finder.findRequiredView(source, R.id.passion_match_card_photos, "field 'photoList'");
    target.photoList = (TwoWayView) view;
    view = finder.findRequiredView(source, R.id.passion_match_card_passions_header, "field 'passionsHeaderView'");
    target.passionsHeaderView = (TextView) view;
    view = finder.findRequiredView(source, R.id.passion_match_card_passions, "field 'passionList'");
    target.passionList = (TwoWayView) view;
    view = finder.findRequiredView(source, R.id.passion_match_card_friends_header, "field 'friendsHeaderView'");
    target.friendsHeaderView = (TextView) view;
    view = finder.findRequiredView(source, R.id.passion_match_card_friends, "field 'friendsList'");
    target.friendsList = (TwoWayView) view;
  }

  public static void reset(PassionMatchBackCardViewHolder target) {
    target.titleView = null;
    target.subTitleView = null;
    target.photosHeaderView = null;
    target.photoList = null;
    target.passionsHeaderView = null;
    target.passionList = null;
    target.friendsHeaderView = null;
    target.friendsList = null;
  }
}
