/*
 * Read-only contract for a post comment: id, text, author and creation time. PostCommentImpl
 * implements it.
 */
package com.obnerio.ilove.api.posts;

import com.obnerio.ilove.api.domain.UserProfileBasic;

import java.io.Serializable;
import java.util.Date;

public interface PostComment extends Serializable {

    int getId();

    String getText();

    UserProfileBasic getAuthor();

    Date getCreatedAt();

}
