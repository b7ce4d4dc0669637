/*
 * Factory for centered toasts that show the message in a TextView from the toast layout instead of
 * the platform's default look. Short toasts take a string or a string resource, long ones only a
 * string; each returned toast still needs show() to appear.
 */
package com.solletor.android.ilove.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.android.ilove.R;

public class ILoveToast {

  public static Toast makeText(Context context, int resId) {
    return newStyled(context, resId, Toast.LENGTH_SHORT);
  }

  public static Toast makeText(Context context, String message) {
    return newStyled(context, message, Toast.LENGTH_SHORT);
  }

  public static Toast makeLongText(Context context, String message) {
    return newStyled(context, message, Toast.LENGTH_LONG);
  }

  /**
   * The resource id is resolved to a string first, then the toast is built exactly like the string
   * overload.
   */
  @SuppressLint("ShowToast")
  private static Toast newStyled(Context context, int resId, int timing) {
    Toast toast = new Toast(context);
    toast.setDuration(timing);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.setView(buildView(context, context.getString(resId)));
    return toast;
  }

  @SuppressLint("ShowToast")
  private static Toast newStyled(Context context, String text, int timing) {
    Toast toast = new Toast(context);
    toast.setDuration(timing);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.setView(buildView(context, text));
    return toast;
  }

  @SuppressLint("InflateParams")
  private static ViewGroup buildView(Context context, String text) {
    // Inflated with no parent, since the Toast takes the view as its own root.
    ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.toast, null);
    TextView textView = ViewUtils.findViewById(viewGroup, R.id.toast_text);
    textView.setText(text);

    return viewGroup;
  }
}
