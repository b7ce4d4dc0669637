/*
 * Fixed-height spacer whose height is read once from the theme when the view is built.
 */
package com.solletor.android.ilove.feature;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

/**
 * Empty list footer as tall as the bottom action bar (one action bar height), so the last rows can
 * be scrolled above the bar; the companion of {@link BottomActionBarHook}.
 */
public class BottomActionBarFooterSpace extends View {

	private final int height;

	public BottomActionBarFooterSpace(Context context) {
		super(context);
		TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
		// getDimension returns pixels, or 0 when the theme lacks actionBarSize; the cast drops any
		// fraction, so 56.7 becomes 56.
		height = (int) styledAttributes.getDimension(0, 0);
		styledAttributes.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width follows the parent's spec, while the height spec is ignored.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}
}
