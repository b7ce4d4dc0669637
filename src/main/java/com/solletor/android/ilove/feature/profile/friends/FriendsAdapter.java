/*
 * Backs the friends grid with an in-memory list. addAll swaps in the friends of a new result and
 * notifies observers. getView inflates a row only when none is recycled and keeps a
 * FriendViewHolder in the row's tag, so reused rows are just refilled. getFriend guards reads past
 * the end of the list.
 */
package com.solletor.android.ilove.feature.profile.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solletor.android.ilove.R;
import com.obnerio.ilove.api.domain.profile.friends.Friend;
import com.obnerio.ilove.api.domain.profile.friends.Friends;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends BaseAdapter {

	private List<Friend> friends = new ArrayList<Friend>();
	private final LayoutInflater layoutInflater;

	public FriendsAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	public boolean isEmpty() {
		return friends.isEmpty();
	}

	public void addAll(Friends list) {
		// Clearing first makes each call replace the previous contents rather than append to them.
		friends.clear();
		friends.addAll(list.getFriends());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return getFriend(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id is tied to list order, not to a friend.
		return position;
	}

	@Override
	public View getView(int position, View viewToRender, ViewGroup parent) {
		View row = viewToRender;
		FriendViewHolder viewHolder;
		if (row == null) {
			row = layoutInflater.inflate(R.layout.profile_friends_row, null);
			viewHolder = new FriendViewHolder(row);
			// The tag holds the holder, so later calls with this recycled row skip the view
			// lookups.
			row.setTag(viewHolder);
		} else {
			viewHolder = (FriendViewHolder) row.getTag();
		}
		viewHolder.setFriend(getFriend(position));
		return row;
	}

	public Friend getFriend(int position) {
		// Returns null for positions at or past the size, e.g. position 5 with 5 friends; a
		// negative position still reaches get and throws.
		return (position < friends.size() ? friends.get(position) : null);
	}

}
