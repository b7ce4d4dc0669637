/*
 * Overloads for info dialogs that look up string resources and fill in a default icon and a null
 * focus target. Every one of them ends in the five-argument alert, which builds an
 * ILoveAlertDialog and shows it at once. Two further helpers show the generic error dialog and
 * catch any failure in doing so, logging it as a warning.
 */
package com.solletor.android.ilove.util;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.app.ILoveAlertDialog;

public class AlertUtils {

    public static void alert(Context context, int titleResId, int messageResId) {
        alert(context, titleResId, context.getString(messageResId));
    }

    public static void alert(Context context, int iconResId, int titleResId, int messageResId) {
        alert(context, iconResId, titleResId, context.getString(messageResId), null);
    }

    public static void alert(Context context, int titleResId, String message) {
        alert(context, titleResId, message, null);
    }

    public static void alert(Context context, int iconResId, int titleResId, String message) {
        alert(context, iconResId, titleResId, message, null);
    }

    public static void alert(Context context, int titleResId, int messageResId, final View onDismisFocus) {
        alert(context, titleResId, context.getString(messageResId), onDismisFocus);
    }

    public static void alert(Context context, int titleResId, String message, final View onDismisFocus) {
        // Overloads that take no icon use the info drawable.
        alert(context, R.drawable.dialog_info, titleResId, message, onDismisFocus);
    }

    public static void alert(Context context, int iconResId, int titleResId, String message, final View onDismisFocus) {
        ILoveAlertDialog dialog = ILoveAlertDialog.newInfo(context, iconResId, titleResId, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On the button click, focus goes back to the given view; with null, nothing is
                // focused.
                if (onDismisFocus != null) {
                    onDismisFocus.requestFocus();
                }
            }
        });
        dialog.show();
    }

    public static void alert(Context context, Throwable throwable) {
        // Any Throwable raised while building or showing the dialog, including one from a null
        // throwable argument, is logged and dropped, so reporting an error never throws from here.
        try {
            ILoveAlertDialog.newOops(context, throwable.getMessage()).show();
        } catch (Throwable ignored) {
            Log.w("iLOVE", "Cannot show the unexpected error now!", ignored);
        }
    }

    public static void unexpectedAlert(Context context) {
        try {
            ILoveAlertDialog.newOops(context).show();
        } catch (Throwable ignored) {
            Log.w("iLOVE", "Cannot show the unexpected error now!", ignored);
        }
    }

}
