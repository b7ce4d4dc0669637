/*
 * Feeds an autocomplete dropdown with tag suggestions through a CursorAdapter. The adapter's
 * filter calls runQueryOnBackgroundThread off the UI thread; it asks the posts API for tags
 * starting with the typed text and fills a fresh two-column cursor of id and key. bindView and
 * convertToString both read the key column, so the row text is also what gets inserted when a
 * suggestion is picked.
 */
package com.solletor.android.ilove.feature.profile.posts.tags;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.obnerio.ilove.api.Api;
import com.obnerio.ilove.api.login.AuthToken;
import com.obnerio.ilove.api.posts.Tag;
import com.obnerio.ilove.api.posts.Tags;
import com.obnerio.util.StringUtils;

public class HashTagAdapter extends CursorAdapter implements Filterable {

	public HashTagAdapter(Context context) {
		// Starts with an empty cursor until the first query runs.
		super(context, newCursor(), true);
	}

	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
	}

	public void bindView(View view, Context context, Cursor cursor) {
		TextView text = (TextView) view;
		text.setText(convertToString(cursor));
	}

	public CharSequence convertToString(Cursor cursor) {
		// Column 1 is the HASHTAG column, already stripped of its '#'.
		return cursor.getString(1);
	}

	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		MatrixCursor newCursor = newCursor();
		// A constraint ending in a space means the word is finished, so an empty cursor closes the
		// suggestions.
		if (constraint == null || lastCharFor(constraint) == ' ') {
			return newCursor;
		}
		// The query prefix is lower-cased and trimmed, for example " Cat" becomes "cat".
		String startWith = StringUtils.toLowerCase(constraint.toString().trim());
		Tags tags = getApi().hashTags(getAuthToken(), startWith);
		// strip the leading '#' from each key, skipping the exact match
		for (Tag tag : tags.getTags()) {
			String key = removeHash(tag.getKey());
			// Typing "cat" drops the suggestion "cat" but keeps "cats".
			if (!key.equalsIgnoreCase(startWith)) {
				newCursor.addRow(new Object[] {
						tag.getId(), key
				});
			}
		}
		return newCursor;
	}

	private char lastCharFor(CharSequence constraint) {
		return constraint.charAt(constraint.length() - 1);
	}

	private String removeHash(String key) {
		// Expects a non-empty key and removes only one leading '#'.
		if (key.charAt(0) == '#') {
			key = key.substring(1);
		}
		return key;
	}

	/**
	 * Column order is fixed: index 0 holds the id and index 1 the key that convertToString reads.
	 */
	private static MatrixCursor newCursor() {
		return new MatrixCursor(new String[] {
				"_ID", "HASHTAG"
		});
	}

	private Api getApi() {
		return ApplicationUtils.getInstance(mContext, Api.class);
	}

	private AuthToken getAuthToken() {
		return ApplicationUtils.getInstance(mContext, CurrentUser.class).getAuthToken();
	}

}
