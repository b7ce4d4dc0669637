/*
 * Binds EmptyView's four child views by id from the given source and clears them in reset. The
 * image and tip views are required, so findRequiredView fails with the field name when either id
 * is absent; the title and action views are optional and stay null when missing.
 */
package com.solletor.android.ilove.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class EmptyView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EmptyView target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.empty_view_title);
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.empty_view_image, "field 'imageView'");
    target.imageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.empty_view_tip, "field 'tipView'");
    target.tipView = (TextView) view;
    view = finder.findOptionalView(source, R.id.empty_view_action);
    target.actionView = (TextView) view;
  }

  public static void reset(EmptyView target) {
    target.titleView = null;
    target.imageView = null;
    target.tipView = null;
    target.actionView = null;
  }
}
