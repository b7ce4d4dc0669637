/*
 * Copies the six child views of a profile info row into the matching fields of a
 * MyProfileInfoRowView, looking each up by id in source and casting it to its field's type. inject
 * must run only after the row layout has been inflated into source, because findRequiredView
 * throws when an id is absent. reset clears the same six fields.
 */
package com.solletor.android.ilove.feature.profile.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class MyProfileInfoRowView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyProfileInfoRowView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_info_row, "field 'row'");
    target.row = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.profile_info_row_gutter, "field 'gutter'");
    target.gutter = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_info_row_label, "field 'label'");
    target.label = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_info_row_value, "field 'value'");
    target.value = (TextView) view;
    view = finder.findRequiredView(source, R.id.profile_info_row_chevron, "field 'chevron'");
    target.chevron = (ImageView) view;
    view = finder.findRequiredView(source, R.id.profile_info_row_divider_footer, "field 'dividerFooter'");
    // The divider stays a plain View, so this lookup needs no cast.
    target.dividerFooter = view;
  }

  /**
   * Nulls exactly the fields inject assigned, so the target stops holding its views.
   */
  public static void reset(MyProfileInfoRowView target) {
    target.row = null;
    target.gutter = null;
    target.label = null;
    target.value = null;
    target.chevron = null;
    target.dividerFooter = null;
  }
}
