/*
 * Keeps one conversation's messages in a single list for a ListView. Each incoming message is
 * merged into the list and the list is sorted again after every batch or single addition. The
 * loaded flag is set by the first addAll and cleared by clear. It separates "not answered yet"
 * from "answered with nothing", which isEmpty uses. Rows are recycled through a view holder, and
 * each row is told whether its sender is the member whose permalink was given.
 */
package com.solletor.android.ilove.feature.communication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solletor.android.ilove.R;
import com.obnerio.ilove.api.domain.communication.Message;
import com.obnerio.ilove.api.domain.communication.MessageImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The messages of one thread, oldest first. Pages arrive newest first and in any order; a message
 * already shown (same id) is not added twice.
 */
public class CommunicationThreadAdapter extends BaseAdapter {

	private final List<Message> messages = new ArrayList<Message>();

	private final LayoutInflater layoutInflater;
	private final String myPermalink;

	private boolean loaded;

	public CommunicationThreadAdapter(Context context, String myPermalink) {
		this.layoutInflater = LayoutInflater.from(context);
		this.myPermalink = myPermalink;
	}

	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public boolean isEmpty() {
		// The empty view waits for the first answer.
		return loaded && messages.isEmpty();
	}

	public void clear() {
		messages.clear();
		loaded = false;
		notifyDataSetChanged();
	}

	public void addAll(List<Message> newMessages) {
		loaded = true;
		for (Message message : newMessages) {
			merge(message);
		}
		// Sorting once after the whole batch, not after each message, keeps addAll at a single
		// sort however many messages arrive.
		sort();
		notifyDataSetChanged();
	}

	public void add(Message message) {
		merge(message);
		sort();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return getMessage(position).getId();
	}

	@Override
	public View getView(int position, View viewToRender, ViewGroup parent) {
		View row = viewToRender;
		CommunicationThreadViewHolder viewHolder;
		if (row == null) {
			row = layoutInflater.inflate(R.layout.communication_thread_row, parent, false);
			viewHolder = new CommunicationThreadViewHolder(row);
			row.setTag(viewHolder);
		} else {
			viewHolder = (CommunicationThreadViewHolder) row.getTag();
		}
		Message message = getMessage(position);
		// A null myPermalink marks every message as not mine.
		viewHolder.setMessage(message, myPermalink != null && myPermalink.equals(message.getSenderPermalink()));
		return row;
	}

	public Message getMessage(int position) {
		// Positions at or past the end give null instead of throwing.
		return position < messages.size() ? messages.get(position) : null;
	}

	/**
	 * A newer copy of a message replaces the one shown.
	 */
	private void merge(Message message) {
		// indexOf matches through Message.equals. A match keeps its slot and takes the newer
		// object, so a message met on two pages stays one entry.
		int index = messages.indexOf(message);
		if (index == -1) {
			messages.add(message);
		} else {
			messages.set(index, message);
		}
	}

	private void sort() {
		// Reversing the newest-first comparator gives oldest first, so the latest message ends up
		// at the bottom of the list.
		Collections.sort(messages, Collections.reverseOrder(MessageImpl.BY_NEWEST_COMPARATOR));
	}
}
