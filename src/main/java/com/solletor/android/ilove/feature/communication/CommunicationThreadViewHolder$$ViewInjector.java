/*
 * Binds each field of a thread row's holder to the view in the row that has the matching id,
 * casting it to the field's type, and reset clears those fields again; inject is called once per
 * row, when the holder is built, before any field is read.
 */
package com.solletor.android.ilove.feature.communication;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class CommunicationThreadViewHolder$$ViewInjector {
  /**
   * Every view is required, so a row layout missing an id fails when the row is created.
   */
  public static void inject(ButterKnife.Finder finder, final CommunicationThreadViewHolder target, Object source) {
    View view;
    // The quoted text names the field, so a missing view reports which field it was meant for.
    view = finder.findRequiredView(source, R.id.communication_thread_row, "field 'rowView'");
    // The cast throws ClassCastException if the layout gives this id a view of another type.
    target.rowView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.communication_thread_row_bubble, "field 'bubbleView'");
    target.bubbleView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.communication_thread_row_image, "field 'imageView'");
    target.imageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.communication_thread_row_image_progress, "field 'imageProgress'");
    target.imageProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.communication_thread_row_text, "field 'textView'");
    target.textView = (TextView) view;
    view = finder.findRequiredView(source, R.id.communication_thread_row_time, "field 'timeView'");
    target.timeView = (TextView) view;
  }

  /**
   * Drops every reference so the holder no longer keeps the row's views alive.
   */
  public static void reset(CommunicationThreadViewHolder target) {
    target.rowView = null;
    target.bubbleView = null;
    target.imageView = null;
    target.imageProgress = null;
    target.textView = null;
    target.timeView = null;
  }
}
