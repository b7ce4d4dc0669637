/*
 * Passes only the END scroll position on to the parent ProfileScrollListener's fire and drops
 * every other state. The profile screen thus reacts only when the list reaches its end.
 */
package com.solletor.android.ilove.feature.profile;

import android.content.Context;
import android.view.ViewGroup;

public class MyProfileScrollListener extends ProfileScrollListener {

    public MyProfileScrollListener(Context androidContext, ViewGroup headerGroup, ProfileImageView parallaxedImageView) {
        super(androidContext, headerGroup, parallaxedImageView);
    }

    @Override
    protected void fire(ScrollEvents.ScrollPositionState scrollState) {
        if (ScrollEvents.ScrollPositionState.END == scrollState) {
            super.fire(scrollState);
        }
    }

}
