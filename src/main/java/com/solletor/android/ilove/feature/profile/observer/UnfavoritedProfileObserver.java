/*
 * Handles the "unfavoritedProfiles" extra returned under the profile-updated request code, and
 * only when the adapter already has items. Each returned profile is looked up in the adapter and
 * skipped if absent. In tag-only mode, the default, the listed profile loses its favorited flag
 * and the adapter is refreshed; otherwise the profile is removed from the list.
 */
package com.solletor.android.ilove.feature.profile.observer;

import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.app.OnPostResumeActivityResultEvent;
import com.solletor.android.ilove.ui.userprofile.UserProfilesAdapter;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.UserProfiles;

public class UnfavoritedProfileObserver {

    public static void handleActivityResult(OnPostResumeActivityResultEvent event, UserProfilesAdapter adapter) {

        handleActivityResult(event, adapter, true);

    }

    public static void handleActivityResult(OnPostResumeActivityResultEvent event, UserProfilesAdapter adapter,
                                            boolean tagOnly) {

        switch (event.getRequestCode()) {

        case Constants.PROFILE_UPDATED_REQUEST_CODE:

            if (adapter.isNotEmpty()) {

                if (event.getData().hasExtra("unfavoritedProfiles")) {

                    UserProfiles unfavoritedProfiles = (UserProfiles) event.getData().getSerializableExtra("unfavoritedProfiles");

                    for (UserProfile unfavoritedProfile : unfavoritedProfiles.getUserProfiles()) {

                        UserProfile foundProfile = adapter.find(unfavoritedProfile);

                        if (foundProfile != null) {

                            if (tagOnly) {

                                // The flag is cleared on the instance found in the adapter, not on
                                // the returned one, which is why the adapter must be told that its
                                // data changed.
                                foundProfile.setFavorited(false);

                                adapter.notifyDataSetChanged();

                            } else {

                                adapter.remove(unfavoritedProfile);

                            }

                        }

                    }

                }

            }

            break;

        }

    }

}
