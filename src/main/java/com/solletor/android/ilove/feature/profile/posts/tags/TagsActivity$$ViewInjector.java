/*
 * Binds TagsActivity's annotated fields to their views by id and wires the upload bar's click to
 * onClickUpload. reset clears the bound fields, for example when the views are torn down.
 */
package com.solletor.android.ilove.feature.profile.posts.tags;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

// Generated code from Butter Knife. Do not modify!
public class TagsActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails when the id is absent from source, so every listed view must
   * exist in the inflated layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.solletor.android.ilove.feature.profile.posts.tags.TagsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    target.emptyView = (com.solletor.android.ilove.ui.EmptyView) view;
    view = finder.findRequiredView(source, com.solletor.android.ilove.R.id.tag_posts_list, "field 'list'");
    target.list = (com.solletor.android.ilove.ui.PullableListView) view;
    view = finder.findRequiredView(source, com.solletor.android.ilove.R.id.tag_posts_grid, "field 'grid'");
    target.grid = (com.solletor.android.ilove.ui.PullableGridView) view;
    view = finder.findRequiredView(source, com.solletor.android.ilove.R.id.tags_list_view, "field 'listViewToggle'");
    target.listViewToggle = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, com.solletor.android.ilove.R.id.tags_grid_view, "field 'gridViewToggle'");
    target.gridViewToggle = (android.widget.ImageView) view;
    // The upload bar is looked up only to attach the listener and is not stored in a field.
    view = finder.findRequiredView(source, com.solletor.android.ilove.R.id.tags_upload_button_bar, "method 'onClickUpload'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickUpload(p0);
        }
      });
  }

  /**
   * Only fields are nulled; the click listener stays on the upload bar view.
   */
  public static void reset(com.solletor.android.ilove.feature.profile.posts.tags.TagsActivity target) {
    target.emptyView = null;
    target.list = null;
    target.grid = null;
    target.listViewToggle = null;
    target.gridViewToggle = null;
  }
}
