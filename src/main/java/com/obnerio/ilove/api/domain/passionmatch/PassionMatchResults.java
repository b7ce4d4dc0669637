/*
 * Collects the ids of liked and disliked profiles until reset. Each list is created on the first
 * add of its kind, and the has methods treat a null list the same as an empty one.
 */
package com.obnerio.ilove.api.domain.passionmatch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The likes and dislikes given to profiles.
 */
public class PassionMatchResults implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Integer> dislikes;
    private List<Integer> likes;

    public boolean isEmpty() {
        return !hasLikes() && !hasDislikes();
    }

    public boolean hasLikes() {
        return likes != null && !likes.isEmpty();
    }

    public List<Integer> getLikes() {
        return Collections.unmodifiableList(likes);
    }

    public boolean addLikes(PassionMatchProfile profile) {
        if (likes == null) {
            likes = new ArrayList<Integer>();
        }

        likes.add(profile.getId());
        // Records the like, then returns the profile's own hasLikedMe value, so the caller learns
        // in one call whether the like is mutual.
        return profile.hasLikedMe();
    }

    public boolean hasDislikes() {
        return dislikes != null && !dislikes.isEmpty();
    }

    public List<Integer> getDislikes() {
        return Collections.unmodifiableList(dislikes);
    }

    public void addDislikes(PassionMatchProfile profile) {
        if (dislikes == null) {
            dislikes = new ArrayList<Integer>();
        }

        dislikes.add(profile.getId());
    }

    /**
     * Empties the lists but keeps them, so isEmpty becomes true while the list objects are reused.
     */
    public void reset() {
        if (hasLikes()) {
            likes.clear();
        }

        if (hasDislikes()) {
            dislikes.clear();
        }
    }

}
