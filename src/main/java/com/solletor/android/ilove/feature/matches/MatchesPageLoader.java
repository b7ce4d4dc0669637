package com.solletor.android.ilove.feature.matches;

import android.content.Context;

import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.api.ChainedAsyncCallback;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.profile.ProfilePageLoader;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.obnerio.ilove.api.domain.UserProfiles;
import com.obnerio.ilove.api.search.SearchCriteria;
import com.obnerio.ilove.api.search.UsernameSearchCriteria;

/**
 * Pages through the results of one search, either by criteria or by username. Each loaded page
 * moves it on to the next one, so a copy handed to the profile pager goes on from where the grid
 * stopped.
 */
public class MatchesPageLoader implements ProfilePageLoader {

	private static final long serialVersionUID = 1L;

	private final SearchCriteria criteria;

	private final String username;

	private int page = 1;

	private boolean moreData = true;

	public MatchesPageLoader(SearchCriteria criteria) {
		this.criteria = criteria;
		this.username = null;
	}

	public MatchesPageLoader(String username) {
		this.criteria = null;
		this.username = username;
	}

	/**
	 * The page the next loadPage asks for; page 1 starts the search over.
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
		AsyncCallback<UserProfiles> pagingCallback = new ChainedAsyncCallback<UserProfiles>(callback) {
			@Override
			public void onSuccess(UserProfiles result) {
				page = result.getPagination().getPageNumber() + 1;
				moreData = result.getPagination().hasMoreData();
				super.onSuccess(result);
			}
		};
		if (username != null) {
			// Sent as searches[username] and searches[page], like the keys of the criteria search.
			UsernameSearchCriteria usernameCriteria = new UsernameSearchCriteria();
			usernameCriteria.put("username", username);
			usernameCriteria.put("page", String.valueOf(page));
			getCurrentUser(context).searchByUsername(usernameCriteria, pagingCallback);
		} else {
			getCurrentUser(context).search(criteria.startingAtPage(page), pagingCallback);
		}
	}

	private CurrentUser getCurrentUser(Context context) {
		return ApplicationUtils.getInstance(context, CurrentUser.class);
	}
}
