/*
 * Binds the post overview screen's views from a layout source into the activity's fields and
 * connects three bottom-bar buttons to the activity's click handlers, while reset clears the same
 * seven fields. inject must run once the layout holding every id is in place, since each lookup is
 * a required one.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.EmptyView;
import com.viewpagerindicator.UnderlinePageIndicator;

public class PostOverviewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostOverviewActivity target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and, where there is one, the handler in that error.
    view = finder.findRequiredView(source, R.id.post_empty, "field 'emptyView'");
    target.emptyView = (EmptyView) view;
    view = finder.findRequiredView(source, R.id.posts_pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'pagerIndicator'");
    target.pagerIndicator = (UnderlinePageIndicator) view;
    view = finder.findRequiredView(source, R.id.bottom_action_bar, "field 'bottomActionBar'");
    target.bottomActionBar = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.post_overview_post_like_button_bar, "field 'likeButtonBar' and method 'onClickPostLike'");
    target.likeButtonBar = (ImageView) view;
    // Each button gets a ButterKnife debouncing listener that passes the click, with the clicked
    // view, to the matching activity method.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
          @Override public void doClick(View p0) { target.onClickPostLike(p0); }
        });
    view = finder.findRequiredView(source, R.id.post_overview_post_comment_button_bar, "field 'commentButtonBar' and method 'onClickPostComment'");
    target.commentButtonBar = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
          @Override public void doClick(View p0) { target.onClickPostComment(p0); }
        });
    view = finder.findRequiredView(source, R.id.post_overview_post_gallery_button_bar, "field 'galleryButtonBar' and method 'onClickPostGallery'");
    target.galleryButtonBar = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
          @Override public void doClick(View p0) { target.onClickPostGallery(p0); }
        });
  }

  /**
   * Drops the seven view references so the activity stops holding those views; the click listeners
   * remain set on the views themselves.
   */
  public static void reset(PostOverviewActivity target) {
    target.emptyView = null;
    target.pager = null;
    target.pagerIndicator = null;
    target.bottomActionBar = null;
    target.likeButtonBar = null;
    target.commentButtonBar = null;
    target.galleryButtonBar = null;
  }
}
