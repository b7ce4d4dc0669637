/*
 * Switches the activity's indeterminate title-bar progress on in onPreExecute and off in
 * onFinally, and on failure alerts through the ExceptionNotifier. An inner adapter sets both the
 * platform indicator and, for ActionBarSherlock activities, the support indicator. Because
 * onFinally() calls the base first, onFinally(boolean) and any alert run before the indicator is
 * switched off.
 */
package com.solletor.android.ilove.api;

import android.app.Activity;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockPreferenceActivity;

public class ProgressIndeterminateCallback<T> extends AsyncCallback<T> {

    private final ProgressBarIndeterminateVisibilitySupport support;

    public ProgressIndeterminateCallback(final Activity activity) {
        super(activity);
        // The platform call is always made, and at most one Sherlock branch applies because the
        // instanceof checks are exclusive; other activity types get only the platform call.
        this.support = new ProgressBarIndeterminateVisibilitySupport() {
            @Override
            public void setProgressBarIndeterminateVisibility(boolean visibility) {
                // support
                activity.setProgressBarIndeterminateVisibility(visibility);

                // sherlock support
                if (activity instanceof SherlockActivity) {
                    ((SherlockActivity) activity).setSupportProgressBarIndeterminateVisibility(visibility);
                } else if (activity instanceof SherlockFragmentActivity) {
                    ((SherlockFragmentActivity) activity).setSupportProgressBarIndeterminateVisibility(visibility);
                } else if (activity instanceof SherlockPreferenceActivity) {
                    ((SherlockPreferenceActivity) activity).setSupportProgressBarIndeterminateVisibility(visibility);
                }
            }
        };
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        this.support.setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void onFinally() {
        super.onFinally();
        // Runs after super.onFinally, which has already called onFinally(boolean).
        this.support.setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onFinally(boolean success) {
        super.onFinally(success);

        // exception ?
        if (!success && this.hasException()) {
            this.getExceptionNotifier().alert(this.getContext(), this.getException());
        }
    }

    /**
     * Lets the constructor bind the activity once in an anonymous class, so the hooks need not
     * test the activity type again.
     */
    private interface ProgressBarIndeterminateVisibilitySupport {
        /**
         * Set the indeterminate state of the progress bar.
         * <p/>
         * <p>The progress bar can also be turned on and off with level changes.</p>
         *
         * @param visible True to turn on the progress bar, false to turn it off.
         */
        void setProgressBarIndeterminateVisibility(boolean visible);
    }
}
