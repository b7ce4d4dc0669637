/*
 * Holds one photo; every field is fixed at construction except the caption. The constructor
 * rewrites the image URL into a pattern before wrapping it in an ImageUri.
 */
package com.obnerio.ilove.api.domain;

import java.net.URI;
import java.util.Comparator;

public class UserPhotoImpl implements UserPhoto {
    private static final long serialVersionUID = 1L;
    /**
     * Orders photos by ascending id.
     */
    public final static Comparator<UserPhoto> BY_UPLOADED_COMPARATOR = new Comparator<UserPhoto>() {
        public int compare(UserPhoto aPhoto, UserPhoto anotherPhoto) {
            return aPhoto.getId() - anotherPhoto.getId();
        }
    };

    private final String permalink;
    private final ImageUri imageUri;
    private final int id;
    private String caption;
    private final ModerationState moderationState;

    public UserPhotoImpl(String permalink, URI url, int id, String caption, ModerationState moderationState) {
        this.permalink = permalink;
        this.imageUri = new ImageUri(fix(url));
        this.id = id;
        this.moderationState = moderationState;
        this.caption = caption;
    }

    public String getPermalink() {
        return this.permalink;
    }

    /**
     * Compares case-insensitively with this photo's permalink, so the stored permalink must not be
     * null.
     */
    public boolean isAuthor(String permalink) {
        return this.getPermalink().equalsIgnoreCase(permalink);
    }

    public ImageUri getUrl() {
        return imageUri;
    }

    public int getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public ModerationState getModerationState() {
        return moderationState;
    }

    /**
     * Replaces every "photo_large" and "original" in the URL with ":style", so
     * ".../original/5.jpg" becomes ".../:style/5.jpg"; a null url throws NullPointerException.
     */
    private URI fix(URI url) {
        return URI.create(url.toString().replace("photo_large", ":style").replace("original", ":style"));
    }

}
