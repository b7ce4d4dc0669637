/*
 * Binds a PassionMatchFragment's two card faces and three buttons. inject looks each one up by id
 * and assigns it to its field, casting the buttons. reset clears the fields again.
 */
package com.solletor.android.ilove.feature.passionmatch;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class PassionMatchFragment$$ViewInjector {
  /**
   * Every view is required: both faces of the card and the three buttons.
   */
  public static void inject(ButterKnife.Finder finder, final PassionMatchFragment target, Object source) {
    View view;
    // The card faces are assigned as plain Views without a cast.
    view = finder.findRequiredView(source, R.id.passion_match_fragment_card_front, "field 'frontCardView'");
    target.frontCardView = view;
    view = finder.findRequiredView(source, R.id.passion_match_fragment_card_back, "field 'backCardView'");
    target.backCardView = view;
    view = finder.findRequiredView(source, R.id.passion_match_fragment_no, "field 'noButton'");
    target.noButton = (Button) view;
    view = finder.findRequiredView(source, R.id.passion_match_fragment_flip, "field 'flipButton'");
    target.flipButton = (Button) view;
    view = finder.findRequiredView(source, R.id.passion_match_fragment_yes, "field 'yesButton'");
    target.yesButton = (Button) view;
  }

  /**
   * All five fields are nulled so the fragment no longer holds its views; listeners set elsewhere
   * are not touched.
   */
  public static void reset(PassionMatchFragment target) {
    target.frontCardView = null;
    target.backCardView = null;
    target.noButton = null;
    target.flipButton = null;
    target.yesButton = null;
  }
}
