/*
 * Wraps the posts adapter so an empty list still shows one row holding the given empty view. After
 * each add or remove, the view's visibility follows whether any real posts remain.
 */
package com.solletor.android.ilove.feature.profile;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.solletor.android.ilove.feature.profile.posts.PostsAdapter;
import com.obnerio.ilove.api.posts.Post;
import com.obnerio.ilove.api.posts.Posts;

public class PostsAdapterEmptyViewWrapper extends PostsAdapter {

	private final View emptyView;

	public PostsAdapterEmptyViewWrapper(Fragment fragment, View emptyView) {
		super(fragment, true);

		this.emptyView = emptyView;
		// Hidden until the first addAll or remove reports whether posts exist.
		emptyView.setVisibility(View.GONE);
	}

	// Never empty: without posts a single row shows the empty view.
	@Override
	public boolean isEmpty() {
		return false;
	}

	/**
	 * Counts the posts the parent adapter actually holds, ignoring the placeholder row.
	 */
	public boolean isReallyEmpty() {
		return getRealCount() == 0;
	}

	@Override
	public int getCount() {
		// Example: 0 posts gives 1 (the empty row); 3 posts give 3.
		return getRealCount() > 0 ? getRealCount() : 1;
	}

	@Override
	public void addAll(Posts newPosts, boolean clearBefore) {
		super.addAll(newPosts, clearBefore);
		emptyView.setVisibility(isReallyEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void remove(Post post) {
		super.remove(post);
		emptyView.setVisibility(isReallyEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 marks the placeholder row, so recycled post views are never handed to it.
		return isReallyEmpty() && (0 == position) ? 0 : 1;
	}

	@Override
	public View getView(int position, View viewToRender, ViewGroup parent) {
		// While empty, the only position is 0, and it always returns the empty view and ignores
		// viewToRender.
		return isReallyEmpty() ? emptyView : super.getView(position,
				viewToRender, parent);
	}

	private int getRealCount() {
		return super.getCount();
	}

}
