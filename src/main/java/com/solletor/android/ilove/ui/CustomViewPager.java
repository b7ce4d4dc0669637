/*
 * ViewPager whose height becomes the larger of its given height and its tallest page, after which
 * every page is measured to that same height. Pages are read as fragments from the adapter, so
 * instantiateItem must return Fragment objects. canScroll always reports false, so the pager
 * changes page on a horizontal drag even over children that could scroll sideways themselves.
 */
package com.solletor.android.ilove.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CustomViewPager extends ViewPager {
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomViewPager(Context context) {
		super(context);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int exactHeightSpec = View.MeasureSpec.makeMeasureSpec(
				View.MeasureSpec.getSize(heightMeasureSpec), View.MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, exactHeightSpec);
		// After the EXACTLY pass this equals the given size, the floor that the tallest-page
		// search starts from.
		int largestChildHeight = getMeasuredHeight();
		int unspecifiedHeightSpec = View.MeasureSpec.makeMeasureSpec(
				View.MeasureSpec.getSize(exactHeightSpec),
				View.MeasureSpec.UNSPECIFIED);
		super.onMeasure(widthMeasureSpec, unspecifiedHeightSpec);

		// Grow to the tallest page
		if (getAdapter() != null) {
			PagerAdapter pagerAdapter = getAdapter();
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				// Example: given height 300 and pages measuring 200 and 450 under UNSPECIFIED, the
				// loop ends with 450; with pages of 200 and 250 it stays 300.
				Fragment f = (Fragment) pagerAdapter.instantiateItem(this, i);
				View child = f.getView();
				if (child != null && child.getVisibility() != View.GONE) {
					child.measure(widthMeasureSpec, unspecifiedHeightSpec);
				}
				// Called with the UNSPECIFIED spec, so this returns the child's measured height,
				// or 0 when the fragment has no view yet.
				int h = measureHeight(unspecifiedHeightSpec, child);
				if (h > largestChildHeight) {
					largestChildHeight = h;
				}
			}
		}
		setMeasuredDimension(getMeasuredWidth(), largestChildHeight);
		
		// Give every page the same height
		if (getAdapter() != null) {
			PagerAdapter pagerAdapter = getAdapter();
			// Second pass forces each visible page to exactly the chosen height so shorter pages
			// fill the pager.
			int childHeightSpec = View.MeasureSpec.makeMeasureSpec(largestChildHeight,
					View.MeasureSpec.EXACTLY);
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment f = (Fragment) pagerAdapter.instantiateItem(this, i);
				View child = f.getView();
				if (child != null && child.getVisibility() != View.GONE) {
					child.measure(widthMeasureSpec, childHeightSpec);
				}
			}
		}
	}

	private int measureHeight(int measureSpec, View view) {
		int result = 0;
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);

		if (specMode == View.MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {

			result = view == null ? 0 : view.getMeasuredHeight();
			if (specMode == View.MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

}
