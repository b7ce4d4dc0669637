/*
 * Clickable text span drawn in the link color without underline; subclasses supply doOnClick, and
 * the widget is redrawn before it and again from a post to the current thread's looper after the
 * click returns.
 */
package com.solletor.android.ilove.ui;

import android.os.Handler;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class ClickableSelectorSpan extends ClickableSpan {
	@Override
	public final void onClick(final View widget) {
		widget.invalidate();

		doOnClick(widget);

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				widget.invalidate();
			}
		});
	}

	public abstract void doOnClick(View widget);

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
}
