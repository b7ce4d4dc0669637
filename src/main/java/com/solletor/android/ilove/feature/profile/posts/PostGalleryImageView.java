/*
 * Exposes the intrinsic size of whatever drawable the view currently shows, so a caller can split
 * a row between two pictures. All three queries read getDrawable() on each call, so they follow
 * the latest image set, and they fall back to false or 0 while nothing is set.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Gallery image that tells the size of the picture loaded into it, so that a row can share its
 * width between two pictures.
 */
public class PostGalleryImageView extends ImageView {

    public PostGalleryImageView(Context context) {
        super(context);
    }

    public PostGalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostGalleryImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True once a picture is loaded.
     */
    public boolean isReady() {
        return getDrawable() != null;
    }

    /**
     * Width of the loaded picture, 0 when none is loaded.
     */
    public int getImageWidth() {
        Drawable drawable = getDrawable();
        // Drawables without a natural size, such as a plain colour, report -1 here, so a caller
        // dividing by this should check for values at or below 0.
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    /**
     * Height of the loaded picture, 0 when none is loaded.
     */
    public int getImageHeight() {
        Drawable drawable = getDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }
}
