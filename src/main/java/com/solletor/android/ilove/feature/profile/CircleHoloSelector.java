/*
 * Shows a filled circle in the holo blue color only while pressed, since the pressed state is the
 * sole state added. The pressed shape is a square of the shorter side, shifted right so the circle
 * sits centered across the width first seen.
 */
package com.solletor.android.ilove.feature.profile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

import com.solletor.android.ilove.R;

/**
 * A circular drawable selector
 */
class CircleHoloSelector extends StateListDrawable {
	
	public CircleHoloSelector(Context context) {
		addState(new int[] { android.R.attr.state_pressed }, new CircleHoloSelectorPressedDrawable(context.getResources().getColor(R.color.holo_blue)));
	}
	
	/**
	 * The highlighting drawable for the circle
	 */
	private class CircleHoloSelectorPressedDrawable extends ShapeDrawable {
		/**
		 * -1 marks a width not yet recorded; the first onDraw stores it.
		 */
		private float initialWidth = -1f;
		private final int backgroundColor;
		
		public CircleHoloSelectorPressedDrawable(int backgroundColor) {
			super(new OvalShape());
			this.backgroundColor = backgroundColor;
		}

		@Override
		protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
			paint.setColor(backgroundColor);
			float w = shape.getWidth();
			float h = shape.getHeight();
			float z = Math.min(w, h);
			
			// Kept from the first draw because resize sets the shape's width to z, which later
			// draws would read back.
			if (initialWidth == -1f) {
				initialWidth = w;
			}
			shape.resize(z, z);
			// Example: bounds 100 by 60 give a 60-wide circle moved (100 - 60) / 2 = 20 to the
			// right, centering it.
			canvas.translate((initialWidth - z) / 2, 0);
			super.onDraw(shape, canvas, paint); 
		}
		
	}
}
