/*
 * A RoundedProfileImageView that measures itself with StretchyImageView.stretchedHeight and can
 * lay a dark filter over its picture.
 */
package com.solletor.android.ilove.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

/**
 * Round profile picture that takes the width it is given and keeps its image's aspect ratio; it
 * can be darkened, e.g. while a passion match card is dragged.
 */
public class RoundedProfileStretchyImageView extends RoundedProfileImageView {

	/**
	 * Half-transparent black laid over the picture.
	 */
	private static final int DARKEN_COLOR = Color.argb(0x80, 0, 0, 0);

	public RoundedProfileStretchyImageView(Context context) {
		super(context);
	}

	public RoundedProfileStretchyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedProfileStretchyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void darken() {
		// SRC_ATOP paints the colour only over pixels the image has drawn, at about 50% alpha
		// (0x80 of 0xFF); undarken removes it with clearColorFilter.
		setColorFilter(DARKEN_COLOR, PorterDuff.Mode.SRC_ATOP);
	}

	public void undarken() {
		clearColorFilter();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int height = StretchyImageView.stretchedHeight(getDrawable(), widthMeasureSpec);
		// -1 means no usable ratio, so the parent class's own measurement applies.
		if (height < 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}
}
