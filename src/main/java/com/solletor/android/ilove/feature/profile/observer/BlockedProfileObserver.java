/*
 * Applies the result of a profile screen to a list of user profiles: when the request code is the
 * profile-updated one and the list already has items, each profile carried in the
 * "blockedProfiles" extra is removed from the adapter, or added back when reverse is set. Any
 * other request code, an empty adapter or a missing extra leaves the list unchanged.
 */
package com.solletor.android.ilove.feature.profile.observer;

import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.app.OnPostResumeActivityResultEvent;
import com.solletor.android.ilove.ui.userprofile.UserProfilesAdapter;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.UserProfiles;

public class BlockedProfileObserver {

    /**
     * Default entry point, for lists that should drop the blocked profiles.
     */
    public static void handleActivityResult(OnPostResumeActivityResultEvent event, UserProfilesAdapter adapter) {

        handleActivityResult(event, adapter, false);

    }

    public static void handleActivityResult(OnPostResumeActivityResultEvent event, UserProfilesAdapter adapter,
                                            boolean reverse) {

        switch (event.getRequestCode()) {

        case Constants.PROFILE_UPDATED_REQUEST_CODE:

            if (adapter.isNotEmpty()) {
                
                if (event.getData().hasExtra("blockedProfiles")) {

                    UserProfiles blockedProfiles = (UserProfiles) event.getData().getSerializableExtra(
                            "blockedProfiles");

                    for (UserProfile blockedProfile : blockedProfiles.getUserProfiles()) {

                        if (reverse) {

                            adapter.add(blockedProfile);

                        } else {

                            adapter.remove(blockedProfile);

                        }

                    }

                }

            }

            break;

        }

    }

}
