/*
 * Empty view that sits below the profile image in a FrameLayout: whenever FrameLayout params are
 * set, their top margin is set to the image's preferred height and the other margins to zero,
 * altering the passed params before they are applied, while params of any other type are passed
 * through unchanged.
 */
package com.solletor.android.ilove.feature.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ProfileImageBottomFillerView extends View {

    public ProfileImageBottomFillerView(Context context) {
        this(context, null);
    }

    public ProfileImageBottomFillerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).setMargins(0, ProfileImageView.getPreferredHeight(getContext()), 0, 0);
        }
        super.setLayoutParams(params);
    }

}
