/*
 * Callback for a click on one hash tag within a given post.
 */
package com.solletor.android.ilove.feature.profile.posts;

import com.solletor.android.ilove.feature.profile.posts.tags.HashTag;
import com.obnerio.ilove.api.posts.Post;

public interface OnPostHashTagClickListener {

	void onPostHashTagClick(Post post, HashTag hashTag);

}
