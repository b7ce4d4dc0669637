/*
 * Contract for a mutable page of posts. Besides reading the posts and Pagination, callers can
 * refresh a post in place, remove one, or move a post to the front by post id or by image id.
 */
package com.obnerio.ilove.api.posts;

import com.obnerio.ilove.api.Pagination;

import java.io.Serializable;
import java.util.List;

public interface Posts extends Serializable {

    boolean isEmpty();

    int size();

    Pagination getPagination();

    List<Post> getPosts();

    Post get(int index);

    void updateWith(Post updatedPost);

    void remove(Post postToRemove);

    void movePostFirst(int postId);

    void moveImageFirst(int userPhotoId);
    
}
