/*
 * Holds the three detail lists by reference, without copying or checking them. A caller that
 * changes a list after construction changes what the getters return.
 */
package com.obnerio.ilove.api.domain.passionmatch;

import java.util.List;

public class PassionMatchProfileDetailsImpl implements PassionMatchProfileDetails {

    private static final long serialVersionUID = 1L;

    private final List<PhotoDetail> photos;
    private final List<SharedPassion> sharedPassions;
    private final List<SharedFriend> sharedFriends;

    public PassionMatchProfileDetailsImpl(List<PhotoDetail> photos, List<SharedPassion> sharedPassions,
            List<SharedFriend> sharedFriends) {
        this.photos = photos;
        this.sharedPassions = sharedPassions;
        this.sharedFriends = sharedFriends;
    }

    @Override
    public List<PhotoDetail> getPhotos() {
        return photos;
    }

    @Override
    public List<SharedPassion> getSharedPassions() {
        return sharedPassions;
    }

    @Override
    public List<SharedFriend> getSharedFriends() {
        return sharedFriends;
    }

}
