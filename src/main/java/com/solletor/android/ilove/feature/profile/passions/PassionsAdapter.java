/*
 * Feeds one horizontal list of passions inside a category row. addAll fills or replaces the
 * backing list, and getView inflates one of two row layouts and binds each PassionWrapper through
 * a PassionViewHolder kept as the row's tag. isEnabled turns off shared passions. myPassions is
 * handed to the holder, while recommendedPassion only picks the layout.
 */
package com.solletor.android.ilove.feature.profile.passions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solletor.android.ilove.R;

import java.util.ArrayList;
import java.util.List;

public class PassionsAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;

    private List<PassionWrapper> passions = new ArrayList<PassionWrapper>();

    private final boolean myPassions;

    private final boolean recommendedPassion;

    public PassionsAdapter(Context context, boolean myPassions, boolean recommendedPassion) {
        this.myPassions = myPassions;
        this.recommendedPassion = recommendedPassion;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isEmpty() {
        return passions.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list check isEnabled for each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        PassionWrapper passion = getPassion(position);
        // Out-of-range positions give null and count as disabled.
        return passion != null && !passion.isShared();
    }

    /**
     * With clearBefore true the contents are replaced; with false they are appended, and
     * duplicates are kept.
     */
    public void addAll(List<PassionWrapper> newPassions, boolean clearBefore) {
        if (clearBefore) {
            passions.clear();
        }
        passions.addAll(newPassions);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return passions.size();
    }

    @Override
    public Object getItem(int position) {
        return getPassion(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across addAll.
        return position;
    }

    @Override
    public View getView(int position, View viewToRender, ViewGroup parent) {
        PassionWrapper passion = getPassion(position);
        PassionViewHolder viewHolder;
        View row = viewToRender;
        // A holder is created only for a newly inflated row; recycled rows reuse the one in their
        // tag.
        if (row == null) {
            int rowId =
                recommendedPassion ? R.layout.profile_passions_row_recommended
                    : R.layout.profile_passions_row;
            row = layoutInflater.inflate(rowId, parent, false);
            viewHolder = new PassionViewHolder(row);
            row.setTag(viewHolder);
        } else {
            viewHolder = (PassionViewHolder) row.getTag();
        }
        viewHolder.setPassion(passion, myPassions);
        return row;
    }

    public PassionWrapper getPassion(int position) {
        // Returns null past the end instead of throwing; negative positions still throw.
        return position < passions.size() ? passions.get(position) : null;
    }
}
