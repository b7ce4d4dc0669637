/*
 * A PostsAdapter that switches between a row layout and a cell layout for the list and grid views.
 * It starts with rows.
 */
package com.solletor.android.ilove.feature.profile.posts.tags;

import android.app.Activity;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.feature.profile.posts.PostsAdapter;

public class TagPostsAdapter extends PostsAdapter {

	private int viewResId = R.layout.post_image_row;

	public TagPostsAdapter(Activity context, HashTag currentTag, boolean followProfileLink) {
		super(context, currentTag, followProfileLink, false);
	}

	/**
	 * Returns false when the requested layout is already active; otherwise it swaps the layout and
	 * invalidates the data so every view is rebuilt. Any other id also swaps the layout.
	 */
	public boolean toggleView(int viewId) {
		if ((R.id.tags_list_view == viewId && R.layout.post_image_row == viewResId)
				|| (R.id.tags_grid_view == viewId && R.layout.post_image_cell == viewResId)) {
			return false;
		}
		viewResId = (R.layout.post_image_cell == viewResId) ? R.layout.post_image_row : R.layout.post_image_cell;
		notifyDataSetInvalidated();
		return true;
	}

	protected int getViewResourceId() {
		return viewResId;
	}
}
