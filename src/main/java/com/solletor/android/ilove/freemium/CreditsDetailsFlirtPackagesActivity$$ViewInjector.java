/*
 * Binds the nine views of the subscription-packages screen to the activity's fields and clears
 * them again. inject looks up each id in source, casts the view to the field's type and stores it.
 * reset sets the same nine fields to null. The activity's layout therefore has to contain every
 * one of these ids, including the pager and its circle indicator.
 */
package com.solletor.android.ilove.freemium;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;
import com.viewpagerindicator.CirclePageIndicator;

public class CreditsDetailsFlirtPackagesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CreditsDetailsFlirtPackagesActivity target, Object source) {
    View view;
    // A missing id fails with an error naming the quoted field, and a view of the wrong type fails
    // at its cast.
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_has_sub, "field 'hasSubViewGroup'");
    target.hasSubViewGroup = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_has_sub_title1, "field 'hasSubTitle1View'");
    target.hasSubTitle1View = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_legal_line, "field 'legalLineView'");
    target.legalLineView = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_walkthrough, "field 'walkThroughContainter'");
    target.walkThroughContainter = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_walkthrough_pager, "field 'walkThroughPager'");
    target.walkThroughPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_walkthrough_pager_indicator, "field 'walkThroughPagerIndicator'");
    target.walkThroughPagerIndicator = (CirclePageIndicator) view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_subs, "field 'subsLayout'");
    target.subsLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_subs_progress, "field 'subsProgress'");
    // This is the progress bar the activity keeps when it clears old package rows out of
    // subsLayout.
    target.subsProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_revocation_policy, "field 'revocationPolicyView'");
    target.revocationPolicyView = (TextView) view;
  }

  /**
   * After reset the fields stay null until inject runs again, so the activity's view code must not
   * run in between.
   */
  public static void reset(CreditsDetailsFlirtPackagesActivity target) {
    target.hasSubViewGroup = null;
    target.hasSubTitle1View = null;
    target.legalLineView = null;
    target.walkThroughContainter = null;
    target.walkThroughPager = null;
    target.walkThroughPagerIndicator = null;
    target.subsLayout = null;
    target.subsProgress = null;
    target.revocationPolicyView = null;
  }
}
