/*
 * Adapts a raw list of mixed items for a horizontal list. It inflates one row layout for every
 * item and recycles rows through a view holder kept in each row's tag.
 */
package com.solletor.android.ilove.feature.passionmatch;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solletor.android.ilove.R;

import java.util.List;

/**
 * Backs one horizontal list of the card's back face; items are PhotoDetail, SharedFriend or
 * SharedPassion objects, each drawn by a {@link PassionMatchCardBackRowViewHolder}.
 */
public class PassionMatchCardBackRowsAdapter extends BaseAdapter {

	/**
	 * The list is kept as given, not copied, so later changes to it show only after
	 * notifyDataSetChanged.
	 */
	private final List rawItems;
	private final LayoutInflater layoutInflater;

	public PassionMatchCardBackRowsAdapter(Activity activity, List rawItems) {
		this.layoutInflater = LayoutInflater.from(activity);
		this.rawItems = rawItems;
	}

	@Override
	public int getCount() {
		return rawItems.size();
	}

	@Override
	public Object getItem(int position) {
		return rawItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View viewToRender, ViewGroup parent) {
		View row = viewToRender;
		PassionMatchCardBackRowViewHolder viewHolder;
		if (row == null) {
			row = layoutInflater.inflate(R.layout.passion_match_card_back_row, parent, false);
			viewHolder = new PassionMatchCardBackRowViewHolder(row);
			row.setTag(viewHolder);
		} else {
			viewHolder = (PassionMatchCardBackRowViewHolder) row.getTag();
		}
		// The item is passed untyped; the holder decides how to draw it.
		viewHolder.setData(getItem(position));
		return row;
	}

}
