/*
 * Binds the two views of PostOverviewFragment by id through Butter Knife's Finder, and reset
 * clears both fields so the fragment stops holding them. Each lookup is required, so an id missing
 * from the layout raises an error.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;

public class PostOverviewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostOverviewFragment target, Object source) {
    View view;
    // The string names the field in the error raised when the id is not found.
    view = finder.findRequiredView(source, R.id.post_overview_list, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, R.id.post_overview_fullscreen_image, "field 'fullScreenPostImageView'");
    target.fullScreenPostImageView = (ImageView) view;
  }

  public static void reset(PostOverviewFragment target) {
    target.list = null;
    target.fullScreenPostImageView = null;
  }
}
