/*
 * Immutable love record that equals any PostLove with the same id, with a hash derived from the id
 * alone. BY_NEWEST_COMPARATOR sorts loves newest first.
 */
package com.obnerio.ilove.api.posts;

import com.obnerio.ilove.api.domain.UserProfileBasic;

import java.util.Comparator;
import java.util.Date;

public class PostLoveImpl implements PostLove {

    private static final long serialVersionUID = 1L;

    public static final Comparator<PostLove> BY_NEWEST_COMPARATOR = new Comparator<PostLove>() {

        @Override
        public int compare(final PostLove left, final PostLove right) {
            // Negates the ascending comparison. For a later date against an earlier one, compareTo
            // returns a positive value, and the negation makes it negative, so the later love
            // sorts first. Both dates must be non-null.
            return -left.getCreatedAt().compareTo(right.getCreatedAt());
        }

    };

    private final int id;
    private final UserProfileBasic lover;
    private final Date createdAt;

    public PostLoveImpl(final int id, final UserProfileBasic lover,
            final Date createdAt) {
        this.id = id;
        this.lover = lover;
        this.createdAt = createdAt;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public UserProfileBasic getLover() {
        return lover;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean isEqual = false;
        if (obj instanceof PostLove) {
            final PostLove rhs = (PostLove) obj;
            isEqual = getId() == rhs.getId();
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Uses only the id, so it stays consistent with equals; id 3 hashes to 220.
        return id + 217;
    }
}
