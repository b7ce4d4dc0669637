/*
 * Copies the five alert dialog views from the inflated layout into the target's package-visible
 * fields, and clears them again; inject needs the content view to be set first.
 */
package com.solletor.android.ilove.app;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class ILoveAlertDialog$$ViewInjector {
  /**
   * Each lookup throws if the id is absent, naming the field in the message, and each cast fails
   * if the view has another type.
   */
  public static void inject(ButterKnife.Finder finder, final ILoveAlertDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.alert_dialog_image, "field 'imageView'");
    target.imageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.alert_dialog_title, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.alert_dialog_message, "field 'messageView'");
    target.messageView = (TextView) view;
    view = finder.findRequiredView(source, R.id.alert_dialog_positive_button, "field 'positiveButton'");
    target.positiveButton = (Button) view;
    view = finder.findRequiredView(source, R.id.alert_dialog_negative_button, "field 'negativeButton'");
    target.negativeButton = (Button) view;
  }

  /**
   * Nulling the fields drops the dialog's view references.
   */
  public static void reset(ILoveAlertDialog target) {
    target.imageView = null;
    target.titleView = null;
    target.messageView = null;
    target.positiveButton = null;
    target.negativeButton = null;
  }
}
