/*
 * Binds a category row's views to a PassionsCategoryViewHolder. The name text and the main passion
 * list are required, and the finder fails if either is missing. The empty view, the recommended
 * header and the recommended list are optional and left null when the layout lacks them. reset
 * sets all five fields back to null.
 */
package com.solletor.android.ilove.feature.profile.passions;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.EmptyView;

import org.lucasr.twowayview.TwoWayView;

public class PassionsCategoryViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PassionsCategoryViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.profile_passions_category_name, "field 'nameView'");
        target.nameView = (TextView) view;
        // Optional lookups give null instead of failing, so one holder class serves layouts with
        // or without these views.
        view = finder.findOptionalView(source, R.id.profile_passions_category_passions_empty);
        target.passionEmptyView = (EmptyView) view;
        view = finder.findRequiredView(source, R.id.profile_passions_category_passions, "field 'passionList'");
        target.passionList = (TwoWayView) view;
        view = finder.findOptionalView(source, R.id.profile_passions_category_recommended_header);
        target.recommendedView = (TextView) view;
        view = finder.findOptionalView(source, R.id.profile_passions_category_recommended_passions);
        target.recommendedPassionList = (TwoWayView) view;
    }

    public static void reset(PassionsCategoryViewHolder target) {
        target.nameView = null;
        target.passionEmptyView = null;
        target.passionList = null;
        target.recommendedView = null;
        target.recommendedPassionList = null;
    }
}
