/*
 * Holds the views of one category row and fills them for a category. Non-recommended passions go
 * into the main horizontal list; on the own profile the recommended ones go into a second list
 * with its own header, and empty sections are hidden. Each list gets its own PassionsAdapter in
 * the constructor and is refilled on every bind. Touch-down on the row or on either list posts a
 * PassionUnselectEvent on the bus, which the activity uses to drop a pending selection.
 */
package com.solletor.android.ilove.feature.profile.passions;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.util.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.TwoWayView;

public class PassionsCategoryViewHolder implements View.OnTouchListener {

    @InjectView(R.id.profile_passions_category_name)
    TextView nameView;

    @InjectView(R.id.profile_passions_category_recommended_header)
    @Optional
    TextView recommendedView;

    @InjectView(R.id.profile_passions_category_passions)
    TwoWayView passionList;

    @InjectView(R.id.profile_passions_category_passions_empty)
    @Optional
    EmptyView passionEmptyView;

    @InjectView(R.id.profile_passions_category_recommended_passions)
    @Optional
    TwoWayView recommendedPassionList;

    /**
     * When true, the optional empty view, header and recommended list are dereferenced, so the
     * layout must contain them.
     */
    private final boolean myPassions;

    public PassionsCategoryViewHolder(Context context, View root, boolean myPassions) {
        this.myPassions = myPassions;

        // inject views
        ButterKnife.inject(this, root);

        // listen to items touch events
        root.setOnTouchListener(this);
        // Views are injected just above, so passionList is set by this point.
        passionList.setOnTouchListener(this);
        passionList.setAdapter(new PassionsAdapter(context, myPassions, false));
        // recommendedPassionList is only used in own-profile mode, since it may be null otherwise.
        if (myPassions) {
            recommendedPassionList.setOnTouchListener(this);
            recommendedPassionList.setAdapter(new PassionsAdapter(context, true, true));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN posts, so each gesture sends one event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ApplicationUtils.getBus(v.getContext()).post(new Events.PassionUnselectEvent());
        }
        // Returning false leaves the event unconsumed, so scrolling and clicks still reach the
        // views.
        return false;
    }

    public void setPassions(String category, List<PassionWrapper> passions) {
        // set category name
        nameView.setText(category);

        // passions that are not recommended
        List<PassionWrapper> newPassions = findPassions(passions, false);
        ((PassionsAdapter) passionList.getAdapter()).addAll(newPassions, true);
        // addAll with true replaces the contents, because the holder is reused for other
        // categories.
        passionList.invalidate();
        if (myPassions) {
            // Example: a category with only recommended passions shows the empty view instead of
            // the main list, plus the recommended header and list.
            passionList.setVisibility(newPassions.isEmpty() ? View.GONE : View.VISIBLE);
            passionEmptyView.setVisibility(newPassions.isEmpty() ? View.VISIBLE : View.GONE);

            // update recommended passions list
            List<PassionWrapper> recommendedPassions = findPassions(passions, true);
            ((PassionsAdapter) recommendedPassionList.getAdapter()).addAll(recommendedPassions, true);
            recommendedPassionList.invalidate();
            recommendedView.setVisibility(recommendedPassions.isEmpty() ? View.GONE : View.VISIBLE);
            recommendedPassionList
                .setVisibility(recommendedPassions.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * recommended true keeps recommended passions and false keeps the rest, so the two calls in
     * setPassions split the list with none lost or repeated.
     */
    private List<PassionWrapper> findPassions(List<PassionWrapper> allPassions, boolean recommended) {
        List<PassionWrapper> passions = new ArrayList<PassionWrapper>();
        for (PassionWrapper passion : allPassions) {
            if (recommended) {
                if (passion.isRecommended()) {
                    passions.add(passion);
                }
                continue;
            }
            if (!passion.isRecommended()) {
                passions.add(passion);
            }
        }
        return passions;
    }
}
