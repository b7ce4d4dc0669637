/*
 * A rounded image that measures like StretchyImageView, through the same stretchedHeight helper:
 * the full width of the spec and the matching height.
 */
package com.solletor.android.ilove.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Rounded image that takes the width it is given and keeps its image's aspect ratio.
 */
public class RoundedStretchyImageView extends RoundedImageView {

	public RoundedStretchyImageView(Context context) {
		super(context);
	}

	public RoundedStretchyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedStretchyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int height = StretchyImageView.stretchedHeight(getDrawable(), widthMeasureSpec);
		if (height < 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// The height spec is not consulted here, so once there is an image, a parent's height
			// limit does not cap the view.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}
}
