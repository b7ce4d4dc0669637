/*
 * Read-only contract for one love on a post: its id, the user who gave it and when it was created.
 */
package com.obnerio.ilove.api.posts;

import com.obnerio.ilove.api.domain.UserProfileBasic;

import java.io.Serializable;
import java.util.Date;

public interface PostLove extends Serializable {

    int getId();

    UserProfileBasic getLover();

    Date getCreatedAt();

}
