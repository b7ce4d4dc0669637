/*
 * Wraps one blocked-profile row: it binds the row's views, fills them from a UserProfile, and
 * turns a tap on the unblock label into an UnblockEvent posted on the app's bus, where
 * BlockedProfilesActivity handles it. The adapter makes one holder per new row and calls
 * setProfile each time the row is shown, so the profile field follows the row's current item.
 */
package com.solletor.android.ilove.feature.settings.blockages;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.ui.userprofile.UserProfilePresenter;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.UserProfile;

public class BlockedProfilesViewHolder implements View.OnClickListener {

    @InjectView(R.id.settings_blockedprofiles_user_profile_image)
    ImageView profileImageView;

    @InjectView(R.id.settings_blockedprofiles_user_profile_image_progress)
    ProgressBar profileImageProgress;

    @InjectView(R.id.settings_blockedprofiles_user_favorite_flag)
    ImageView favorited;

    @InjectView(R.id.settings_blockedprofiles_username)
    TextView nameView;

    @InjectView(R.id.settings_blockedprofiles_last_seen)
    TextView lastSeenView;


    @InjectView(R.id.settings_blockedprofiles_user_unblock_action)
    TextView unblockView;

    private UserProfile profile;


    public BlockedProfilesViewHolder(View row) {
        // Views must be injected before the font and listener lines below, which use them.
        ViewUtils.inject(this, row);
        FontUtils.useRobotoRegularFont(lastSeenView);
        unblockView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Posts the profile last passed to setProfile, so a reused row unblocks the profile it
        // shows now, not an earlier one.
        ApplicationUtils.getBus(v.getContext()).post(new Events.UnblockEvent(profile));
    }

    public void setProfile(int position, UserProfile profile) {
        // Stored for onClick, which reads it when the unblock label is tapped.
        this.profile = profile;
        unblockView.setTag(position);

        UserProfilePresenter.setProfileImageSilhouette(profileImageView, profileImageProgress,  profile, ImageStyle.USER_PROFILE_THUMB);

        UserProfilePresenter.setFavoriteFlag(favorited, profile);
        nameView.setText(UserProfilePresenter.getProfileName(profile));
        UserProfilePresenter.setOnlineStatusVisible(lastSeenView, profile);

    }
}
