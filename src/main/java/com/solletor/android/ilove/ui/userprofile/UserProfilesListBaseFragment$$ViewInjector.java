/*
 * Binds the fragment's empty view and profile grid from a view hierarchy by id, and sets both
 * fields back to null on reset.
 */
package com.solletor.android.ilove.ui.userprofile;

import android.view.View;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.EmptyView;

public class UserProfilesListBaseFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserProfilesListBaseFragment target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the id is not found under source.
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyViewList'");
    target.emptyViewList = (EmptyView) view;
    view = finder.findRequiredView(source, R.id.list_of_profiles, "field 'listOfProfiles'");
    target.listOfProfiles = (UserProfilesPaginatedGridView) view;
  }

  public static void reset(UserProfilesListBaseFragment target) {
    target.emptyViewList = null;
    target.listOfProfiles = null;
  }
}
