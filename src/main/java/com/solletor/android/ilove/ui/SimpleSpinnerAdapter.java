/*
 * Fills a spinner from a string-array resource, using the platform's simple layout for the closed
 * item and its dropdown layout for the open list.
 */
package com.solletor.android.ilove.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

public class SimpleSpinnerAdapter extends ArrayAdapter<String> {

	public SimpleSpinnerAdapter(Context context, final int stringArrayResourceId) {
		super(context, android.R.layout.simple_spinner_item, context.getResources().getStringArray(stringArrayResourceId));
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

}
