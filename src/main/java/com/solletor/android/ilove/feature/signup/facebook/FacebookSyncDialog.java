/*
 * Overlay dialog that shows a notice text and a sync button. Tapping the dialog's root view
 * dismisses it, and the button hands the dialog to an OnSynchronizeListener set by the owner.
 */
package com.solletor.android.ilove.feature.signup.facebook;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.app.ILoveDialog;

@Analytics("Facebook/Sync")
public class FacebookSyncDialog extends ILoveDialog implements
		View.OnClickListener {

	public static interface OnSynchronizeListener {
		void onSynchronize(FacebookSyncDialog dialog);
	}

	private Button syncButton;
	/**
	 * Null until setOnSynchronizeListener is called.
	 */
	private OnSynchronizeListener listener;

	public FacebookSyncDialog(Activity ownerActivity, int noticeResId) {
		super(ownerActivity, R.style.ilove_DialogOverlayStyle);
		setContentView(R.layout.facebook_sync_dialog);

		View dialog = findViewById(R.id.facebook_sync_dialog);
		dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FacebookSyncDialog.this.dismiss();
			}
		});

		TextView notice = (TextView) findViewById(R.id.facebook_sync_notice);
		notice.setText(noticeResId);

		syncButton = (Button) findViewById(R.id.facebook_sync_button);
		syncButton.setOnClickListener(this);
	}

	public void setOnSynchronizeListener(OnSynchronizeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		// Without a listener, the button does nothing.
		if (listener != null) {
			try {
				// The button stays disabled only while the listener runs synchronously, and
				// finally re-enables it even if the listener throws.
				syncButton.setEnabled(false);
				listener.onSynchronize(FacebookSyncDialog.this);
			} finally {
				syncButton.setEnabled(true);
			}
		}
	}
}
