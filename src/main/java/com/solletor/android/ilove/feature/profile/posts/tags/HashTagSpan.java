/*
 * A foreground colour span whose colour is looked up from the app resources once, when the span is
 * built; the context itself is not kept.
 */
package com.solletor.android.ilove.feature.profile.posts.tags;

import android.content.Context;
import android.text.style.ForegroundColorSpan;

import com.solletor.android.ilove.R;

/**
 * Draws a known hashtag in the app's accent colour.
 */
public class HashTagSpan extends ForegroundColorSpan {

	public HashTagSpan(Context context) {
		super(context.getResources().getColor(R.color.ilove_orange));
	}

}
