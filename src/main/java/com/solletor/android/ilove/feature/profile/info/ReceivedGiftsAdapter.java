/*
 * Feeds a list widget with a user's received gifts, one row per distinct gift id, kept sorted by
 * the BY_COUNT comparator. The constructor sorts the supplied list. add either increments the
 * count of a gift already present or appends a new entry, then re-sorts and notifies observers.
 * getView inflates one of two row layouts and reuses a ReceivedGiftViewHolder stored in each
 * recycled row's tag.
 */
package com.solletor.android.ilove.feature.profile.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solletor.android.ilove.R;
import com.obnerio.ilove.api.domain.virtualgift.ReceivedVirtualGift;
import com.obnerio.ilove.api.domain.virtualgift.ReceivedVirtualGiftImpl;
import com.obnerio.ilove.api.domain.virtualgift.VirtualGift;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReceivedGiftsAdapter extends BaseAdapter {

	private final LayoutInflater layoutInflater;
	/**
	 * The constructor replaces this list with the caller's own list, which is then sorted and
	 * added to in place, so the caller sees every change.
	 */
	private List<ReceivedVirtualGift> gifts = new ArrayList<ReceivedVirtualGift>();
	/**
	 * Chooses between the my-profile row layout and the row layout for another user's profile.
	 */
	private boolean myGifts;

	public ReceivedGiftsAdapter(Context context, boolean myGifts,
			List<ReceivedVirtualGift> gifts) {
		this.myGifts = myGifts;
		layoutInflater = LayoutInflater.from(context);
		this.gifts = gifts;
		sortGifts();
	}

	@Override
	public boolean isEmpty() {
		return gifts.isEmpty();
	}

	/**
	 * Searches linearly by id. A match only has its count incremented; otherwise a new entry
	 * starts with count 1 and the gift's id, description and image. Adding a gift with the same id
	 * twice to an empty list therefore leaves one entry, whose count was incremented once after
	 * starting at 1.
	 */
	public void add(VirtualGift newReceivedGift) {
		ReceivedVirtualGift existingGift = null;
		for (ReceivedVirtualGift receivedGift : gifts) {
			if (receivedGift.getId().equals(newReceivedGift.getId())) {
				existingGift = receivedGift;
				break;
			}
		}
		if (existingGift == null) {
			gifts.add(new ReceivedVirtualGiftImpl(1, newReceivedGift.getId(),
					newReceivedGift.getDescription(),
					newReceivedGift.getImageUri()));
		} else {
			existingGift.incrementCount();
		}
		// Re-sorting is needed because a changed count can move the gift; notifyDataSetChanged
		// then makes the list redraw its rows.
		sortGifts();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return getReceivedGift(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows whichever gift sorting puts at that
		// position.
		return position;
	}

	@Override
	public View getView(int position, View viewToRender, ViewGroup parent) {
		View row = viewToRender;
		ReceivedGiftViewHolder viewHolder;
		ReceivedVirtualGift gift = getReceivedGift(position);
		// A null row means nothing can be recycled. The new row stores its holder as tag, so later
		// reuse of the row skips the view lookups.
		if (row == null) {
			row = layoutInflater
					.inflate(
							myGifts ? R.layout.my_profile_info_received_gift_row
									: R.layout.profile_info_received_gift_row,
							parent, false);
			viewHolder = new ReceivedGiftViewHolder(row);
			row.setTag(viewHolder);
		} else {
			viewHolder = (ReceivedGiftViewHolder) row.getTag();
		}
		viewHolder.setReceivedGift(gift);
		return row;
	}

	private ReceivedVirtualGift getReceivedGift(int position) {
		// Returns null instead of throwing for a position at or past the list size.
		return position < gifts.size() ? gifts.get(position) : null;
	}

	private void sortGifts() {
		Collections.sort(gifts, ReceivedVirtualGiftImpl.BY_COUNT);
	}

}
