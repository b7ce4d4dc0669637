/*
 * Defines the extra details shown for a match profile: its photos, shared passions and shared
 * friends.
 */
package com.obnerio.ilove.api.domain.passionmatch;

import java.io.Serializable;
import java.util.List;

public interface PassionMatchProfileDetails extends Serializable {

    List<PhotoDetail> getPhotos();

    List<SharedPassion> getSharedPassions();

    List<SharedFriend> getSharedFriends();

}
