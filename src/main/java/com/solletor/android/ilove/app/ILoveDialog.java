/*
 * Dialog base whose show carries an Analytics annotation and refuses to show over an activity that
 * is no longer running.
 */
package com.solletor.android.ilove.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.util.ActivityUtils;

/**
 * Dialog with analytics capability, shown only while its activity is still running.
 */
public class ILoveDialog extends Dialog {

	public ILoveDialog(final Context context) {
		super(context);
	}

	protected ILoveDialog(final Context context, final boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ILoveDialog(final Context context, final int theme) {
		super(context, theme);
	}

	@Override
	@Analytics(child = true)
	public void show() {
		// A non-Activity context always shows; for an Activity the call is silently skipped unless
		// ActivityUtils reports it still running.
		if (!(getContext() instanceof Activity) || ActivityUtils.isActivityStillRunning((Activity) getContext())) {
			super.show();
		}
	}
}
