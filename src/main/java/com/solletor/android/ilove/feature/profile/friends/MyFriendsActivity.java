/*
 * Extends the friends screen with a Facebook connection flow. When the signed-in user's profile
 * has no Facebook auth info, postInitList adds a header with a notice and a connect button. A
 * connect request from onConnectWithFacebook or from the sync dialog asks FacebookHelper for
 * Facebook data, then sends its access token and permissions to the server. On success the screen
 * records the sync time, removes the header, marks the profile as connected and shows an info
 * dialog. After a pull-down reload of a connected profile, a sync dialog may be offered.
 */
package com.solletor.android.ilove.feature.profile.friends;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.api.ProgressUICallback;
import com.solletor.android.ilove.app.ILoveAlertDialog;
import com.solletor.android.ilove.feature.signup.facebook.FacebookData;
import com.solletor.android.ilove.feature.signup.facebook.FacebookHelper;
import com.solletor.android.ilove.feature.signup.facebook.FacebookSyncDialog;
import com.solletor.android.ilove.ui.PullableGridView;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.obnerio.ilove.api.domain.FacebookAuthInfoImpl;
import com.obnerio.ilove.api.domain.profile.friends.Friends;

@Analytics("MyProfile/Friends")
public class MyFriendsActivity extends FriendsActivity implements FacebookSyncDialog.OnSynchronizeListener {

	private FacebookHelper fbHelper;
	private ViewGroup fbConnectHeaderView;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// fbHelper is created on the first connect, so results arriving before that go only to
		// super.
		if (fbHelper != null) {
			fbHelper.onActivityResult(self(), requestCode, resultCode, data);
		}
	}

	public void onConnectWithFacebook(final View v) {
		// A null dialog means there is nothing to dismiss once the sync succeeds.
		doConnectWithFacebook(null);
	}

	@Override
	public void onSynchronize(FacebookSyncDialog dialog) {
		doConnectWithFacebook(dialog);
	}

	@Override
	protected void postInitList(final PullableGridView gridView) {
		super.postInitList(gridView);
		// The null check on fbConnectHeaderView keeps the header from being added twice.
		if (currentUser.getMyProfile().getFacebookAuthInfo() == null) {
			if (fbConnectHeaderView == null) {
				// buildFacebookConnectView also stores the header in fbConnectHeaderView, which
				// the later removal relies on.
				gridView.addView(buildFacebookConnectView(R.string.friends_facebook_connect_notice, R.string.facebook_connect), 1);
			}
		}
	}

	@Override
	protected void onNewData(PullableGridView gridView, Friends newData) {
		super.onNewData(gridView, newData);
		// The empty view is set only after a successful load, so the empty message doesn't show
		// while the first load is still running.
		gridView.setEmptyView(emptyView);
	}

	@Override
	protected void onPostPullDownToRefresh(PullableGridView gridView) {
		super.onPostPullDownToRefresh(gridView);
		if (currentUser.getMyProfile().getFacebookAuthInfo() != null) {
			// fbConnectHeaderView stays set after the header is removed, so a user who connected
			// through the header in this activity is not prompted again.
			if (fbConnectHeaderView == null) {
				// Whether sync is allowed is looked up per user permalink in shared preferences.
				if (SharedPreferenceUtils.isFacebookSyncAllowed(self(), getCurrentUserPermalink())) {
					final FacebookSyncDialog syncDialog = new FacebookSyncDialog(self(), R.string.friends_sync_facebook_notice);
					syncDialog.setOnSynchronizeListener(this);
					syncDialog.show();
				}
			}

		}
	}

	/* Private methods */

	private void doConnectWithFacebook(final FacebookSyncDialog dialog) {
		getFacebookHelper().requestUserAttributes(new ProgressUICallback<FacebookData>(self()) {

			@Override
			public void onSuccess(final FacebookData result) {
				super.onSuccess(result);
				synchronizeWithFacebook(dialog, result);
			}
		});
	}

	private FacebookHelper getFacebookHelper() {
		if (fbHelper == null) {
			fbHelper = new FacebookHelper(self());
		}
		return fbHelper;
	}

	private void synchronizeWithFacebook(final FacebookSyncDialog dialog, final FacebookData result) {
		currentUser.synchronizeWithFacebook(result.getAccessToken(), result.getPermissions(), new ProgressIndeterminateCallback<Boolean>(self()) {
			@Override
			public void onSuccess(final Boolean result) {
				// Stored under the current user's permalink, the same key that
				// isFacebookSyncAllowed reads.
				SharedPreferenceUtils.setLastFacebookSyncDateNow(self(), getCurrentUserPermalink());
				if (fbConnectHeaderView != null) {
					gridView.removeView(fbConnectHeaderView);
				}
				// Setting the auth info locally makes the checks in postInitList and
				// onPostPullDownToRefresh treat the profile as connected.
				currentUser.getMyProfile().setFacebookAuthInfo(
						new FacebookAuthInfoImpl("email,user_birthday,user_location,user_likes,user_photos,user_friends"));
				ILoveAlertDialog.newInfo(self(), R.drawable.dialog_friends, R.string.actionbar_friends, R.string.friends_facebook_synchronize_delay_notice).show();
				// Only a sync started from the dialog passes one in; the header button passes
				// null.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	private View buildFacebookConnectView(final int noticeResId, final int connectResId) {
		// Inflated against the grid but not attached to it, so postInitList decides where the
		// header goes.
		fbConnectHeaderView = (ViewGroup) getLayoutInflater().inflate(R.layout.facebook_header, gridView, false);
		final TextView noticeView = (TextView) ViewUtils.findViewById(fbConnectHeaderView, R.id.facebook_header_notice);
		noticeView.setText(noticeResId);
		final Button connectView = (Button) ViewUtils.findViewById(fbConnectHeaderView, R.id.facebook_header_connect);
		connectView.setText(connectResId);
		return fbConnectHeaderView;
	}

	private String getCurrentUserPermalink() {
		return currentUser.getPermalink();
	}

}
