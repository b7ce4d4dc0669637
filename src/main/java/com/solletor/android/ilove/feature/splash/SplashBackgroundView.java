/*
 * A view whose only content is its background. startAnimation runs an endless scale animation
 * about the view's centre, and cancelAnimation removes it.
 */
package com.solletor.android.ilove.feature.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Splash background (its drawable is the view's background) that slowly zooms in and out while
 * animated.
 */
public class SplashBackgroundView extends View {

	private static final long ZOOM_DURATION = 10000;

	public SplashBackgroundView(Context context) {
		super(context);
	}

	public SplashBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SplashBackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void startAnimation() {
		// Scales from 100% to 115% about the centre (pivot at 0.5 of the view's own size); REVERSE
		// then plays it back, so one in-and-out cycle takes 20 seconds.
		Animation zoom = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		zoom.setDuration(ZOOM_DURATION);
		zoom.setRepeatMode(Animation.REVERSE);
		zoom.setRepeatCount(Animation.INFINITE);
		startAnimation(zoom);
	}

	public void cancelAnimation() {
		clearAnimation();
	}
}
