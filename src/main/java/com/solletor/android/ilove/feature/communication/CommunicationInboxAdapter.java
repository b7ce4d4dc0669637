/*
 * Holds the inbox rows as a list of messages and serves them to the list view. addAll adds one
 * page at a time, clearing the list first for page 1, and passes the page's pagination to the
 * PageLoaderAdapter base. getMessage returns null for positions outside the list; the fragment
 * relies on this when the header and footer shift positions by one.
 */
package com.solletor.android.ilove.feature.communication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.loader.PageLoaderAdapter;
import com.obnerio.ilove.api.domain.communication.Conversations;
import com.obnerio.ilove.api.domain.communication.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the inbox, one latest message per conversation. The empty view shows only once a page
 * has loaded.
 */
public class CommunicationInboxAdapter extends PageLoaderAdapter {

	private final List<Message> messages = new ArrayList<Message>();

	private final LayoutInflater layoutInflater;

	public CommunicationInboxAdapter(Context context) {
		super();
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public boolean isEmpty() {
		return isLoaded() && messages.isEmpty();
	}

	public void remove(Message message) {
		// Matches by equals and removes only the first equal message.
		messages.remove(message);
		notifyDataSetChanged();
	}

	public void addAll(Conversations conversations, boolean clear) {
		if (clear) {
			messages.clear();
		}
		messages.addAll(conversations.getMessages());
		// The base is told about the page before the redraw, so isEmpty already sees the adapter
		// as loaded when the list asks.
		notifyPageLoaded(conversations.getPagination());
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
		// The base class asks for the next page when a row near the end is drawn.
		View row = super.getView(position, viewToRender, parent);
		CommunicationInboxViewHolder viewHolder;
		// A null row means a new row is inflated and its holder is kept in the tag. A recycled row
		// brings its holder back from the tag.
		if (row == null) {
			row = layoutInflater.inflate(R.layout.communication_inbox_row, parent, false);
			viewHolder = new CommunicationInboxViewHolder(row);
			row.setTag(viewHolder);
		} else {
			viewHolder = (CommunicationInboxViewHolder) row.getTag();
		}
		// Every row is filled again from its message, so a recycled row never keeps data from the
		// row it showed before.
		viewHolder.setMessage(getMessage(position));
		return row;
	}

	public Message getMessage(int position) {
		// With five messages, positions -1 and 5 both give null rather than throwing.
		return position >= 0 && position < messages.size() ? messages.get(position) : null;
	}
}
