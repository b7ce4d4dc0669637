/*
 * A progress dialog that always passes R.string.empty, so it shows only the spinner and no message
 * text.
 */
package com.solletor.android.ilove.api;

import android.content.Context;

import com.solletor.android.ilove.R;

public abstract class SubmitProgressDialogCallback<T> extends ProgressDialogCallback<T> {
    public SubmitProgressDialogCallback(Context context) {
        super(context, R.string.empty);
    }
}
