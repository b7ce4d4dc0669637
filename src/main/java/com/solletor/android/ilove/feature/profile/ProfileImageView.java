/*
 * ImageView whose measured height is pinned to 65% of the display, with its image scaled by a
 * matrix to cover its width and its height plus its top offset, centering oversized images
 * horizontally. setImageDrawable recomputes the matrix for each new image, and setParallaxTop
 * recomputes it on each top change once an image has been found wider than the view.
 */
package com.solletor.android.ilove.feature.profile;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solletor.android.ilove.ui.ViewUtils;

/**
 * A view for displaying a profile image. Behaves as an {@link ImageView} except that its <em>measured height</em> will
 * <em>always</em> be equal to {@link #getPreferredHeight(Context)}.
 */
public class ProfileImageView extends ImageView {

    private boolean horizontalParallax;

    public ProfileImageView(Context context) {
        super(context);
    }

    public ProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height set by the superclass is replaced, whatever the measure spec asked for.
        setMeasuredDimension(getMeasuredWidth(), getPreferredHeight(getContext()));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateImageDrawable(drawable);
    }

    public void setParallaxTop(int top) {
        // Moving the top changes the height used for scaling, so the matrix is redone only for
        // images already found wider than the view.
        super.setTop(top);
        if (horizontalParallax) {
            updateImageDrawable(getDrawable());
        }
    }

    /**
     * Scales the drawable so that it covers the view (including its top offset) and centers it horizontally when it
     * is wider than the view.
     */
    private void updateImageDrawable(Drawable drawable) {
        if (drawable != null) {
            Matrix matrix = getImageMatrix();
            matrix.reset();
            // Before the first measure the display width and preferred height are used, so an
            // image set early is still scaled.
            float viewWidth = getMeasuredWidth() == 0 ? getDefaultWidth() : getMeasuredWidth();
            float viewHeight = getMeasuredHeight() == 0 ? getDefaultHeight() : getMeasuredHeight();
            // Adding the top offset makes the image also cover the area uncovered when the view
            // moves; for example, height 832 at top 100 scales to 932.
            viewHeight = viewHeight + getTop();
            final float drawableWidth = drawable.getIntrinsicWidth();
            final float drawableHeight = drawable.getIntrinsicHeight();
            final float widthScale = viewWidth / drawableWidth;
            final float heightScale = viewHeight / drawableHeight;
            // The larger scale makes the image cover both dimensions; for a 720x832 view at top 0
            // and a 1000x1000 image, scales 0.72 and 0.832 give 0.832 and a scaled width of 832.
            final float scaleFactor = Math.max(widthScale, heightScale);
            final int scaledWidth = (int) (scaleFactor * drawableWidth);
            if (scaledWidth > viewWidth) { // oversized and awaiting parallax top
                // Shifts the image left by half its overflow to center it: (832 - 720) / 2 gives
                // dx = -56.
                float dx = -(scaledWidth - viewWidth) / 2;
                matrix.preTranslate(dx, 0);
                horizontalParallax = true;
            }
            matrix.preScale(scaleFactor, scaleFactor);
            setImageMatrix(matrix);
        }
    }

    private float getDefaultWidth() {
        return ViewUtils.getDisplay(getContext()).getWidth();
    }

    private float getDefaultHeight() {
        return getPreferredHeight(getContext());
    }

    public static int getPreferredHeight(Context context) {
        // For a display height of 1280 this gives 832, truncated to an int.
        float preferredHeight = ViewUtils.getDisplay(context).getHeight() * 0.65f;
        return (int) preferredHeight;
    }
}
