/*
 * Immutable tag whose identity is its id plus its type: equals accepts any Tag implementation with
 * both equal, and hashCode uses the id alone, so equal tags always hash alike.
 */
package com.obnerio.ilove.api.posts;

public class TagImpl implements Tag {

    private static final long serialVersionUID = 1L;

    private final int id;
    private final String key;
    private final String title;
    private final TagType tagType;

    public TagImpl(final int id, final String key, final String title, final TagType tagType) {
        this.id = id;
        this.key = key;
        this.title = title;
        this.tagType = tagType;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public TagType getTagType() {
        return tagType;
    }

    /**
     * Tags are equal when they have the same id and type; key and title are not compared.
     */
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof Tag)) {
            return false;
        }
        final Tag rhs = (Tag) obj;
        // A hashtag and a passion with the same id are different tags, even when their key and
        // title match.
        return id == rhs.getId() && tagType == rhs.getTagType();
    }

    @Override
    public int hashCode() {
        // The type is left out, so a hashtag and a passion that share an id hash alike but stay
        // unequal.
        return id + 217;
    }
}
