/*
 * Binds the eight views of a subscription-package row to that row's fields and clears them again.
 * inject looks up each id in source, casts the view to the field's type and stores it. reset sets
 * the same eight fields to null.
 */
package com.solletor.android.ilove.freemium;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class CreditsDetailsFlirtPackageRow$$ViewInjector {
  /**
   * Each lookup fails with an error naming the quoted field if source lacks the id, so the layout
   * must contain all eight ids. A view of the wrong type fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final CreditsDetailsFlirtPackageRow target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_row, "field 'row'");
    target.row = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_row_gutter_price, "field 'priceView'");
    target.priceView = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_row_per_month, "field 'pricePerMonthView'");
    target.pricePerMonthView = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_row_duration, "field 'durationView'");
    target.durationView = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_row_duration_patch, "field 'durationViewPatch'");
    target.durationViewPatch = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_row_payment, "field 'paymentView'");
    target.paymentView = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_row_best_price, "field 'bestPriceView'");
    target.bestPriceView = (TextView) view;
    view = finder.findRequiredView(source, R.id.freemium_flirt_packages_row_saving, "field 'savingView'");
    target.savingView = (TextView) view;
  }

  /**
   * After reset the fields stay null until inject runs again, so the row's view code must not run
   * in between.
   */
  public static void reset(CreditsDetailsFlirtPackageRow target) {
    target.row = null;
    target.priceView = null;
    target.pricePerMonthView = null;
    target.durationView = null;
    target.durationViewPatch = null;
    target.paymentView = null;
    target.bestPriceView = null;
    target.savingView = null;
  }
}
