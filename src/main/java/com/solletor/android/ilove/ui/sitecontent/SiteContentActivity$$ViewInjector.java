/*
 * Binds the activity's web view and links text view from the layout by id, and nulls both fields
 * again in reset. The quoted strings name the fields being bound.
 */
package com.solletor.android.ilove.ui.sitecontent;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class SiteContentActivity$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, final SiteContentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.site_content_content, "field 'content'");
    target.content = (WebView) view;
    view = finder.findRequiredView(source, R.id.site_content_links, "field 'linksText'");
    target.linksText = (TextView) view;
  }

  public static void reset(SiteContentActivity target) {
    target.content = null;
    target.linksText = null;
  }
}
