/*
 * Base callback for the asynchronous api: it holds the Context and the last recorded failure, and
 * offers empty hooks that subclasses override. onException and onThrowable store the error and
 * pass it to an ExceptionNotifier looked up from the Context. onFinally() then turns the stored
 * error into a success flag for onFinally(boolean), which is the hook subclasses override to react
 * to the outcome.
 */
package com.solletor.android.ilove.api;

import android.content.Context;

import com.solletor.android.ilove.config.ExceptionNotifier;
import com.solletor.android.ilove.util.ApplicationUtils;

public class AsyncCallback<T> {

    /**
     * Set by onException, onThrowable or setException and never reset by the other methods, so a
     * reused instance still reports failure after an earlier error.
     */
    private Throwable exception;
    private final Context context;

    public AsyncCallback(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    public boolean hasException() {
        return exception != null;
    }

    public Throwable getException() {
        return exception;
    }

    protected void setException(Throwable exception) {
        this.exception = exception;
    }

    public void onPreExecute() {
    }

    public void onSuccess(T data) {
    }

    public void onException(Exception e) {
        this.exception = e;
        getExceptionNotifier().notify(e);
    }

    public void onThrowable(Throwable t) {
        this.exception = t;
        getExceptionNotifier().notify(t);
    }

    public void onFinally() {
        // No stored exception means success, so after onException(e) this calls onFinally(false).
        this.onFinally(exception == null);
    }

    public void onFinally(boolean success) {
    }

    /**
     * Looked up on every call through the Context rather than cached.
     */
    protected ExceptionNotifier getExceptionNotifier() {
        return ApplicationUtils.getInstance(getContext(), ExceptionNotifier.class);
    }
}
