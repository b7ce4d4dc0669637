/*
 * Comments adapter that shows a supplied empty view in place of rows while it holds no comments.
 * It never reports itself empty and counts one item for an empty list, so the list still draws
 * that view. After each batch add or removal, it shows or hides the view.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obnerio.ilove.api.posts.PostComment;
import com.obnerio.ilove.api.posts.PostComments;

public class PostCommentsAdapterEmptyViewWrapper extends
		PostCommentsAdapter {
	
	private final View emptyView;

	public PostCommentsAdapterEmptyViewWrapper(Context context, View emptyView) {
		super(context);
		this.emptyView = emptyView;
		this.emptyView.setVisibility(View.GONE);
	}
	
	@Override
	public boolean isEmpty() {
		return false;
	}
	
	public boolean isReallyEmpty() {
		return getRealCount() == 0;
	}

	@Override
	public int getCount() {
		// Example: zero comments give a count of 1, the empty view's slot, and three comments give
		// 3.
		return getRealCount() > 0 ? getRealCount() : 1;
	}

	@Override
	public void addAll(PostComments newPostComments, boolean clearBefore) {
		super.addAll(newPostComments, clearBefore);
		emptyView.setVisibility(isReallyEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void remove(PostComment postComment) {
		super.remove(postComment);
		emptyView.setVisibility(isReallyEmpty() ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return isReallyEmpty() && position == 0 ? 0 : 1;
	}
	
	@Override
	public View getView(int position, View viewToRender, ViewGroup parent) {
		return isReallyEmpty() ? emptyView : super.getView(position, viewToRender, parent);
	}
	
	/**
	 * Applies the same visibility rule as addAll and remove. Single add() calls do not apply it.
	 */
	public void notifyDataSetEmpty() {
		emptyView.setVisibility(isReallyEmpty() ? View.VISIBLE : View.GONE);
	}
	
	private int getRealCount() {
		return super.getCount();
	}
	
}
