/*
 * List adapter that keeps a post's comments in memory and renders each one as a row through
 * PostCommentViewHolder. Comments arrive singly or in batches. A batch skips comments already held
 * and leaves the list sorted oldest first. When a row is bound, its avatar, name and delete views
 * get this adapter as their click listener. Clicks are then routed to the OnPostCommentListener by
 * the view's id and the position in its tag.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solletor.android.ilove.R;
import com.obnerio.ilove.api.posts.PostComment;
import com.obnerio.ilove.api.posts.PostCommentImpl;
import com.obnerio.ilove.api.posts.PostComments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PostCommentsAdapter extends BaseAdapter implements View.OnClickListener {

	private List<PostComment> comments = new ArrayList<PostComment>();

	private final Context context;
	private final LayoutInflater layoutInflater;

	private OnPostCommentListener listener;

	public PostCommentsAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public void setPostCommentListener(OnPostCommentListener listener) {
		this.listener = listener;
	}

	/**
	 * The tag holds the row position, so a view without one is ignored. Clicks on the avatar and
	 * the name both go to onProfileImageClick, and the delete view goes to onPrepareContextMenu.
	 */
	@Override
	public final void onClick(View v) {
		Integer position = (Integer) v.getTag();
		if(position != null) {
			PostComment comment = getComment(position);
			if(comment != null) {
				switch (v.getId()) {
					case R.id.photo_comment_author_profile_image:
					case R.id.photo_comment_author_username:
						listener.onProfileImageClick(v, comment);
						break;
					case R.id.photo_comment_delete_menu:
						listener.onPrepareContextMenu(v, comment);
						break;
				}
			}
		}
	}

	/**
	 * Appends with no duplicate check and no sort, so the comment stays at the end until the next
	 * addAll sorts the list again.
	 */
	public void add(PostComment newComment) {
		comments.add(newComment);
		notifyDataSetChanged();
	}

	public void addAll(PostComments newComments, boolean clear) {
		if(clear) comments.clear();
		for(PostComment newComment: newComments.getComments()) {
			// contains relies on PostComment equality, so a comment already held is not added a
			// second time.
			if(!comments.contains(newComment)) comments.add(newComment);
		}
		Collections.sort(comments, PostCommentImpl.BY_OLDEST_FIRST_COMPARATOR);
		notifyDataSetChanged();
	}

	public void remove(PostComment comment) {
		comments.remove(comment);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View viewToRender, ViewGroup parent) {
		PostComment comment = getComment(position);
		View row = viewToRender;
		PostCommentViewHolder viewHolder;
		// A new row is inflated only when none is recycled. The holder travels on the row's tag,
		// so a recycled row reuses its bound views.
		if(row == null) {
			row = layoutInflater.inflate(R.layout.post_comments_view_row, null);
			viewHolder = new PostCommentViewHolder(context, row);
			row.setTag(viewHolder);
		} else {
			viewHolder = (PostCommentViewHolder) row.getTag();
		}
		viewHolder.setPostComment(position, comment);
		setListener(position, viewHolder);
		return row;
	}

	public PostComment getComment(int position) {
		return comments.get(position);
	}

	private void setListener(int position, PostCommentViewHolder viewHolder) {
		boolean isDeleteMenuAvailable = listener != null && listener.isDeleteMenuAvailable(getComment(position));
		if(isDeleteMenuAvailable) {
			viewHolder.deleteView.setVisibility(View.VISIBLE);
			viewHolder.deleteView.setTag(position);
			viewHolder.deleteView.setOnClickListener(this);
		} else {
			// INVISIBLE keeps the delete view's space, so rows keep the same layout. A hidden view
			// takes no clicks, even if a recycled row still carries its old listener.
			viewHolder.deleteView.setVisibility(View.INVISIBLE);
		}
		viewHolder.profileImageView.setOnClickListener(this);
		viewHolder.usernameText.setOnClickListener(this);
	}

}
