/*
 * Binds the save button of EditTargetGenderActivity: inject looks it up by id in source, stores it
 * in the activity's saveButton field and sends its clicks through a ButterKnife debouncing
 * listener to onClickSave. reset clears the field again.
 */
package com.solletor.android.ilove.feature.profile.info.edit;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solletor.android.ilove.R;

public class EditTargetGenderActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.feature.profile.info.edit.EditTargetGenderActivity target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from source, so the layout must contain this
    // button; the text names the field and method in that failure message.
    view = finder.findRequiredView(source, R.id.my_profile_info_multi_select_list_save, "field 'saveButton' and method 'onClickSave'");
    target.saveButton = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClickSave(p0);
        }
      });
  }

  public static void reset(com.solletor.android.ilove.feature.profile.info.edit.EditTargetGenderActivity target) {
    // Only the field is cleared; the click listener stays on the view.
    target.saveButton = null;
  }
}
