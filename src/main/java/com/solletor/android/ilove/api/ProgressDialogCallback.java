/*
 * Shows a modal dialog with an animated spinner, and optionally a message, from onPreExecute until
 * onFinally, then alerts through the ExceptionNotifier on failure. onFinally() is final and
 * dismisses the dialog before delegating to the base class, which calls onFinally(boolean), so the
 * alert appears only after the dialog is closed. Subclasses must implement onSuccess.
 */
package com.solletor.android.ilove.api;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.app.ILoveDialog;
import com.solletor.android.ilove.ui.ViewUtils;

public abstract class ProgressDialogCallback<T> extends AsyncCallback<T> {

    /**
     * A new dialog is built on each onPreExecute, and the field holds only the most recent one.
     */
    private ILoveDialog dialog;

    private final int messageResourceId;

    public ProgressDialogCallback(Context context) {
        // R.string.empty acts as the "no message" value, so this constructor gives a spinner with
        // no text.
        this(context, R.string.empty);
    }

    public ProgressDialogCallback(Context context, int messageResourceId) {
        super(context);
        this.messageResourceId = messageResourceId;
    }

    @Override
    public void onPreExecute() {
        dialog = new ILoveDialog(this.getContext(), R.style.ilove_FloatingDialogOverlayStyle);

        // dialog
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View progressDialogView = inflater.inflate(R.layout.progress_dialog, null);

        // progress dialog
        if (R.string.empty != messageResourceId) {
            final TextView progressTextView = (TextView) progressDialogView.findViewById(R.id.progress_dialog_text);
            progressTextView.setText(messageResourceId);
            ViewUtils.setVisible(progressTextView, true);
        }

        // progress dialog spinner
        final ImageView progressSpinnerView = (ImageView) progressDialogView.findViewById(R.id.progress_dialog_spinner);
        // The spinner image's drawable must be an AnimationDrawable, otherwise this cast throws.
        final AnimationDrawable progressSpinnerAnim = (AnimationDrawable) progressSpinnerView.getDrawable();
        progressSpinnerAnim.start();

        dialog.setContentView(progressDialogView);

        dialog.show();
    }

    @Override
    public final void onFinally() {
        // Guards against onFinally arriving without onPreExecute, where dialog is still null, and
        // against a dialog that is already gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Reaches onFinally(boolean) below through the base class, so the alert follows the
        // dismissal.
        super.onFinally();
    }

    @Override
    public void onFinally(boolean success) {
        super.onFinally(success);

        // exception ?
        if (!success && this.hasException()) {
            this.getExceptionNotifier().alert(this.getContext(), this.getException());
        }
    }

    @Override
    abstract public void onSuccess(T data);
}
