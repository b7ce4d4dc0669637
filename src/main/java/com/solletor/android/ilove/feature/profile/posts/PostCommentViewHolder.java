/*
 * Holds the views of one comment row and fills them from a PostComment. The constructor binds the
 * annotated fields from the row through ViewUtils.inject and sets the Roboto regular font on the
 * message and time views. setPostComment then shows the author's thumbnail, favorite flag and
 * name, the comment text, and how long ago it was written, in words. The row position is stored as
 * the tag of the avatar and name views, so the adapter's click handler can find the comment again.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.ui.userprofile.UserProfilePresenter;
import com.solletor.android.ilove.util.DateUtils;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.posts.PostComment;

import java.util.Date;

public class PostCommentViewHolder {

	@InjectView(R.id.photo_comment_author_profile_image)
	ImageView profileImageView;
	@InjectView(R.id.photo_comment_author_profile_image_progress)
	ProgressBar profileImageProgress;
	@InjectView(R.id.photo_comment_author_favorite_flag)
	ImageView favorited;
	@InjectView(R.id.photo_comment_author_username)
	TextView usernameText;
	@InjectView(R.id.photo_comment_text)
	TextView messageView;

	@InjectView(R.id.photo_comment_when)
	TextView whenView;
	/**
	 * Visibility, tag and click listener for this view are set by PostCommentsAdapter, not by this
	 * class.
	 */
	@InjectView(R.id.photo_comment_delete_menu)
	View deleteView;

	private final Context context;

	public PostCommentViewHolder(Context context, View root) {
		this.context = context;
		// Injection must run before the font calls, which use the fields it sets.
		ViewUtils.inject(this, root);
		FontUtils.useRobotoRegularFont(messageView);
		FontUtils.useRobotoRegularFont(whenView);
	}

	public void setPostComment(int position, PostComment comment) {
		setProfileImage(position, comment);
		setFavoriteTag(comment);
		setProfileName(position, comment);
		setMessageText(comment);
		setMessageDistanceFromNow(comment);
	}

	private void setProfileImage(int position, PostComment comment) {
		// The tag is the list position as an Integer. PostCommentsAdapter.onClick casts it back
		// and looks the comment up by it.
		profileImageView.setTag(position);
		UserProfilePresenter.setProfileImageSilhouette(profileImageView, profileImageProgress, comment.getAuthor(), ImageStyle.USER_PROFILE_THUMB);
	}

	private void setFavoriteTag(PostComment comment) {
		UserProfilePresenter.setFavoriteFlag(favorited, comment.getAuthor());		
	}

	private void setProfileName(int position, PostComment comment) {
		usernameText.setTag(position);
		UserProfilePresenter.setProfileName(usernameText, comment.getAuthor());
	}

	private void setMessageText(PostComment comment) {
		messageView.setText(comment.getText());
	}

	private void setMessageDistanceFromNow(PostComment comment) {
		CharSequence distance = distanceInWordsFromNow(comment.getCreatedAt());
		whenView.setText(distance);
	}
	
	private CharSequence distanceInWordsFromNow(Date time) {
		return DateUtils.distanceInWordsFromNow(context, time);
	}
	
}
