/*
 * Fetches the signed-in user's visitors in a single request, looking up CurrentUser from the given
 * context on every call and passing the caller's callback straight through.
 */
package com.solletor.android.ilove.feature.visitors;

import android.content.Context;

import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.profile.ProfilePageLoader;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.obnerio.ilove.api.domain.UserProfiles;

public class VisitorsPageLoader implements ProfilePageLoader {

	private static final long serialVersionUID = 1L;
	
	@Override
	public boolean hasMoreData() {
		// Always false, so a list using this loader never requests a second page.
		return false;
	}
	
	@Override
	public void loadPage(Context context, AsyncCallback<UserProfiles> callback) {
		getCurrentUser(context).visitors(callback);
	}
	
	private CurrentUser getCurrentUser(Context context) {
		return ApplicationUtils.getInstance(context, CurrentUser.class);
	}
}
