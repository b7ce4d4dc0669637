/*
 * A TextView that records only the requested style and, after every setText, has FontUtils apply
 * the Roboto font with that style in place of any other typeface.
 */
package com.solletor.android.ilove.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoTextView extends TextView {

	/**
	 * The style last asked for (from the layout's textStyle or setTypeface); plain until then, so
	 * the default font is Roboto-Light.
	 */
	private int typefaceStyle;

	public RobotoTextView(Context context) {
		super(context);
	}

	public RobotoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		// The font is applied again on every text change, which also overrides any font set from
		// elsewhere.
		FontUtils.useRobotoFont(getContext(), this, typefaceStyle);
	}
	
	@Override
	public void setTypeface(Typeface tf, int style) {
		// The typeface argument is dropped, so the style takes effect at the next setText. With no
		// field initializer, a style set while the superclass constructor runs is kept.
		typefaceStyle = style;
	}

}
