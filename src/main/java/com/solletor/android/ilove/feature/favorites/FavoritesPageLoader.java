/*
 * Loads the signed-in user's favourites one page at a time through CurrentUser.favorites. It keeps
 * the next page number and the more-data flag, and each successful response updates both before
 * the caller's callback runs.
 */
package com.solletor.android.ilove.feature.favorites;

import android.content.Context;

import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.api.ChainedAsyncCallback;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.profile.ProfilePageLoader;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.obnerio.ilove.api.domain.UserProfiles;
import com.obnerio.ilove.api.favorites.FavoritesCriteria;

/**
 * Pages through the current user's favourites; each loaded page moves it on to the next one.
 */
public class FavoritesPageLoader implements ProfilePageLoader {

	private static final long serialVersionUID = 1L;

	/**
	 * The first request asks for page 1; after that, the page number comes from the server's
	 * responses or from setPage.
	 */
	private int page = 1;

	/**
	 * Starts true, so a loader that has never loaded yet reports more data to fetch.
	 */
	private boolean moreData = true;

	/**
	 * The page the next loadPage asks for; page 1 starts over.
	 */
	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public boolean hasMoreData() {
		return moreData;
	}

	@Override
	public void loadPage(Context context, AsyncCallback<UserProfiles> callback) {
		getCurrentUser(context).favorites(FavoritesCriteria.newCriteria().startingAtPage(page), new ChainedAsyncCallback<UserProfiles>(callback) {
			@Override
			public void onSuccess(UserProfiles result) {
				// Takes the page number the response reports rather than counting locally: a
				// response for page 3 sets the next request to page 4.
				page = result.getPagination().getPageNumber() + 1;
				moreData = result.getPagination().hasMoreData();
				// Passed on last, so the caller's callback already sees the new page and the new
				// hasMoreData.
				super.onSuccess(result);
			}
		});
	}

	private CurrentUser getCurrentUser(Context context) {
		return ApplicationUtils.getInstance(context, CurrentUser.class);
	}
}
