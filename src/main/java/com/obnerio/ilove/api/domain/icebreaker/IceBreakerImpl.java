/*
 * Holds one ice breaker whose values are fixed at construction. The constructor wraps the raw URI
 * in an ImageUri once, and the getter returns that same object each time. BY_CREDITS_COMPARATOR
 * orders any IceBreaker implementation by its credits.
 */
package com.obnerio.ilove.api.domain.icebreaker;

import com.obnerio.ilove.api.domain.ImageUri;

import java.net.URI;
import java.util.Comparator;

public class IceBreakerImpl implements IceBreaker {

    private static final long serialVersionUID = 1L;
    
    /**
     * Sorts in ascending order of credits, for example 5 before 10, because Integer.compareTo
     * returns a negative value there; both credits must be non-null, or compareTo throws.
     */
    public static final Comparator<IceBreaker> BY_CREDITS_COMPARATOR = new Comparator<IceBreaker>(){
        
        @Override
        public int compare(IceBreaker anIceBreaker, IceBreaker anotherIceBreaker){
            return anIceBreaker.getCredits().compareTo(anotherIceBreaker.getCredits());
        }
    };

    private final Integer id;
    private final ImageUri imageUri;
    private final Integer credits;
    private final String description;

    public IceBreakerImpl(Integer id, URI imageUri, Integer credits, String description) {
        this.id = id;
        this.imageUri = new ImageUri(imageUri);
        this.credits = credits;
        this.description = description;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public ImageUri getImageUri() {
        return imageUri;
    }

    @Override
    public Integer getCredits() {
        return credits;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Starts from the fixed class name, so a subclass still prints as IceBreakerImpl.
        StringBuilder sb = new StringBuilder(IceBreakerImpl.class.getName());
        sb.append(":{id=").append(getId());
        sb.append(";imageUri=").append(getImageUri());
        sb.append(";credits=").append(getCredits());
        sb.append(";description=").append(getDescription());
        sb.append("}");
        return sb.toString();
    }

}
