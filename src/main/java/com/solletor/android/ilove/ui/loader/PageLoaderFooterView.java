/*
 * Footer view that shows a spinning image while more pages can load. The constructor inflates the
 * layout, builds an endlessly repeating full-turn rotation and starts hidden. onNewResult shows or
 * hides the spinner from the pagination's more-data flag. With keepVisible, the footer itself
 * stays on screen at action-bar height and only the spinner disappears.
 */
package com.solletor.android.ilove.ui.loader;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solletor.android.ilove.R;
import com.obnerio.ilove.api.Pagination;

public class PageLoaderFooterView extends LinearLayout {

    private static final int DEFAULT_ROTATION_ANIMATION_DURATION          = 600;

    private ImageView spinnerImage;

    private Animation rotateAnimation;
    private boolean keepVisible;


    public PageLoaderFooterView(final Context context) {
        this(context, false);
    }

    public PageLoaderFooterView(final Context context, boolean keepVisible) {
        super(context);
        this.keepVisible = keepVisible;

        LayoutInflater.from(context).inflate(R.layout.page_loader_footer_view, this, true);

        spinnerImage = (ImageView) findViewById(R.id.pull_to_refresh_image);

        // Pivots at half the image's own width and height, so it spins around its centre; each
        // turn takes 600 ms at constant speed and restarts forever.
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);

        if(keepVisible) {
            // Reads the theme's action bar height; if the attribute is absent, getDimension falls
            // back to 0 and no minimum height applies. The TypedArray is recycled once the value
            // has been read.
            TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
            int actionBarHeight = (int) styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();
            setMinimumHeight(actionBarHeight);
        }
        setBackgroundResource(R.color.ilove_white);
        // Starts hidden until a result reports more data.
        hideLoadingView();
    }

    public void onNewResult(Pagination pagination) {
        if(pagination.hasMoreData()) {
            showLoadingView();
        } else {
            hideLoadingView();
        }
    }

    public void showLoadingView() {
        setVisibility(View.VISIBLE);
        spinnerImage.setVisibility(View.VISIBLE);
        // The animation is restarted on each call, even if the view is already visible.
        spinnerImage.startAnimation(rotateAnimation);

    }

    public void hideLoadingView() {
        // Without keepVisible the whole footer collapses and frees its space; with it, the footer
        // stays as an empty white band of its minimum height.
        if(!keepVisible) {
            setVisibility(View.GONE);
        }
        spinnerImage.clearAnimation();
        spinnerImage.setVisibility(View.GONE);
    }
}
