/*
 * Binds the height label, seek bar and save button of EditHeightActivity by id, casting each to
 * its widget type, and attaches a debouncing click listener that calls onClickSave; reset clears
 * the three view fields.
 */
package com.solletor.android.ilove.feature.profile.info.edit;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solletor.android.ilove.R;

public class EditHeightActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.feature.profile.info.edit.EditHeightActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_profile_info_edit_height_text, "field 'seekValue'");
    target.seekValue = (TextView) view;
    view = finder.findRequiredView(source, R.id.my_profile_info_edit_height_value, "field 'seekBar'");
    target.seekBar = (SeekBar) view;
    // This lookup serves both the field and the click binding, and the description names both for
    // the error raised if the id is absent.
    view = finder.findRequiredView(source, R.id.my_profile_info_edit_height_save, "field 'saveButton' and method 'onClickSave'");
    target.saveButton = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClickSave(p0);
        }
      });
  }

  /**
   * The click listener stays attached to the button; only the activity's references are dropped.
   */
  public static void reset(com.solletor.android.ilove.feature.profile.info.edit.EditHeightActivity target) {
    target.seekValue = null;
    target.seekBar = null;
    target.saveButton = null;
  }
}
