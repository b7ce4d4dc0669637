/*
 * Defines what the adapter calls on a recycled row or cell: first the three listener setters, then
 * setPost with the list position, the post and the current hashtag for each bind.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.view.View;

import com.solletor.android.ilove.feature.profile.posts.tags.HashTag;
import com.obnerio.ilove.api.posts.Post;

/**
 * Both PostViewRowHolder and PostViewCellHolder implement this, so PostsAdapter can keep either
 * one as a view tag.
 */
public interface PostViewHolder {

    void setOnPostChangedListener(OnPostChangedListener onPostChangedListener);

    void setOnPostHashTagClickListener(OnPostHashTagClickListener onPostHashTagClickListener);

    void setOnImageClickListener(View.OnClickListener onImageClickListener);

    void setPost(int position, Post post, HashTag currentTag);
}
