/*
 * Immutable comment whose equality and hash depend only on the id, so two instances with the same
 * id but different text are equal. BY_OLDEST_FIRST_COMPARATOR orders comments by creation time,
 * ascending.
 */
package com.obnerio.ilove.api.posts;

import com.obnerio.ilove.api.domain.UserProfileBasic;

import java.util.Comparator;
import java.util.Date;

public class PostCommentImpl implements PostComment {

    private static final long serialVersionUID = 1L;

    /**
     * Both dates must be non-null, or compareTo throws NullPointerException. Suitable for
     * Collections.sort.
     */
    public static final Comparator<PostComment> BY_OLDEST_FIRST_COMPARATOR = new Comparator<PostComment>() {

        @Override
        public int compare(final PostComment left, final PostComment right) {
            return left.getCreatedAt().compareTo(right.getCreatedAt());
        }

    };

    private final int id;
    private final String text;
    private final UserProfileBasic author;
    private final Date createdAt;

    public PostCommentImpl(final int id, final String text,
            final UserProfileBasic author, final Date createdAt) {
        this.id = id;
        this.text = text;
        this.author = author;
        this.createdAt = createdAt;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public UserProfileBasic getAuthor() {
        return author;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean isEqual = false;
        // Accepts any PostComment implementation and compares ids, so id 7 equals any other
        // PostComment with id 7.
        if (obj instanceof PostComment) {
            final PostComment rhs = (PostComment) obj;
            isEqual = getId() == rhs.getId();
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Uses only the id, so it stays consistent with equals; id 5 hashes to 222.
        return id + 217;
    }
}
