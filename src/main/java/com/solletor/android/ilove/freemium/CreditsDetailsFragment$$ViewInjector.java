/*
 * Binds the views of a CreditsDetailsFragment layout to the fragment's fields, connects the
 * buy-subscription row's click to the fragment, and clears those fields again on reset. inject
 * looks up each view by resource id through the finder and casts it to the field's type;
 * findRequiredView fails with the quoted field description when a view is missing. reset nulls the
 * same eleven fields so the fragment keeps no view references once its view is gone.
 */
package com.solletor.android.ilove.freemium;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.TeaserView;

public class CreditsDetailsFragment$$ViewInjector {
  /**
   * source is whatever the finder searches, such as the fragment's inflated root view; target is
   * declared final so the click listener below can call back into it.
   */
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.freemium.CreditsDetailsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.freemium_credits, "field 'container'");
    target.container = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.freemium_credits_teaser, "field 'teaserView'");
    target.teaserView = (TeaserView) view;
    view = finder.findRequiredView(source, R.id.freemium_credits_what_can_i_do, "field 'whatCanIDoView'");
    target.whatCanIDoView = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_credits_revocation_policy, "field 'revocationPolicyView'");
    target.revocationPolicyView = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_credits_balance, "field 'balanceView'");
    target.balanceView = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_inapp_singlepurchase_packages, "field 'singlePurchaseLayout'");
    target.singlePurchaseLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.freemium_inapp_singlepurchase_packages_empty, "field 'singlePurchaseEmptyView'");
    target.singlePurchaseEmptyView = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_inapp_singlepurchase_packages_progress, "field 'singlePurchaseProgress'");
    target.singlePurchaseProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.freemium_earn_actions, "field 'earnActionsLayout'");
    target.earnActionsLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.freemium_earn_actions_progress, "field 'earnActionsProgress'");
    target.earnActionsProgress = (ProgressBar) view;
    // This one row serves as both the buySubGroup field and the view that triggers
    // onBuySubRowClick.
    view = finder.findRequiredView(source, R.id.freemium_credits_buy_sub_row, "field 'buySubGroup' and method 'onBuySubRowClick'");
    target.buySubGroup = (ViewGroup) view;
    // A DebouncingOnClickListener drops rapid repeat clicks, so a double tap starts the
    // flirt-packages screen only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onBuySubRowClick(view);
        }
      });
  }

  /**
   * Only the field references are nulled; the click listener stays on the view, which is discarded
   * with the layout.
   */
  public static void reset(com.solletor.android.ilove.freemium.CreditsDetailsFragment target) {
    target.container = null;
    target.teaserView = null;
    target.whatCanIDoView = null;
    target.revocationPolicyView = null;
    target.balanceView = null;
    target.singlePurchaseLayout = null;
    target.singlePurchaseEmptyView = null;
    target.singlePurchaseProgress = null;
    target.earnActionsLayout = null;
    target.earnActionsProgress = null;
    target.buySubGroup = null;
  }
}
