/*
 * Binds the splash background view and the container layout of SubSplashActivity to its fields by
 * view id, using ButterKnife's Finder against the given source. inject has to run before the
 * activity touches these fields, and reset sets them back to null.
 */
package com.solletor.android.ilove.sub;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.feature.splash.SplashBackgroundView;

public class SubSplashActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.sub.SubSplashActivity target, Object source) {
        View view;
        // The description string names the target field and is passed to findRequiredView with the
        // lookup.
        view = finder.findRequiredView(source, R.id.splash_root_background, "field 'splashBackgroundView'");
        target.splashBackgroundView = (SplashBackgroundView) view;
        view = finder.findRequiredView(source, R.id.splash_container, "field 'container'");
        target.container = (LinearLayout) view;
    }

    public static void reset(com.solletor.android.ilove.sub.SubSplashActivity target) {
        target.splashBackgroundView = null;
        target.container = null;
    }
}
