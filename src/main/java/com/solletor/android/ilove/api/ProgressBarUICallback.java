/*
 * Shows every listed ProgressBar of an Activity before the task runs and hides them all when it
 * finishes, then alerts through the ExceptionNotifier if the task failed.
 */
package com.solletor.android.ilove.api;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

public class ProgressBarUICallback<T> extends AsyncCallback<T> {

    private final Activity activity;
    private final int[] progressResIds;

    /**
     * With no ids given, nothing is shown or hidden and only the failure alert remains.
     */
    public ProgressBarUICallback(Activity activity, int... progressResIds) {
        super(activity);
        this.activity = activity;
        this.progressResIds = progressResIds;
    }

    public void onPreExecute() {
        super.onPreExecute();
        showProgress();
    }

    @Override
    public void onFinally(boolean success) {
        super.onFinally(success);
        hideProgress();

        // exception ?
        if (!success && this.hasException()) {
            // Runs after the bars are hidden, and only when a failure was actually recorded.
            this.getExceptionNotifier().alert(this.getContext(), this.getException());
        }
    }

    private void showProgress() {
        for (int progressResId : progressResIds) {
            updateProgress(progressResId, true);
        }
    }

    private void hideProgress() {
        for (int progressResId : progressResIds) {
            updateProgress(progressResId, false);
        }
    }

    private void updateProgress(int progressResId, boolean visible) {
        ProgressBar progress = (ProgressBar) activity.findViewById(progressResId);
        // An id whose view is not in the activity's current layout returns null and is simply
        // skipped.
        if (progress != null) {
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
