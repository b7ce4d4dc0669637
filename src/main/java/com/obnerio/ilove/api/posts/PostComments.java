/*
 * Read-only contract for one page of comments together with its Pagination.
 */
package com.obnerio.ilove.api.posts;

import com.obnerio.ilove.api.Pagination;

import java.io.Serializable;
import java.util.List;

public interface PostComments extends Serializable {

    boolean isEmpty();

    int size();

    Pagination getPagination();

    List<PostComment> getComments();
}
