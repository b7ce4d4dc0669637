/*
 * Drives a subscription purchase through the static SubscriptionManager. onCreate points the
 * manager at this activity and registers a result callback, and the button starts the billing
 * flow. Activity results are forwarded back to the manager, and the callback either finishes the
 * screen or shows the not-subscribed message. onResume also finishes at once if a subscription
 * already exists.
 */
package com.solletor.android.ilove.sub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.app.ILoveActivity;
import com.subscriptionmanager.SubscriptionManager;

/**
 * Subscription screen opened from the subscription splash: the subscribe button runs the
 * subscription manager's flow and the screen closes once a subscription exists; otherwise it says
 * that none was made.
 */
public class SubActivity extends ILoveActivity {

	private Button subscribeButton;
	private ProgressBar progressBar;
	private TextView statusView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_activity);
		getSupportActionBar().hide();

		subscribeButton = (Button) findViewById(R.id.sub_activity_subscribe);
		progressBar = (ProgressBar) findViewById(R.id.sub_activity_progress);
		statusView = (TextView) findViewById(R.id.sub_activity_status);

		final Activity activity = this;
		// The manager shows its dialogs on this activity.
		SubscriptionManager.activity = activity;
		SubscriptionManager.setSubscriptionCallback(new SubscriptionManager.Result() {
			public void result(boolean succeeded) {
				// Progress and button are reset on either outcome, so a failed attempt can be
				// retried.
				progressBar.setVisibility(View.GONE);
				subscribeButton.setEnabled(true);
				if (succeeded) {
					if (!SubscriptionManager.noFlowAtAllForOrganicUsers) {
						SubscriptionManager.Utils.sendEvent("app", "successfully_subscribed", SubscriptionManager.Utils.getPartnerID(activity));
					}
					finish();
				} else {
					statusView.setText(R.string.sub_activity_not_subscribed);
					statusView.setVisibility(View.VISIBLE);
				}
			}
		});

		subscribeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button stays disabled until the callback reports back, so a second tap
				// cannot start another billing flow.
				subscribeButton.setEnabled(false);
				statusView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				SubscriptionManager.Utils.sendEvent("app", "activity", "sub_activity_tapped_subscribe");
				SubscriptionManager.startGoogleBilling();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also covers a subscription that already exists when the screen opens or comes back to
		// the front.
		if (SubscriptionManager.hasSuccessfulSubscription(this)) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of the manager's flows go back to the manager, as in the subscription splash.
		SubscriptionManager.onActivityResult(requestCode, resultCode, data);
	}
}
