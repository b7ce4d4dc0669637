/*
 * In onDraw, clips the normal ImageView drawing to a rounded rectangle over the whole view, then
 * strokes an optional border on top. Radius, border width and colour setters each trigger a
 * redraw. The initial border width of 0 draws no border, and a radius of 0 skips the clipping.
 */
package com.solletor.android.ilove.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to a rounded rectangle, with an optional border along its
 * edge. A radius of at least half the side gives a circle.
 */
public class RoundedImageView extends ImageView {

	private float cornerRadius;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context) {
		super(context);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(0);
	}

	public float getCornerRadius() {
		return cornerRadius;
	}

	public void setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
		invalidate();
	}

	public void setBorderWidth(int borderWidth) {
		borderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		borderPaint.setColor(borderColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		// Example: a radius of 100 on a 120x80 view is capped at 40, which gives semicircular
		// short ends.
		final float radius = Math.min(cornerRadius, Math.min(rect.width(), rect.height()) / 2);

		if (radius > 0) {
			clipPath.reset();
			clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
			// save and restore confine the clip to the image, so later drawing on this canvas is
			// not clipped by it.
			canvas.save();
			canvas.clipPath(clipPath);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}

		final float borderWidth = borderPaint.getStrokeWidth();
		if (borderWidth > 0) {
			// The stroke is centred on its path, so the path is inset by half the width to keep
			// the whole border inside the view.
			rect.inset(borderWidth / 2, borderWidth / 2);
			// Example: radius 40 with a 4 px border insets the rect by 2 and uses radius 38, so
			// the stroke follows the clipped edge.
			final float borderRadius = Math.max(radius - borderWidth / 2, 0);
			canvas.drawRoundRect(rect, borderRadius, borderRadius, borderPaint);
		}
	}
}
