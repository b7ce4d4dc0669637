/*
 * Binds CreditsDetailsBuyRow's six view fields to views in its inflated layout through
 * ButterKnife's Finder, and reset sets all six back to null.
 */
package com.solletor.android.ilove.freemium;

import android.view.View;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class CreditsDetailsBuyRow$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.freemium.CreditsDetailsBuyRow target, Object source) {
    View view;
        // findRequiredView fails when the id is absent, and the quoted field name identifies the
        // binding in its error.
        view = finder.findRequiredView(source, R.id.freemium_credits_buy_row, "field 'row'");
    // The cast must match the field's type, so a layout view of another class throws
    // ClassCastException here.
    target.row = (android.view.ViewGroup) view;
        view = finder.findRequiredView(source, R.id.freemium_credits_buy_row_gutter_no_credits, "field 'numberOfCreditsView'");
    target.numberOfCreditsView = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.freemium_credits_buy_row_gutter_no_credits_label, "field 'creditsView'");
    target.creditsView = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.freemium_credits_buy_row_price, "field 'priceView'");
    target.priceView = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.freemium_credits_buy_row_popular, "field 'popularView'");
    target.popularView = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.freemium_credits_buy_row_saving, "field 'savingView'");
    target.savingView = (android.widget.TextView) view;
  }

  public static void reset(com.solletor.android.ilove.freemium.CreditsDetailsBuyRow target) {
    // Drops every view reference so the row no longer holds views after reset.
    target.row = null;
    target.numberOfCreditsView = null;
    target.creditsView = null;
    target.priceView = null;
    target.popularView = null;
    target.savingView = null;
  }
}
