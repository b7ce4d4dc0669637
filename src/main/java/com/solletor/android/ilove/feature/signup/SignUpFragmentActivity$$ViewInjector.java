/*
 * Binds the sign-up activity's pager, circle page indicator and terms-and-privacy text view from
 * the layout by id, and clears them again. inject looks up each view with ButterKnife's
 * findRequiredView, which fails with a message naming the field when the id is missing, then casts
 * it to the field's type. reset nulls the same three fields so the activity keeps no view
 * references.
 */
package com.solletor.android.ilove.feature.signup;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;
import com.viewpagerindicator.CirclePageIndicator;

public class SignUpFragmentActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.feature.signup.SignUpFragmentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.signup_pager_indicator, "field 'pagerIndicator'");
    target.pagerIndicator = (CirclePageIndicator) view;
    view = finder.findRequiredView(source, R.id.signup_tac_pp, "field 'termsAndConditionsPrivacyPolicyText'");
    target.termsAndConditionsPrivacyPolicyText = (TextView) view;
  }

  public static void reset(com.solletor.android.ilove.feature.signup.SignUpFragmentActivity target) {
    target.pager = null;
    target.pagerIndicator = null;
    target.termsAndConditionsPrivacyPolicyText = null;
  }
}
