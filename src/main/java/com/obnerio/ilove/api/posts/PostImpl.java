/*
 * Feed post whose id, author, type tag, payload and creation time are fixed at construction; the
 * loving count, loved-by-me flag, comment count and tags change through setters. The payload is
 * typed Object and getImage reads it as a UserPhoto. isImageType checks the type tag. updateWith
 * pulls the mutable fields from another Post, plus the caption for image posts. equals and
 * hashCode use only the id.
 */
package com.obnerio.ilove.api.posts;

import com.obnerio.ilove.api.domain.UserPhoto;
import com.obnerio.ilove.api.domain.UserProfileBasic;

import java.util.Date;

public class PostImpl implements Post {

    private static final long serialVersionUID = 1L;

    private final Integer id;
    private final UserProfileBasic author;
    /**
     * Compared with "Image" ignoring case, so "image" and "IMAGE" both count as image posts.
     */
    private final String objectType;
    /**
     * Stored untyped. getImage casts it to UserPhoto and throws ClassCastException if it holds
     * another type.
     */
    private final Object object;
    private final Date createdAt;

    private int lovingCount;
    private boolean lovedByMe;
    private int commentsCount;
    private Tags tags;

    public PostImpl(final Integer id, final UserProfileBasic author,
            final String objectType, final Object object,
            final Date createdAt, final int lovingCount,
            final boolean lovedByMe, final int commentsCount,
            final Tags tags) {
        this.id = id;
        this.author = author;
        this.objectType = objectType;
        this.object = object;
        this.createdAt = createdAt;
        this.lovingCount = lovingCount;
        this.lovedByMe = lovedByMe;
        this.commentsCount = commentsCount;
        this.tags = tags;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public UserProfileBasic getAuthor() {
        return author;
    }

    @Override
    public boolean isAuthor(final String permalink) {
        // Case-insensitive permalink match. Requires a non-null author whose permalink is
        // non-null, or it throws NullPointerException.
        return getAuthor().getPermalink().equalsIgnoreCase(permalink);
    }

    @Override
    public boolean isImageType() {
        return "Image".equalsIgnoreCase(objectType);
    }

    @Override
    public UserPhoto getImage() {
        // A null payload returns null without failing, because casting null always succeeds.
        // PostsImpl.moveImageFirst relies on this when it checks for null.
        return (UserPhoto) object;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public int getLovingCount() {
        return lovingCount;
    }

    @Override
    public void setLovingCount(final int lovingCount) {
        this.lovingCount = lovingCount;
    }

    @Override
    public boolean isLovedByMe() {
        return lovedByMe;
    }

    @Override
    public void setLovedByMe(final boolean lovedByMe) {
        this.lovedByMe = lovedByMe;
    }

    @Override
    public int getCommentsCount() {
        return commentsCount;
    }

    @Override
    public void setCommentsCount(final int commentsCount) {
        this.commentsCount = commentsCount;
    }

    @Override
    public Tags getTags() {
        return tags;
    }

    @Override
    public void setTags(final Tags tags) {
        this.tags = tags;
    }

    @Override
    public void updateWith(final Post updatedPost) {
        // Copies the counters, flag and tags. The id, author, type, creation time and the image
        // object itself are kept; only the image's caption is replaced.
        setCommentsCount(updatedPost.getCommentsCount());
        setLovedByMe(updatedPost.isLovedByMe());
        setLovingCount(updatedPost.getLovingCount());
        setTags(updatedPost.getTags());
        // Only this post's type is checked. updatedPost must then also return a non-null image, or
        // getCaption throws NullPointerException.
        if (isImageType()) {
            getImage().setCaption(updatedPost.getImage().getCaption());
        }
    }

    @Override
    public boolean equals(final Object obj) {
        boolean isEqual;
        // Only another PostImpl can be equal. The ids are boxed Integers, so they are compared
        // with equals rather than ==, and the other post's id must be non-null.
        if (!(obj instanceof PostImpl)) {
            isEqual = false;
        } else {
            final PostImpl rhs = (PostImpl) obj;
            isEqual = rhs.getId().equals(getId());
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Unboxes id, so it requires a non-null id; id 10 hashes to 227.
        return id + 217;
    }
}
