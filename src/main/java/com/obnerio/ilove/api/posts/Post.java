/*
 * Contract for a feed post: fixed id, author, image and creation time, plus a mutable loving
 * count, loved-by-me flag, comment count and tags. updateWith copies that mutable state from
 * another copy of the post, which is how PostsImpl refreshes an entry in place.
 */
package com.obnerio.ilove.api.posts;

import com.obnerio.ilove.api.domain.UserPhoto;
import com.obnerio.ilove.api.domain.UserProfileBasic;

import java.io.Serializable;
import java.util.Date;

public interface Post extends Serializable {

    Integer getId();

    UserProfileBasic getAuthor();

    boolean isAuthor(String permalink);

    boolean isImageType();

    UserPhoto getImage();

    Date getCreatedAt();

    int getLovingCount();

    void setLovingCount(int lovingCount);

    boolean isLovedByMe();

    void setLovedByMe(boolean lovedByMe);

    int getCommentsCount();

    void setCommentsCount(int commentsCount);

    Tags getTags();

    void setTags(Tags tags);

    void updateWith(Post updatedPost);

}
