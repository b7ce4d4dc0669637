/*
 * Callback for changes to a post: either a change in love, or a new comment passed with its post.
 */
package com.solletor.android.ilove.feature.profile.posts;

import com.obnerio.ilove.api.posts.Post;
import com.obnerio.ilove.api.posts.PostComment;

public interface OnPostChangedListener {
	void onLoveChanged(Post post);
	void onCommentAdded(Post post, PostComment comment);
}
