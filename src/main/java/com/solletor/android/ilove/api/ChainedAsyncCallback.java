/*
 * Wraps another callback and forwards onPreExecute, onSuccess, onException and onFinally to it
 * first, then runs this instance's own base behaviour.
 */
package com.solletor.android.ilove.api;

public class ChainedAsyncCallback<T> extends AsyncCallback<T> {

    private final AsyncCallback<T> callback;

    public ChainedAsyncCallback(AsyncCallback<T> callback) {
        super(callback.getContext());
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        callback.onPreExecute();
        super.onPreExecute();
    }

    @Override
    public void onSuccess(T data) {
        callback.onSuccess(data);
        super.onSuccess(data);
    }

    @Override
    public void onException(Exception e) {
        // onThrowable is not forwarded, so a Throwable is recorded only here and the wrapped
        // callback's onFinally sees no exception.
        callback.onException(e);
        super.onException(e);
    }

    @Override
    public void onFinally() {
        callback.onFinally();
        // super.onFinally derives the success flag from this instance's own stored exception.
        super.onFinally();
    }
}
