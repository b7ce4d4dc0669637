/*
 * Binds the front card holder's ten view fields, including the ViewStub for its empty state, to
 * views found by id; reset clears them again. Each lookup goes through the ButterKnife Finder,
 * which uses the field name in its failure message if the view is missing. The stub must therefore
 * still be in the layout when inject runs.
 */
package com.solletor.android.ilove.feature.passionmatch;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.RoundedProfileStretchyImageView;

public class PassionMatchCardViewHolder$$ViewInjector {
  /**
   * Each id is resolved on its own against source and cast to its field's type, so the order of
   * the lookups does not matter.
   */
  public static void inject(ButterKnife.Finder finder, final PassionMatchCardViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.passion_match_card_empty_view, "field 'emptyView'");
    target.emptyView = (ViewStub) view;
    view = finder.findRequiredView(source, R.id.passion_match_card_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.passion_match_card_sub_title, "field 'subTitleView'");
    target.subTitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.passion_match_card_profile_image, "field 'profileImageView'");
    target.profileImageView = (RoundedProfileStretchyImageView) view;
    view = finder.findRequiredView(source, R.id.passion_match_card_profile_image_progress, "field 'profileImageProgress'");
    target.profileImageProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.passion_match_card_drag_hint, "field 'dragHintView'");
    target.dragHintView = (TextView) view;
    view = finder.findRequiredView(source, R.id.passion_match_card_counts, "field 'countsView'");
    target.countsView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.passion_match_card_photos_count, "field 'photosCountView'");
    target.photosCountView = (TextView) view;
    view = finder.findRequiredView(source, R.id.passion_match_card_passions_count, "field 'passionsCountView'");
    target.passionsCountView = (TextView) view;
    view = finder.findRequiredView(source, R.id.passion_match_card_friends_count, "field 'friendsCountView'");
    target.friendsCountView = (TextView) view;
  }

  /**
   * Nulls every field that inject set, leaving the holder with no view references.
   */
  public static void reset(PassionMatchCardViewHolder target) {
    target.emptyView = null;
    target.titleView = null;
    target.subTitleView = null;
    target.profileImageView = null;
    target.profileImageProgress = null;
    target.dragHintView = null;
    target.countsView = null;
    target.photosCountView = null;
    target.passionsCountView = null;
    target.friendsCountView = null;
  }
}
