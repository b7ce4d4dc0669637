/*
 * Adapts roboguice's SafeAsyncTask to an AsyncCallback by forwarding each lifecycle hook unchanged
 * to the one callback given at construction. Subclasses supply call(), and its returned value is
 * what reaches onSuccess.
 */
package com.solletor.android.ilove.api;

import roboguice.util.SafeAsyncTask;

public abstract class AsyncSafeTask<T> extends SafeAsyncTask<T> {

    private final AsyncCallback<T> callback;

    protected AsyncSafeTask(AsyncCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        this.callback.onPreExecute();
    }

    @Override
    protected void onSuccess(T data) {
        this.callback.onSuccess(data);
    }

    @Override
    protected void onException(Exception e) {
        this.callback.onException(e);
    }

    @Override
    protected void onThrowable(Throwable t) {
        this.callback.onThrowable(t);
    }

    @Override
    protected void onFinally() {
        this.callback.onFinally();
    }

    /**
     * Any Exception thrown here is routed by SafeAsyncTask to onException and, through this class,
     * to the callback.
     */
    abstract public T call() throws Exception;
}
