/*
 * Carries the profile of a tapped unblock row from its holder to BlockedProfilesActivity's
 * subscriber.
 */
package com.solletor.android.ilove.feature.settings.blockages;

import com.obnerio.ilove.api.domain.UserProfile;

public class Events {

    public static class UnblockEvent {
        UserProfile profile;

        public UnblockEvent(UserProfile profile) {
            this.profile = profile;
        }
    }

}
