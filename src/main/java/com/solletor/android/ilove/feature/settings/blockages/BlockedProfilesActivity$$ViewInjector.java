/*
 * Binds BlockedProfilesActivity's empty view and pull-to-refresh list by resource id, failing with
 * the named field when either view is missing; reset clears both references.
 */
package com.solletor.android.ilove.feature.settings.blockages;

import android.view.View;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.PullableListView;

public class BlockedProfilesActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final BlockedProfilesActivity target, Object source) {
        View view;
        // The empty view uses the platform android.R.id.empty id, matching the field's annotation.
        view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyViewList'");
        target.emptyViewList = (EmptyView) view;
        view = finder.findRequiredView(source, R.id.settings_blocked_profiles_list, "field 'list'");
        target.list = (PullableListView) view;
    }

    public static void reset(BlockedProfilesActivity target) {
        target.emptyViewList = null;
        target.list = null;
    }
}
