/*
 * An ImageView whose height follows from its width and the drawable's proportions. stretchedHeight
 * is shared with the rounded variants, and normal ImageView measuring is used whenever no height
 * can be computed.
 */
package com.solletor.android.ilove.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that takes the width it is given and a height that keeps its image's aspect ratio.
 */
public class StretchyImageView extends ImageView {

	public StretchyImageView(Context context) {
		super(context);
	}

	public StretchyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StretchyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int height = stretchedHeight(getDrawable(), widthMeasureSpec);
		if (height < 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	/**
	 * The height that keeps the drawable's aspect ratio at the given width, or -1 when the width is
	 * not known or the drawable has no size.
	 */
	static int stretchedHeight(Drawable drawable, int widthMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		// UNSPECIFIED means the width size carries no limit, so no ratio is applied.
		if (drawable == null || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return -1;
		}
		// Integer division rounds down: a width of 333 with a 640x480 image gives 333*480/640 =
		// 249.
		return width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
	}
}
