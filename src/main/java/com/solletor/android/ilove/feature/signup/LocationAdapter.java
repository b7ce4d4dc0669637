/*
 * Backs the location auto-complete drop-down with a list of geocoded Address objects. addAll
 * replaces the whole list, drops entries without a locality and refreshes attached views. Each row
 * is a one-line text view showing LocationUtils.formatAddress of its address. The nested filter
 * does not narrow the list by the typed text: it reports whatever list is loaded, so the rows
 * shown depend on what the caller last passed to addAll.
 */
package com.solletor.android.ilove.feature.signup;

import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.solletor.android.ilove.service.location.LocationUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends BaseAdapter implements Filterable {

	private final Filter filter = new LocationFilter();
	private List<Address> addresses = new ArrayList<Address>();
	private final Context context;
	
	public LocationAdapter(Context context) {
		this.context = context;
	}
	
	public Filter getFilter() {
		return filter;
	}

	public void add(Address address) {
		addresses.add(address);
	}
	
	/**
	 * Clears before copying, so each call replaces the previous suggestions; e.g. three results of
	 * which one has a null locality leave two rows.
	 */
	public void addAll(List<Address> addresses) {
		this.addresses.clear();
		for (Address address : addresses) {
			if (address.getLocality() != null) {
				this.addresses.add(address);				
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return addresses.size();
	}

	public Address getAddress(int position) {
		return addresses.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getAddress(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the address's hashCode rather than its position in the list.
		return getAddress(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		view.setTextColor(Color.BLACK);
		view.setText(LocationUtils.formatAddress(getAddress(position)));
		return view;
	}

	private class LocationFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			filterResults.values = addresses;
			filterResults.count = getCount();
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence contraint, FilterResults results) {
			// A zero count invalidates the data set, which tells the drop-down there is nothing to
			// show; otherwise the views are just refreshed.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			return LocationUtils.formatAddress((Address) resultValue);
		}
	}
	
}
