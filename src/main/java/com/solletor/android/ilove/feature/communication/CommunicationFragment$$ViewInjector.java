/*
 * Binds the inbox fragment's list and empty view to its fields, and reset clears them again;
 * inject must run before the fragment uses either field.
 */
package com.solletor.android.ilove.feature.communication;

import android.view.View;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.PullableListView;

public class CommunicationFragment$$ViewInjector {
  /**
   * Looks up both views by id and fails if either is missing from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final CommunicationFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.communication_inbox_list, "field 'list'");
    target.list = (PullableListView) view;
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyViewList'");
    target.emptyViewList = (EmptyView) view;
  }

  /**
   * After reset both fields are null, which is why the inbox checks list for null before it ends a
   * refresh.
   */
  public static void reset(CommunicationFragment target) {
    target.list = null;
    target.emptyViewList = null;
  }
}
