/*
 * Binds the picker activity's tip text and pull-to-refresh grid by their layout ids, casting each
 * found view to its field type. Both lookups use findRequiredView. reset clears both fields so the
 * activity stops holding the views.
 */
package com.solletor.android.ilove.feature.virtualgift;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.PullableGridView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class VirtualGiftPickerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VirtualGiftPickerActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.virtual_gift_send_tip, "field 'tipView'");
    target.tipView = (TextView) view;
    view = finder.findRequiredView(source, R.id.virtual_gift_list, "field 'list'");
    target.list = (PullableGridView) view;
  }

  public static void reset(VirtualGiftPickerActivity target) {
    target.tipView = null;
    target.list = null;
  }
}
