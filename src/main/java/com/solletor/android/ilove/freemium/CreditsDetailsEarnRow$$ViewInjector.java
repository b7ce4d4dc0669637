/*
 * Binds the four views of an earn-credits row to that row's fields and clears them again. inject
 * looks up each id in source and casts the view to the field's type. reset sets the same four
 * fields to null.
 */
package com.solletor.android.ilove.freemium;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class CreditsDetailsEarnRow$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CreditsDetailsEarnRow target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when source lacks the id, so
    // the layout must contain every id used here.
    view = finder.findRequiredView(source, R.id.freemium_credits_earn_row, "field 'row'");
    target.row = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.freemium_credits_earn_row_gutter_no_credits, "field 'numberOfCreditsView'");
    target.numberOfCreditsView = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_credits_earn_row_action, "field 'actionView'");
    target.actionView = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_credits_earn_row_chevron, "field 'chevronView'");
    target.chevronView = (ImageView) view;
  }

  public static void reset(CreditsDetailsEarnRow target) {
    target.row = null;
    target.numberOfCreditsView = null;
    target.actionView = null;
    target.chevronView = null;
  }
}
