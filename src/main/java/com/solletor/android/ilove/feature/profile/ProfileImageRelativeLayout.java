/*
 * RelativeLayout whose minimum height is fixed at construction to ProfileImageView's preferred
 * height, so it keeps at least the image's height.
 */
package com.solletor.android.ilove.feature.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ProfileImageRelativeLayout extends RelativeLayout {

    public ProfileImageRelativeLayout(Context context) {
        this(context, null);
    }

    public ProfileImageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(ProfileImageView.getPreferredHeight(getContext()));
    }

}
