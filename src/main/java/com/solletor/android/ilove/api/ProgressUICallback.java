/*
 * Adds only one behaviour to the base callback: once a task ends with a recorded failure,
 * onFinally(boolean) shows an alert through the ExceptionNotifier.
 */
package com.solletor.android.ilove.api;

import android.content.Context;

public class ProgressUICallback<T> extends AsyncCallback<T> {

    public ProgressUICallback(Context context) {
        super(context);
    }

    @Override
    public void onFinally(boolean success) {
        super.onFinally(success);

        // exception ?
        if (!success && this.hasException()) {
            this.getExceptionNotifier().alert(this.getContext(), this.getException());
        }
    }
}
