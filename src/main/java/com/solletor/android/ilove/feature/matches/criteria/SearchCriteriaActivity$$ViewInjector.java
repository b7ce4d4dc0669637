/*
 * Wires a SearchCriteriaActivity to its layout. inject looks up five required views, casts each to
 * the type of its field, and sets debounced click listeners that call onLocationClick and
 * onSaveClick. reset sets the five fields back to null.
 */
package com.solletor.android.ilove.feature.matches.criteria;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solletor.android.ilove.R;

/**
 * Binds the criteria views and the location row and save click handlers.
 */
public class SearchCriteriaActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SearchCriteriaActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent; the description string names the field or
    // method in that error.
    view = finder.findRequiredView(source, R.id.matches_criteria_target_gender, "field 'targetGenderView'");
    target.targetGenderView = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.matches_criteria_age_min, "field 'minimumAgeView'");
    target.minimumAgeView = (Spinner) view;
    view = finder.findRequiredView(source, R.id.matches_criteria_age_max, "field 'maximumAgeView'");
    target.maximumAgeView = (Spinner) view;
    view = finder.findRequiredView(source, R.id.matches_criteria_distance, "field 'distanceView'");
    target.distanceView = (DistanceSeekBar) view;
    view = finder.findRequiredView(source, R.id.matches_criteria_location, "field 'locationView'");
    target.locationView = (TextView) view;
    view = finder.findRequiredView(source, R.id.matches_criteria_location_row, "method 'onLocationClick'");
    // The debouncing listener ignores clicks that follow another one too closely, such as a double
    // tap on the row.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLocationClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.matches_criteria_save, "method 'onSaveClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSaveClick(p0);
        }
      });
  }

  public static void reset(SearchCriteriaActivity target) {
    // Only the fields are cleared; the click listeners set in inject stay on their views.
    target.targetGenderView = null;
    target.minimumAgeView = null;
    target.maximumAgeView = null;
    target.distanceView = null;
    target.locationView = null;
  }
}
