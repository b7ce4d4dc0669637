/*
 * Connects SplashActivity's annotated members to its layout. inject looks up each required view in
 * source through the finder, stores the background view in its field, and wires the sign in and
 * sign up buttons to the activity's click methods through debouncing listeners. reset clears the
 * field again.
 */
package com.solletor.android.ilove.feature.splash;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solletor.android.ilove.R;

/**
 * Binds the splash background and the sign in / sign up click handlers.
 */
public class SplashActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SplashActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splash_activity_background, "field 'backgroundView'");
    target.backgroundView = (SplashBackgroundView) view;
    view = finder.findRequiredView(source, R.id.splash_activity_signin, "method 'onSignInClick'");
    // The debouncing listener drops repeat clicks that arrive before the first one has been
    // released, so a double tap does not start two screens.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSignInClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.splash_activity_signup, "method 'onSignUpClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSignUpClick(p0);
        }
      });
  }

  public static void reset(SplashActivity target) {
    target.backgroundView = null;
  }
}
