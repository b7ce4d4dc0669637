package com.solletor.android.ilove.feature.profile.observer;

import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.app.OnPostResumeActivityResultEvent;
import com.solletor.android.ilove.ui.userprofile.UserProfilesAdapter;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.UserProfiles;

/**
 * Reconciles a profile list with the "favoritedProfiles" extra returned under the profile-updated
 * request code, and does nothing when the adapter is empty or the extra is absent. Each returned
 * profile is looked up with adapter.find. In tag-only mode, the default, a listed profile not yet
 * marked favorited takes the favorited and matched flags, and unlisted ones are ignored. With
 * tagOnly false, unlisted profiles are appended and listed ones are left as they are.
 */
public class FavoritedProfileObserver {

    public static void handleActivityResult(OnPostResumeActivityResultEvent event, UserProfilesAdapter adapter) {

        handleActivityResult(event, adapter, true);

    }

    public static void handleActivityResult(OnPostResumeActivityResultEvent event, UserProfilesAdapter adapter,
                                            boolean tagOnly) {

        switch (event.getRequestCode()) {

        case Constants.PROFILE_UPDATED_REQUEST_CODE:

            if (adapter.isNotEmpty()) {

                if (event.getData().hasExtra("favoritedProfiles")) {

                    UserProfiles favoriredProfiles = (UserProfiles) event.getData().getSerializableExtra("favoritedProfiles");

                    for (UserProfile favoritedProfile : favoriredProfiles.getUserProfiles()) {

                        UserProfile foundProfile = adapter.find(favoritedProfile);

                        if (foundProfile == null) {

                            if (!tagOnly) {

                                adapter.add(favoritedProfile);

                            }

                        } else {

                            // The flags are changed on the instance found in the adapter, so
                            // notifyDataSetChanged is needed for the rows to redraw.
                            if (tagOnly && !foundProfile.isFavorited()) {

                                foundProfile.setFavorited(favoritedProfile.isFavorited());

                                foundProfile.setMatched(favoritedProfile.isMatched());

                                adapter.notifyDataSetChanged();

                            }

                        }

                    }

                }

            }

            break;

        }

    }

}
