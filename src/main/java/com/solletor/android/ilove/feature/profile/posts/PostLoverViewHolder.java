/*
 * Holds the views of one lover row and fills them from a PostLove: the lover's profile image with
 * its progress bar, the favorite flag and the display name, all through UserProfilePresenter.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.userprofile.UserProfilePresenter;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.posts.PostLove;

public class PostLoverViewHolder {

    @InjectView(R.id.photo_love_lover_profile_image)
    ImageView profileImageView;

    @InjectView(R.id.photo_love_lover_profile_image_progress)
    ProgressBar profileImageProgress;

    @InjectView(R.id.photo_love_lover_favorite_flag)
    ImageView favorited;

    @InjectView(R.id.photo_love_lover_username)
    TextView usernameView;

    public PostLoverViewHolder(View root) {
        ButterKnife.inject(this, root);
        // Must follow inject, because usernameView is null until then.
        FontUtils.useRobotoLightFont(usernameView);
    }

    /**
     * Every value comes from postLove.getLover(), so postLove must not be null.
     */
    public void setPostLove(PostLove postLove) {
        UserProfilePresenter.setProfileImageSilhouette(profileImageView, profileImageProgress, postLove.getLover(), ImageStyle.USER_PROFILE_THUMB);
        UserProfilePresenter.setFavoriteFlag(favorited, postLove.getLover());
        usernameView.setText(UserProfilePresenter.getProfileName(postLove.getLover()));
    }
}
