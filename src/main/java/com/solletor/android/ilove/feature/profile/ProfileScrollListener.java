/*
 * Drives a parallax profile image, fades the profile header and posts scroll position as FIRST,
 * MIDDLE or END events on the app Bus. onScroll moves the image by half the anchor view's offset
 * and sets the header alpha from how far the anchor has scrolled off. It fires position events as
 * that alpha changes, then onScrollPositionChanged handles positions past the first row.
 * lastScrollState keeps the last reported state so repeats can be skipped, and re-posted when a
 * scroll settles. Views are held weakly, and each step skips those already collected.
 */
package com.solletor.android.ilove.feature.profile;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.squareup.otto.Bus;

import java.lang.ref.WeakReference;

public class ProfileScrollListener implements AbsListView.OnScrollListener {

    private final WeakReference<ViewGroup> anchorView;

    private final WeakReference<ViewGroup> headerViewReference;

    private final WeakReference<ProfileImageView> parallaxedImageView;

    private final Context context;

    /**
     * MAX_VALUE makes sure the first computed alpha differs and gets applied.
     */
    private float lastAlpha = Float.MAX_VALUE;
    private Bus bus;

    private ScrollEvents.ScrollPositionState lastScrollState;

    public ProfileScrollListener(Context context, ViewGroup anchorView, ProfileImageView parallaxedImageView) {
        this.context = context;
        this.anchorView = new WeakReference<ViewGroup>(anchorView);
        this.parallaxedImageView = new WeakReference<ProfileImageView>(parallaxedImageView);
        // The header is looked up once, inside the anchor view.
        this.headerViewReference = new WeakReference<ViewGroup>((ViewGroup)anchorView.findViewById(R.id.profile_activity_header));
    }

    public void reset() {
        fire(ScrollEvents.ScrollPositionState.FIRST);
        // fire sets lastScrollState to FIRST, so it is cleared afterwards and the next onScroll
        // starts with no remembered state.
        lastAlpha = Float.MAX_VALUE;
        lastScrollState = null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Once scrolling goes idle or flings, the last state is posted again; it can be null if
        // nothing has fired yet.
        if (SCROLL_STATE_TOUCH_SCROLL != scrollState) {
            fire(lastScrollState);
        }
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // the listener may be called before the list has any items
        if (totalItemCount == 0) {
            return;
        }

        final ProfileImageView imageView = this.parallaxedImageView.get();
        final ViewGroup view = this.anchorView.get();
        if (imageView != null && imageView.getDrawable() != null) {
            if (view != null) {
                // getTop returns an int, so the halving is integer division: a top of -301 gives
                // -150.
                float backTop = view.getTop() / 2;
                imageView.setParallaxTop((int)backTop);
            }
        }
        final ViewGroup headerView = headerViewReference.get();
        if (view != null && headerView != null) {
            float top = - view.getTop();
            float height = view.getHeight();
            if (height > 0) {
                // Example: height 400 scrolled by 100 gives 1 - 0.325 = 0.675, truncated to 0.67;
                // alpha reaches zero once about 77% of the height is off screen.
                float alphaRound = Math.min(1.0f - (top / height) * 1.3f, 1.0f);
                float alpha = (int) (alphaRound * 100) / 100.0f;
                if (alpha != lastAlpha) {
                    // Negative values are neither applied nor remembered, so the header keeps its
                    // last non-negative alpha.
                    if (alpha >= 0.0) {
                        headerView.setAlpha(alpha);
                        lastAlpha = alpha;
                    }
                    if (alpha >= 0.55f) {
                        if (0 == firstVisibleItem) {
                            fire(ScrollEvents.ScrollPositionState.FIRST);
                        }
                    }
                    else if (ScrollEvents.ScrollPositionState.END != lastScrollState && firstVisibleItem+visibleItemCount == totalItemCount) {
                        fire(ScrollEvents.ScrollPositionState.END);
                    }
                    else if (ScrollEvents.ScrollPositionState.MIDDLE != lastScrollState && firstVisibleItem == 0) {
                        fire(ScrollEvents.ScrollPositionState.MIDDLE);
                    }
                }
            } else {
                headerView.setAlpha(1.0f);
            }
        }

        onScrollPositionChanged(firstVisibleItem, visibleItemCount, totalItemCount);
    }

    protected void onScrollPositionChanged(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With the first row gone, END is posted on every call while the last row is visible;
        // other positions record MIDDLE without posting.
        if (firstVisibleItem != 0) {
            if (firstVisibleItem+visibleItemCount == totalItemCount) {
                fire(ScrollEvents.ScrollPositionState.END);
            }
            else if (ScrollEvents.ScrollPositionState.MIDDLE != lastScrollState) {
                lastScrollState = ScrollEvents.ScrollPositionState.MIDDLE;
            }
        }
    }

    protected void fire(ScrollEvents.ScrollPositionState state) {
        this.lastScrollState = state;
        getBus().post(new ScrollEvents.ScrollPositionEvent(state));
    }

    private Bus getBus() {
        if (bus == null) {
            bus = ApplicationUtils.getBus(context);
        }
        return bus;
    }
}
