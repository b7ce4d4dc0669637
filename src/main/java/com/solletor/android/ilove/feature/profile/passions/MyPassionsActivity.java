/*
 * Passions screen for the signed-in user's own profile, adding a Facebook connection path to the
 * shared passions activity. When the profile has no Facebook auth info, the list gets a header
 * with a connect button. Once the profile is connected, a pull-down refresh may offer a sync
 * dialog if the per-user preference allows it. Both paths request Facebook user attributes through
 * a lazily created FacebookHelper, then synchronize the current user with the returned token and
 * permissions. On success the screen records the sync time, drops the header, marks the profile as
 * connected, shows a notice and dismisses any dialog.
 */
package com.solletor.android.ilove.feature.profile.passions;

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
import com.solletor.android.ilove.ui.PullableListView;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.obnerio.ilove.api.domain.FacebookAuthInfoImpl;
import com.squareup.otto.Subscribe;

@Analytics("MyProfile/Passions")
public class MyPassionsActivity extends PassionsActivity implements FacebookSyncDialog.OnSynchronizeListener {

    /**
     * Set by buildFacebookConnectView and never cleared here. Once it is non-null, a second header
     * is not added and the sync dialog is not offered.
     */
    private ViewGroup fbConnectHeaderView;
    /**
     * Created only on first use by getFacebookHelper, so it stays null until a connect or sync is
     * attempted; onActivityResult relies on that null check.
     */
    private FacebookHelper fbHelper;

    @Override
    public String getViewData() {

        return null;

    }

    /**
     * Receives the signal-only event from Events through the Otto bus.
     */
    @Override
    @Subscribe
    public void onPassionUnselectEvent(Events.PassionUnselectEvent event) {

        resetLastSelectedPassion();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The parent handles the result first. The helper then gets the result only if a Facebook
        // request has created it.
        super.onActivityResult(requestCode, resultCode, data);

        if (fbHelper != null) {

            fbHelper.onActivityResult(self(), requestCode, resultCode, data);

        }

    }

    /**
     * Passes no dialog, so there is nothing to dismiss after a successful sync.
     */
    public void onConnectWithFacebook(View v) {

        doConnectWithFacebook(null);

    }

    @Override
    public void onSynchronize(FacebookSyncDialog dialog) {

        doConnectWithFacebook(dialog);

    }

    @Override
    protected void postInitList(PullableListView listView) {

        // Adds the connect header only to a profile without Facebook auth info, and only once,
        // because building the header also sets fbConnectHeaderView.
        if (currentUser.getMyProfile().getFacebookAuthInfo() == null && fbConnectHeaderView == null) {

            listView.addHeaderView(
                buildFacebookConnectView(R.string.passions_facebook_connect_notice, R.string.facebook_connect));

        }

    }

    @Override
    protected void onPostPullDownToRefresh(PullableListView listView) {

        super.onPostPullDownToRefresh(listView);

        // Offers the sync dialog only when the profile is already connected, no connect header was
        // built in this activity and the per-user preference allows a sync.
        if (currentUser.getMyProfile().getFacebookAuthInfo() != null && fbConnectHeaderView == null && SharedPreferenceUtils.isFacebookSyncAllowed(
            self(), getCurrentUserPermalink())) {

            FacebookSyncDialog syncDialog = new FacebookSyncDialog(self(), R.string.passions_sync_facebook_notice);

            syncDialog.setOnSynchronizeListener(this);

            syncDialog.show();

        }

    }

    private void doConnectWithFacebook(final FacebookSyncDialog dialog) {

        getFacebookHelper().requestUserAttributes(new ProgressUICallback<FacebookData>(self()) {

            @Override
            public void onSuccess(FacebookData result) {

                super.onSuccess(result);

                // The backend sync is chained here, so it starts only after the Facebook
                // attributes arrive; a failed request never reaches it.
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

    private void synchronizeWithFacebook(final FacebookSyncDialog dialog, FacebookData result) {

        currentUser.synchronizeWithFacebook(result.getAccessToken(), result.getPermissions(),
            new ProgressIndeterminateCallback<Boolean>(self()) {

                @Override
                public void onSuccess(Boolean result) {

                    SharedPreferenceUtils.setLastFacebookSyncDateNow(self(), getCurrentUserPermalink());

                    if (fbConnectHeaderView != null) {

                        list.removeHeaderView(fbConnectHeaderView);

                    }

                    // Sets auth info locally, so the later checks in postInitList and
                    // onPostPullDownToRefresh treat the profile as connected without reloading it.
                    currentUser.getMyProfile().setFacebookAuthInfo(new FacebookAuthInfoImpl("email,user_birthday,user_location,user_likes,user_photos,user_friends"));

                    ILoveAlertDialog.newInfo(self(), R.drawable.dialog_passion, R.string.actionbar_passions,
                        R.string.passions_facebook_synchronize_delay_notice).show();

                    if (dialog != null) {

                        dialog.dismiss();

                    }

                }

            });

    }

    private ViewGroup buildFacebookConnectView(int noticeResId, int connectResId) {

        // Inflated without a parent because the list attaches it as a header; assigning the field
        // here is what marks the header as built.
        fbConnectHeaderView = (ViewGroup) getLayoutInflater().inflate(R.layout.facebook_header, null);

        TextView noticeView = (TextView) ViewUtils.findViewById(fbConnectHeaderView, R.id.facebook_header_notice);

        noticeView.setText(noticeResId);

        Button connectView = (Button) ViewUtils.findViewById(fbConnectHeaderView, R.id.facebook_header_connect);

        connectView.setText(connectResId);

        return fbConnectHeaderView;

    }

    private String getCurrentUserPermalink() {

        return currentUser.getPermalink();

    }

}
