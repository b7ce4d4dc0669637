/*
 * Lets the comments adapter ask whether a row shows its delete view, and pass clicks on the
 * avatar, name and delete views out.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.view.View;

import com.obnerio.ilove.api.posts.PostComment;

public interface OnPostCommentListener {
	void onProfileImageClick(View view, PostComment comment);
	boolean isDeleteMenuAvailable(PostComment comment);
	void onPrepareContextMenu(View view, PostComment comment);

}
