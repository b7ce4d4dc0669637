/*
 * Fills its bounds with a bitmap through a BitmapShader, shaped as a rounded rectangle. draw
 * rebuilds the shader matrix from the current bounds on every call, so the bitmap stretches to fit
 * without being copied. drawableToBitmap turns any drawable into a bitmap that can be handed to
 * it.
 */
package com.solletor.android.ilove.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap scaled to its bounds with rounded corners. A radius of at least half the side
 * gives a circle.
 */
public class RoundedDrawable extends Drawable {

	private final Bitmap bitmap;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final BitmapShader shader;
	private final Matrix shaderMatrix = new Matrix();
	private final RectF rect = new RectF();
	private float cornerRadius;

	public RoundedDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		// CLAMP repeats the edge pixels, which would only show if the matrix left part of the
		// bounds uncovered.
		this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
	}

	public void setCornerRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		rect.set(getBounds());
		// Example: a 200x100 bitmap in bounds (10,10,110,110) scales by 0.5 and 1.0, then shifts
		// to (10,10), so it exactly covers the bounds; the aspect ratio is not kept.
		shaderMatrix.setScale(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
		shaderMatrix.postTranslate(rect.left, rect.top);
		shader.setLocalMatrix(shaderMatrix);

		// drawRoundRect limits the radius to half of each side.
		final float radius = Math.min(cornerRadius, Math.min(rect.width(), rect.height()) / 2);
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Always translucent, because the rounded corners leave transparent pixels whatever the
		// bitmap holds.
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * The drawable drawn at its intrinsic size (at least one pixel) into a new bitmap; a
	 * BitmapDrawable's own bitmap is returned as it is.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, Bitmap.Config config) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		// Drawables without a size report -1, so each side is kept at 1 or more, because
		// createBitmap rejects a zero or negative size.
		final int width = Math.max(drawable.getIntrinsicWidth(), 1);
		final int height = Math.max(drawable.getIntrinsicHeight(), 1);
		final Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		final Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
