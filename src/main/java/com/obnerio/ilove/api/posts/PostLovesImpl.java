/*
 * Holds one page of loves and its Pagination. The varargs and list constructors chain down to the
 * two-argument one, supplying a PaginationImpl built from 1 and the list. The list is stored and
 * returned without copying.
 */
package com.obnerio.ilove.api.posts;

import com.obnerio.ilove.api.Pagination;
import com.obnerio.ilove.api.PaginationImpl;

import java.util.Arrays;
import java.util.List;

public class PostLovesImpl implements PostLoves {

    private static final long serialVersionUID = 1L;

    private final Pagination pagination;
    private final List<PostLove> loves;

    public PostLovesImpl(final PostLove... loves) {
        // Arrays.asList keeps the varargs array as a fixed-size backing list.
        this(Arrays.asList(loves));
    }

    public PostLovesImpl(final List<PostLove> loves) {
        this(new PaginationImpl(1, loves), loves);
    }

    public PostLovesImpl(final Pagination pagination,
            final List<PostLove> loves) {
        this.pagination = pagination;
        this.loves = loves;
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public int size() {
        return loves.size();
    }

    @Override
    public Pagination getPagination() {
        return pagination;
    }

    @Override
    public List<PostLove> getLoves() {
        return loves;
    }
}
