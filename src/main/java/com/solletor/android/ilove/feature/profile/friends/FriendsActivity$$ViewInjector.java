/*
 * Binds FriendsActivity's empty-state view and pullable grid. inject finds each required view by
 * id in the source through the finder and casts it into the activity's field, and reset sets both
 * fields back to null.
 */
package com.solletor.android.ilove.feature.profile.friends;

import android.view.View;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.PullableGridView;

public class FriendsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FriendsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_friends_list_empty, "field 'emptyView'");
    target.emptyView = (EmptyView)view;
    view = finder.findRequiredView(source, R.id.profile_friends_list, "field 'gridView'");
    target.gridView = (PullableGridView)view;
  }

  public static void reset(FriendsActivity target) {
    target.emptyView = null;
    target.gridView = null;
  }
}
