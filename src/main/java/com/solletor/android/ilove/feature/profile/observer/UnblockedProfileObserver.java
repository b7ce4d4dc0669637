/*
 * When a profile screen returns under the profile-updated request code with an "unblocked" extra,
 * the single profile it carries is removed from a non-empty adapter, so the list stops showing it;
 * any other result is ignored.
 */
package com.solletor.android.ilove.feature.profile.observer;

import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.app.OnPostResumeActivityResultEvent;
import com.solletor.android.ilove.ui.userprofile.UserProfilesAdapter;
import com.obnerio.ilove.api.domain.UserProfile;

public class UnblockedProfileObserver {

    public static void handleActivityResult(OnPostResumeActivityResultEvent event, UserProfilesAdapter adapter) {

        switch (event.getRequestCode()) {

        case Constants.PROFILE_UPDATED_REQUEST_CODE:

            if (event.getData().hasExtra("unblocked")) {

                UserProfile unblockedProfile = (UserProfile) event.getData().getSerializableExtra(
                        "unblocked");

                if (!adapter.isEmpty()) {

                    adapter.remove(unblockedProfile);

                }

            }

            break;

        }

    }

}
