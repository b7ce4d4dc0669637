/*
 * Binds LocationSelectorActivity's views. It looks up each required view by id in the source,
 * assigns the two text fields, and gives the GPS view a debouncing click listener that forwards to
 * onGpsClick. The string arguments name the bound field or method for the failure message when a
 * view is absent. reset only clears the two field references; the GPS click listener stays
 * attached to its view.
 */
package com.solletor.android.ilove.feature.matches.criteria;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solletor.android.ilove.R;

public class LocationSelectorActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LocationSelectorActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.location_selector_location, "field 'locationView'");
    target.locationView = (TextView) view;
    view = finder.findRequiredView(source, R.id.location_selector_location_autocomplete, "field 'locationAutoComplete'");
    target.locationAutoComplete = (AutoCompleteTextView) view;
    view = finder.findRequiredView(source, R.id.location_selector_location_gps, "method 'onGpsClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onGpsClick(p0);
        }
      });
  }

  public static void reset(LocationSelectorActivity target) {
    target.locationView = null;
    target.locationAutoComplete = null;
  }
}
