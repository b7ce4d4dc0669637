/*
 * Flips a profile's favourite state on the server, choosing add or remove from
 * profile.isFavorited() at the time of the call. The listener is called only on success and
 * receives both the new favourite state and the match state.
 */
package com.solletor.android.ilove.feature.favorites;

import android.app.Activity;

import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.favorites.Favorited;

/**
 * Adds a profile to the current user's favorites, or removes it when it is one already, and
 * reports the resulting state.
 */
public class ToggleFavoriteAction {

	public static void execute(final Activity activity, final UserProfile profile, final OnFavoriteStateChanged listener) {
		CurrentUser currentUser = ApplicationUtils.getInstance(activity, CurrentUser.class);
		// The profile object is not updated here; keeping it in step is left to the listener.
		if (profile.isFavorited()) {
			currentUser.removeFromFavorites(profile, new ProgressIndeterminateCallback<Boolean>(activity) {
				@Override
				public void onSuccess(Boolean removed) {
					super.onSuccess(removed);
					// A match needs both favorites, so it ends with the removal.
					listener.onStateChange(!removed, !removed && profile.isMatched());
				}
			});
		} else {
			currentUser.addToFavorites(profile, new ProgressIndeterminateCallback<Favorited>(activity) {
				@Override
				public void onSuccess(Favorited favorited) {
					super.onSuccess(favorited);
					// Adding always counts as favourited; whether it made a match comes from the
					// server's answer.
					listener.onStateChange(true, favorited.isMatched());
				}
			});
		}
	}

	public interface OnFavoriteStateChanged {
		void onStateChange(boolean isFavorited, boolean isMatched);
	}
}
