/*
 * Holds the notification rows for a paged list: each page is appended, or replaces the list when
 * clear is set, and its pagination is handed to the base class, which asks for the next page as
 * rows near the end are drawn. Rows reuse holders stored in their tags.
 */
package com.solletor.android.ilove.feature.inappnotifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.loader.PageLoaderAdapter;
import com.obnerio.ilove.api.domain.inappnotifications.InAppNotification;
import com.obnerio.ilove.api.domain.inappnotifications.InAppNotifications;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the notification list. The empty view shows only once a page has loaded.
 */
public class InAppNotificationsAdapter extends PageLoaderAdapter {

	private final List<InAppNotification> notifications = new ArrayList<InAppNotification>();

	private final LayoutInflater layoutInflater;

	public InAppNotificationsAdapter(Context context) {
		super();
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public boolean isEmpty() {
		// Before the base class counts as loaded, the list is not reported empty, so the empty
		// view stays hidden until the first answer.
		return isLoaded() && notifications.isEmpty();
	}

	public void addAll(InAppNotifications list, boolean clear) {
		if (clear) {
			notifications.clear();
		}
		notifications.addAll(list.getNotifications());
		// The pagination goes to the base before the list is redrawn, so it knows whether there is
		// more to load.
		notifyPageLoaded(list.getPagination());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return notifications.size();
	}

	@Override
	public Object getItem(int position) {
		return getNotification(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list is cleared or reordered.
		return position;
	}

	@Override
	public View getView(int position, View viewToRender, ViewGroup parent) {
		// The base class asks for the next page when a row near the end is drawn.
		View row = super.getView(position, viewToRender, parent);
		InAppNotificationViewHolder viewHolder;
		if (row == null) {
			row = layoutInflater.inflate(R.layout.inappnotifications_row, parent, false);
			viewHolder = new InAppNotificationViewHolder(row);
			row.setTag(viewHolder);
		} else {
			viewHolder = (InAppNotificationViewHolder) row.getTag();
		}
		viewHolder.setNotification(getNotification(position));
		return row;
	}

	public InAppNotification getNotification(int position) {
		// Any position outside the list, negative or past the end, gives null instead of throwing.
		return position >= 0 && position < notifications.size() ? notifications.get(position) : null;
	}
}
