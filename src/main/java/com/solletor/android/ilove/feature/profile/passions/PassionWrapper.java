/*
 * Decorates a Passion with two local UI flags, selected and confirmed, and forwards the Passion
 * methods to the wrapped instance, so setType writes through to it. isShared, isRecommended and
 * isOwned read the flags of the current type. Equality compares only ids and requires both sides
 * to be wrappers, so a wrapper never equals a bare Passion. The hash code comes from the wrapped
 * passion.
 */
package com.solletor.android.ilove.feature.profile.passions;

import com.obnerio.ilove.api.domain.ImageUri;
import com.obnerio.ilove.api.domain.profile.passions.Passion;
import com.obnerio.ilove.api.domain.profile.passions.PassionType;

public class PassionWrapper implements Passion {

    private final Passion passion;

    /**
     * Kept only on the wrapper, so a new wrapper around the same passion starts unselected.
     */
    private boolean selected;
    /**
     * Like selected, it starts false and lives only on this wrapper.
     */
    private boolean confirmed;

    public PassionWrapper(Passion passion) {

        this.passion = passion;

    }

    public boolean isSelected() {

        return selected;

    }

    public void setSelected(boolean selected) {

        this.selected = selected;

    }

    public boolean isConfirmed() {

        return confirmed;

    }

    public void setConfirmed(boolean confirmed) {

        this.confirmed = confirmed;

    }

    @Override
    public Integer getId() {

        return passion.getId();

    }

    @Override
    public String getName() {

        return passion.getName();

    }

    @Override
    public String getFbLikeId() {

        return passion.getFbLikeId();

    }

    @Override
    public String getCategory() {

        return passion.getCategory();

    }

    public boolean isShared() {

        return getType().isShared();

    }

    public boolean isRecommended() {

        return getType().isRecommended();

    }

    public boolean isOwned() {

        return getType().isOwned();

    }

    @Override
    public PassionType getType() {

        return passion.getType();

    }

    @Override
    public void setType(PassionType type) {

        passion.setType(type);

    }

    @Override
    public ImageUri getImageUri() {

        return passion.getImageUri();

    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof PassionWrapper)) {
            return false;
        }

        PassionWrapper rhs = (PassionWrapper) obj;

        // Two wrappers around different Passion objects with the same id, say 7 and 7, compare
        // equal.
        return getId().equals(rhs.getId());

    }

    @Override
    public int hashCode() {

        return passion.hashCode();

    }

    @Override
    public String toString() {

        return passion.toString();

    }

}
