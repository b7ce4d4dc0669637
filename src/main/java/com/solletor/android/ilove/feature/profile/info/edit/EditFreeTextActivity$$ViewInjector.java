/*
 * Binds the text field and save button of EditFreeTextActivity by id and routes clicks on the
 * button to onClickSave; reset nulls both fields but leaves the listener on the button.
 */
package com.solletor.android.ilove.feature.profile.info.edit;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solletor.android.ilove.R;

public class EditFreeTextActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.feature.profile.info.edit.EditFreeTextActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_profile_info_free_edittext_value, "field 'editText'");
    target.editText = (EditText) view;
    // The description names both the field and the click method; it is the text reported when this
    // id is missing from the layout.
    view = finder.findRequiredView(source, R.id.my_profile_info_free_edittext_save, "field 'saveButton' and method 'onClickSave'");
    target.saveButton = (Button) view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so a double tap triggers one save.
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

  public static void reset(com.solletor.android.ilove.feature.profile.info.edit.EditFreeTextActivity target) {
    target.editText = null;
    target.saveButton = null;
  }
}
