/*
 * Connects BlockagesActivity to its layout. inject looks up each view by id in the given source
 * through the Finder, casts it into the activity's field, and gives the block button a debounced
 * listener that calls onBlockClick. reset nulls the view fields again.
 */
package com.solletor.android.ilove.feature.blockages;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solletor.android.ilove.R;

/**
 * Binds the block form's views and the block button's click handler.
 */
public class BlockagesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BlockagesActivity target, Object source) {
    View view;
    // findRequiredView throws when the id is absent; the quoted text names the field or method in
    // that error.
    view = finder.findRequiredView(source, R.id.blockages_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.blockages_report, "field 'reportView'");
    target.reportView = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.blockages_report_reason, "field 'reasonView'");
    target.reasonView = (Spinner) view;
    view = finder.findRequiredView(source, R.id.blockages_report_message, "field 'messageView'");
    target.messageView = (EditText) view;
    view = finder.findRequiredView(source, R.id.blockages_block_button, "method 'onBlockClick'");
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap calls onBlockClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBlockClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the listener set in inject stays on the button.
   */
  public static void reset(BlockagesActivity target) {
    target.titleView = null;
    target.reportView = null;
    target.reasonView = null;
    target.messageView = null;
  }
}
