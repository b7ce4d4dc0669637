/*
 * Backs the gift grid with an in-memory list of gifts. addAll either appends to the list or
 * replaces it, then re-sorts the whole list with the credits comparator and notifies the grid.
 * getView reuses a recycled row when one is given, recovering its VirtualGiftViewHolder from the
 * view tag rather than looking the views up again.
 */
package com.solletor.android.ilove.feature.virtualgift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solletor.android.ilove.R;
import com.obnerio.ilove.api.domain.virtualgift.VirtualGift;
import com.obnerio.ilove.api.domain.virtualgift.VirtualGiftImpl;
import com.obnerio.ilove.api.domain.virtualgift.VirtualGifts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VirtualGifAdapter extends BaseAdapter {

	private List<VirtualGift> gifts;

	private final LayoutInflater layoutInflater;
	
	public VirtualGifAdapter(Context context) {
		gifts = new ArrayList<VirtualGift>();
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public boolean isEmpty() {
		return this.gifts.isEmpty();
	}
	
	public void addAll(VirtualGifts list, boolean replace) {
		if (replace) {
			gifts.clear();
		}
		gifts.addAll(list.getVirtualGifts());
		// The sort runs on the whole list after every add, so gifts that were appended still end
		// up ordered by credits alongside the older entries.
		Collections.sort(gifts, VirtualGiftImpl.BY_CREDITS_COMPARATOR);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return getVirtualGif(position);
	}

	@Override
	public long getItemId(int position) {
		return getVirtualGif(position).getId().intValue();
	}

	@Override
	public View getView(int position, View viewToRender, ViewGroup parent) {
		View view = viewToRender;
		VirtualGiftViewHolder viewHolder;
		// A null view means there is no recycled row, so a new row is inflated and its holder is
		// attached as the tag for later reuse.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.virtual_gift_picker_row, null);
			viewHolder = new VirtualGiftViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (VirtualGiftViewHolder) view.getTag();
		}
		viewHolder.setVirtualGift(getVirtualGif(position));
		return view;
	}

	public VirtualGift getVirtualGif(int position) {
		// A position at or past the end returns null rather than throwing, which lets the click
		// handler skip taps that no longer match a gift.
		return position < gifts.size() ? gifts.get(position) : null;
	}

}
