/*
 * Turns a Passions result into one list row per distinct category. addAll rebuilds the category
 * list, with each category once and sorted ignoring case, and the list of wrapped passions.
 * getView then gives each row's PassionsCategoryViewHolder the passions whose category matches,
 * ignoring case. getSharedCount counts shared wrappers for the activity's banner.
 */
package com.solletor.android.ilove.feature.profile.passions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solletor.android.ilove.R;
import com.obnerio.ilove.api.domain.profile.passions.Passion;
import com.obnerio.ilove.api.domain.profile.passions.Passions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PassionsCategoryAdapter extends BaseAdapter {

    private List<PassionWrapper> passions = new ArrayList<PassionWrapper>();

    private List<String> categories = new ArrayList<String>();

    private final Context context;

    private final LayoutInflater layoutInflater;

    private final boolean myPassions;

    public PassionsCategoryAdapter(Context context, boolean myPassions) {
        this.context = context;
        this.myPassions = myPassions;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isEmpty() {
        // Emptiness depends on categories, which addAll fills from the same passions, so they are
        // empty together.
        return categories.isEmpty();
    }

    public void addAll(Passions newPassions) {
        // Both lists are cleared first, so each call fully replaces earlier results.
        categories.clear();
        passions.clear();

        // collect categories
        for (Passion passion : newPassions.getPassions()) {
            // Keeps each category once by exact string match, in first-seen order before sorting.
            if (!categories.contains(passion.getCategory())) {
                categories.add(passion.getCategory());
            }
        }

        // sort categories
        Collections.sort(categories, new Comparator<String>() {
            @Override
            public int compare(String first, String other) {
                // Example: "Sports", "art", "Music" sort to "art", "Music", "Sports".
                return first.compareToIgnoreCase(other);
            }
        });

        // wrap the new passions and add
        for (Passion newPassion : newPassions.getPassions()) {
            // Every passion gets a new wrapper, so selection flags on earlier wrappers are not
            // carried over.
            passions.add(new PassionWrapper(newPassion));
        }

        notifyDataSetChanged();
    }

    public int getSharedCount() {
        int sharedCount = 0;
        for (PassionWrapper wrapper : passions) {
            if (wrapper.isShared()) {
                sharedCount++;
            }
        }
        return sharedCount;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View viewToRender, ViewGroup parent) {
        PassionsCategoryViewHolder viewHolder;
        View row = viewToRender;
        // Row layout and holder are chosen once per inflated row by myPassions, so recycled rows
        // always share the same mode.
        if (row == null) {
            int rowId =
                myPassions ? R.layout.my_profile_passions_category_row
                    : R.layout.profile_passions_category_row;
            row = layoutInflater.inflate(rowId, parent, false);
            viewHolder = new PassionsCategoryViewHolder(context, row, myPassions);
            row.setTag(viewHolder);
        } else {
            viewHolder = (PassionsCategoryViewHolder) row.getTag();
        }
        String category = getCategory(position);
        // Filtering scans all passions each time a row is bound.
        viewHolder.setPassions(category, findPassionsByCategory(category));
        return row;
    }

    public String getCategory(int position) {
        // Returns null past the end instead of throwing.
        return position < categories.size() ? categories.get(position) : null;
    }

    private List<PassionWrapper> findPassionsByCategory(String category) {
        List<PassionWrapper> passionsOfCategory = new ArrayList<PassionWrapper>();
        for (PassionWrapper passion : passions) {
            // A wrapper with a null category throws here.
            if (passion.getCategory().equalsIgnoreCase(category)) {
                passionsOfCategory.add(passion);
            }
        }
        return passionsOfCategory;
    }
}
