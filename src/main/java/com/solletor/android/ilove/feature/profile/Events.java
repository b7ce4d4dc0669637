/*
 * Three event types for the profile event bus, each holding one profile that only this package can
 * read.
 */
package com.solletor.android.ilove.feature.profile;

import com.obnerio.ilove.api.domain.MyProfile;
import com.obnerio.ilove.api.domain.UserProfile;

/**
 * Profile events for the event bus
 */
public class Events {
	
	public static class MyProfileLoadedEvent {
		/*package*/ final MyProfile myProfile;

		public MyProfileLoadedEvent(MyProfile myProfile) {
			this.myProfile = myProfile;
		}
	}
	
	public static class ProfileChangedEvent {
		/*package*/ final UserProfile profile;
		
		public ProfileChangedEvent(UserProfile profile) {
			this.profile = profile;
		}
	}
	
	public static class BlockedEvent {
		/*package*/ final UserProfile profile;
		
		public BlockedEvent(UserProfile profile) {
			this.profile = profile;
			// Building a BlockedEvent marks the given profile blocked at once, changing that
			// object for every holder; a null profile throws here.
			this.profile.setBlocked(true);
		}
	}

}
