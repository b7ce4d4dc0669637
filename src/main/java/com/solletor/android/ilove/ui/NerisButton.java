/*
 * Button that reapplies a Neris font each time its text is set, chosen by the last style given to
 * setTypeface: normal or italic gives Neris-Light, bold or bold italic Neris-Regular.
 */
package com.solletor.android.ilove.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

public class NerisButton extends Button {

	private int typefaceStyle = Typeface.BOLD;

	public NerisButton(Context context) {
		super(context);
	}

	public NerisButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NerisButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		FontUtils.useNerisFont(getContext(), this, typefaceStyle);
	}
	
	@Override
	public void setTypeface(Typeface tf, int style) {
		typefaceStyle = style;
	}

}
