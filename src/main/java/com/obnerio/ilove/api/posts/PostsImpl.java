/*
 * Mutable, ordered page of posts with its Pagination, plus helpers to refresh, remove and reorder
 * entries in place. Lookups by post id or image id scan the list and act on the first match;
 * moveToFirst then removes that post and reinserts it at index 0. getPosts returns a read-only
 * view, so changes must go through this class. The list constructors store the given list as is,
 * so it must be modifiable for remove and the move methods.
 */
package com.obnerio.ilove.api.posts;

import com.obnerio.ilove.api.Pagination;
import com.obnerio.ilove.api.PaginationImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PostsImpl implements Posts {

    private static final long serialVersionUID = 1L;

    /**
     * Newest first, by negating Date.compareTo. createdAt must be non-null on both posts.
     */
    public static final Comparator<Post> BY_NEWEST_COMPARATOR = new Comparator<Post>() {

        @Override
        public int compare(final Post left, final Post right) {
            return -left.getCreatedAt().compareTo(right.getCreatedAt());
        }

    };

    private final Pagination pagination;
    private final List<Post> posts;

    /**
     * The varargs are copied into a modifiable list, so remove and move work.
     */
    public PostsImpl(final Post... posts) {
        this(new ArrayList<Post>(Arrays.asList(posts)));
    }

    public PostsImpl(final List<Post> posts) {
        this(new PaginationImpl(1, posts), posts);
    }

    public PostsImpl(final Pagination pagination,
            final List<Post> posts) {
        this.pagination = pagination;
        this.posts = posts;
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public int size() {
        return posts.size();
    }

    @Override
    public Pagination getPagination() {
        return pagination;
    }

    @Override
    public List<Post> getPosts() {
        // Unmodifiable view of the live list. Later moves and removals show through it, but
        // writing through it throws UnsupportedOperationException.
        return Collections.unmodifiableList(posts);
    }

    @Override
    public Post get(final int index) {
        return posts.get(index);
    }

    @Override
    public void updateWith(final Post updatedPost) {
        for (final Post post : posts) {
            // Ids are boxed Integers compared with equals. Only the first match is updated, and if
            // none matches the list is left unchanged.
            if (post.getId().equals(updatedPost.getId())) {
                post.updateWith(updatedPost);
                break;
            }
        }
    }

    @Override
    public void remove(final Post postToRemove) {
        // List.remove(Object) uses equals, so for PostImpl the first post with the same id is
        // removed, even if it is a different instance.
        posts.remove(postToRemove);
    }

    @Override
    public void movePostFirst(final int postId) {
        Post postToMoveFirst = null;
        for (final Post post : posts) {
            // postId is autoboxed to Integer, so equals compares values: 42 matches a post whose
            // getId() is 42.
            if (post.getId().equals(postId)) {
                postToMoveFirst = post;
                break;
            }
        }
        moveToFirst(postToMoveFirst);
    }

    @Override
    public void moveImageFirst(final int userPhotoId) {
        // Only the first post whose image id matches is moved. An unknown id leaves the order
        // unchanged.
        Post postToMoveFirst = null;
        for (final Post post : posts) {
            // Posts without an image are skipped.
            if (post.getImage() != null && post.getImage().getId() == userPhotoId) {
                postToMoveFirst = post;
                break;
            }
        }
        moveToFirst(postToMoveFirst);
    }

    private void moveToFirst(final Post postToMoveFirst) {
        // Null means no post matched, so nothing is reordered.
        if (postToMoveFirst != null) {
            // Removing before inserting keeps the post in the list once. Moving C in [A, B, C]
            // gives [C, A, B], and moving a post that is already first leaves the order as it was.
            posts.remove(postToMoveFirst);
            posts.add(0, postToMoveFirst);
        }
    }

}
