/*
 * Holds one page of comments and its Pagination. The varargs and list constructors chain down to
 * the two-argument one, supplying a PaginationImpl built from 1 and the list. The list is stored
 * and returned as given, without copying, and isEmpty is derived from size.
 */
package com.obnerio.ilove.api.posts;

import com.obnerio.ilove.api.Pagination;
import com.obnerio.ilove.api.PaginationImpl;

import java.util.Arrays;
import java.util.List;

public class PostCommentsImpl implements PostComments {

    private static final long serialVersionUID = 1L;

    private final Pagination pagination;
    private final List<PostComment> comments;

    public PostCommentsImpl(final PostComment... comments) {
        // Arrays.asList returns a fixed-size list backed by the varargs array.
        this(Arrays.asList(comments));
    }

    public PostCommentsImpl(final List<PostComment> comments) {
        this(new PaginationImpl(1, comments), comments);
    }

    public PostCommentsImpl(final Pagination pagination,
            final List<PostComment> comments) {
        this.pagination = pagination;
        this.comments = comments;
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public int size() {
        return comments.size();
    }

    @Override
    public Pagination getPagination() {
        return pagination;
    }

    @Override
    public List<PostComment> getComments() {
        return comments;
    }

}
