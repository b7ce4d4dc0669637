/*
 * Binds the six views of a blocked-profile row into a BlockedProfilesViewHolder by resource id.
 * Each view is looked up in the given source, and the lookup fails with the named field when a
 * view is missing. reset sets all six references to null, so the holder no longer points at the
 * row's views.
 */
package com.solletor.android.ilove.feature.settings.blockages;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class BlockedProfilesViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final BlockedProfilesViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.settings_blockedprofiles_user_profile_image, "field 'profileImageView'");
        target.profileImageView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.settings_blockedprofiles_user_profile_image_progress, "field 'profileImageProgress'");
        target.profileImageProgress = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.settings_blockedprofiles_user_favorite_flag, "field 'favorited'");
        target.favorited = (ImageView) view;
        view = finder.findRequiredView(source, R.id.settings_blockedprofiles_username, "field 'nameView'");
        target.nameView = (TextView) view;
        view = finder.findRequiredView(source, R.id.settings_blockedprofiles_last_seen, "field 'lastSeenView'");
        target.lastSeenView = (TextView) view;
        // The unblock view bound here is the one the holder gives its click listener right after
        // injection.
        view = finder.findRequiredView(source, R.id.settings_blockedprofiles_user_unblock_action, "field 'unblockView'");
        target.unblockView = (TextView) view;
    }

    public static void reset(BlockedProfilesViewHolder target) {
        target.profileImageView = null;
        target.profileImageProgress = null;
        target.favorited = null;
        target.nameView = null;
        target.lastSeenView = null;
        target.unblockView = null;
    }
}
