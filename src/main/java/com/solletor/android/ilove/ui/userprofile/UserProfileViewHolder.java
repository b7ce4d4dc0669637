/*
 * Caches the views of one profile list row and fills them from a UserProfile. The constructor
 * fixes the image width, picks an image style for it once, then binds the views. setProfile runs
 * each time the row is reused for another profile, overwriting every field so nothing from the
 * previous profile remains. Text and image come from UserProfilePresenter; the online, match and
 * favorite indicators are shown or removed from boolean flags.
 */
package com.solletor.android.ilove.ui.userprofile;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.ViewUtils;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.UserProfile;

public class UserProfileViewHolder {

    @InjectView(R.id.profile_image)
    ImageView profileImageView;

    @InjectView(R.id.profile_image_progress)
    ProgressBar profileImageProgress;

    @InjectView(R.id.profile_name)
    TextView nameView;

    @InjectView(R.id.profile_location)
    TextView ageAndLocationView;

    @InjectView(R.id.profile_location_country)
    TextView locationCountryView;

    @InjectView(R.id.profile_online_status)
    ImageView onlineStatusView;

    @InjectView(R.id.profile_match_flag)
    ImageView matchFlag;

    @InjectView(R.id.profile_favorite_flag)
    ImageView favoriteFlag;

    /**
     * Fixed for the holder's life, so a later width change only affects rows built afterwards.
     */
    private final int targetWidth;
    private final ImageStyle imageStyle;

    public UserProfileViewHolder(View row, int imageWidth) {
        targetWidth = imageWidth;
        // The style is chosen once per holder from the width, not once per profile.
        imageStyle = ImageStyle.getBestImageStyleFor(targetWidth);
        // The annotated view fields stay null until this call binds them.
        ButterKnife.inject(this, row);
    }

    public void setProfile(UserProfile profile) {
        setProfileImage(profile);
        setProfileName(profile);
        setProfileOnlineStatus(profile);
        // Sets both the age-and-city line and the separate country line.
        setProfileAgeAndLocation(profile);
        setProfileMatchStatus(profile);
        setProfileFavoriteFlag(profile);
    }

    private void setProfileImage(UserProfile profile) {
        UserProfilePresenter.setProfileImageForListResult(profileImageView, profileImageProgress, profile, imageStyle, targetWidth);
    }

    private void setProfileName(UserProfile profile) {
        nameView.setText(UserProfilePresenter.getProfileName(profile));
    }

    private void setProfileAgeAndLocation(UserProfile profile) {
        ageAndLocationView.setText(UserProfilePresenter.getProfileAgeAndCity(profile));
        locationCountryView.setText(UserProfilePresenter.getProfileCountrySafe(profile));
    }

    /**
     * The second argument of ViewUtils.setVisibleOrGone decides the indicator's visibility from the profile
     * flag.
     */
    private void setProfileOnlineStatus(UserProfile profile) {
        ViewUtils.setVisibleOrGone(onlineStatusView, profile.isOnline());
    }

    private void setProfileMatchStatus(UserProfile profile) {
        ViewUtils.setVisibleOrGone(matchFlag, profile.isMatched());
    }

    private void setProfileFavoriteFlag(UserProfile profile) {
        ViewUtils.setVisibleOrGone(favoriteFlag, profile.isFavorited());
    }
}
