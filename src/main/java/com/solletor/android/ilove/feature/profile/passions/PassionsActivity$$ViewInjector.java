/*
 * Binds the two list views of the passions screen. inject looks up the empty-state view and the
 * pullable list by id in the given source and assigns them to the activity's fields, and the
 * finder fails if either view is missing. reset clears both references.
 */
package com.solletor.android.ilove.feature.profile.passions;

import android.view.View;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.PullableListView;

public class PassionsActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PassionsActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.profile_passions_list_empty, "field 'emptyList'");
        target.emptyList = (EmptyView) view;
        view = finder.findRequiredView(source, R.id.profile_passions_list, "field 'list'");
        target.list = (PullableListView) view;
    }

    public static void reset(PassionsActivity target) {
        target.emptyList = null;
        target.list = null;
    }
}
