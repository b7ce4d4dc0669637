/*
 * Opens a user's profile screen, and may let a browse-secretly suggestion step in first. The
 * Activity-based entry points wrap their launch in a Runnable and pass it to intercept. intercept
 * reads the stored browse-secretly constraints and either hands the Runnable to
 * BrowseSecretlyActionProvider or runs it at once. getShowUserIntent picks the target: the
 * signed-in user's own profile opens MainActivity on MyProfileFragment, and anyone else opens
 * ProfileActivity. The scroller variant sends a whole list and a page loader instead, under the
 * extra keys that ProfilePagerAdapter reads back.
 */
package com.solletor.android.ilove.feature.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.MainActivity;
import com.solletor.android.ilove.freemium.BrowseSecretlyActionProvider;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.IntentUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.UserProfileBasic;
import com.obnerio.ilove.api.domain.UserProfilesImpl;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyConstraints;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyConstraintsAction;

import java.util.List;

public class ProfileIntentHelper {

    public static void doShowUser(final Activity activity, final UserProfileBasic profile) {
        intercept(activity, BrowseSecretlyConstraintsAction.SUGGEST_BROWSE_SECRETLY, profile, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(getShowUserIntent(activity, profile));
            }
        });
    }

    public static void doShowUserForResult(final Activity activity, final UserProfileBasic profile, final int requestCode) {
        intercept(activity, BrowseSecretlyConstraintsAction.SUGGEST_BROWSE_SECRETLY, profile, new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(getShowUserIntent(activity, profile), requestCode);
            }
        });
    }

    /**
     * Here profile only feeds the interception check. The launched screen gets the list, loader
     * and position instead of a single profile, so it can page through neighbours and load more.
     */
    public static void doShowScrollerUsersForResult(final Activity activity, final UserProfileBasic profile,
                                                    final List<UserProfile> profiles,
                                                    final ProfilePageLoader profilePageLoader,
                                                    final int position, final int requestCode) {
        intercept(activity, BrowseSecretlyConstraintsAction.SUGGEST_BROWSE_SECRETLY, profile, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, ProfileActivity.class);
                Bundle b = new Bundle();
                // Bundle extras must be Serializable, which ProfilePageLoader ensures by extending
                // it; ProfilePagerAdapter restores both values by these same constants.
                b.putSerializable(ProfilePagerAdapter.EXTRAS_PROFILE_PAGE_LOADER, profilePageLoader);
                b.putSerializable(ProfilePagerAdapter.EXTRAS_PROFILES, new UserProfilesImpl(profiles));
                b.putInt("position", position);
                intent.putExtras(b);
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Unlike the Activity overloads, this one never goes through intercept, so no browse-secretly
     * suggestion can appear.
     */
    public static void doShowUser(Fragment fragment, UserProfileBasic profile) {
        fragment.startActivity(getShowUserIntent(fragment.getActivity(), profile));
    }

    private static Intent getShowUserIntent(Context context, UserProfileBasic profile) {
        Intent intent;
        if (getCurrentUser(context).isMe(profile)) {
            intent = new Intent(context, MainActivity.class);
            // The class object itself is the extra, so MainActivity is told which fragment to show
            // rather than given a profile.
            intent.putExtra("target", MyProfileFragment.class);
        } else {
            intent = IntentUtils.newWithExtra(context, ProfileActivity.class, profile);
        }
        return intent;
    }

    private static CurrentUser getCurrentUser(Context context) {
        return ApplicationUtils.getInstance(context, CurrentUser.class);
    }

    private static void intercept(Activity activity, BrowseSecretlyConstraintsAction action, final UserProfileBasic profile,
                                  final Runnable runnable) {
        // The constraints are fetched on every launch; a null result sends the launch straight to
        // the else branch.
        BrowseSecretlyConstraints constraints = SharedPreferenceUtils.clearBrowseSecretlyConstraints(activity);
        // The stored action must be the very enum constant the caller asked about and must report
        // itself as a suggestion; otherwise the Runnable runs unchanged.
        if (constraints != null && constraints.getAction() == action && action.isSuggestBrowseSecretly()) {
            BrowseSecretlyActionProvider browseSecretly = new BrowseSecretlyActionProvider(activity);
            browseSecretly.doOnInterception(constraints, profile, runnable);
        } else {
            runnable.run();
        }

    }

}
