/*
 * Holds the blocked profiles for BlockedProfilesActivity in one list that grows page by page, with
 * the page bookkeeping handed to PageLoaderAdapter through notifyPageLoaded. Rows are built with
 * BlockedProfilesViewHolder and reused through the row tag.
 */
package com.solletor.android.ilove.feature.settings.blockages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.loader.PageLoaderAdapter;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.UserProfiles;

import java.util.ArrayList;
import java.util.List;

public class BlockedProfilesAdapter extends PageLoaderAdapter {

    private List<UserProfile> profiles = new ArrayList<UserProfile>();

    private final LayoutInflater layoutInflater;

    public BlockedProfilesAdapter(Context context) {
        super();
        this.layoutInflater = LayoutInflater.from(context);
    }

    public boolean isEmpty() {
        // Reports empty only once a page has loaded, so the list's empty view does not appear
        // while the first request is still pending.
        return isLoaded() && profiles.isEmpty();
    }

    public void remove(UserProfile profile) {
        // The match uses UserProfile.equals; a profile not in the list leaves it unchanged but
        // still triggers a redraw.
        profiles.remove(profile);
        notifyDataSetChanged();
    }

    public void addAll(UserProfiles list, boolean clear) {
        // Page 1 results pass clear as true, so a refresh replaces the entries rather than
        // duplicating them.
        if (clear) {
            profiles.clear();
        }
        profiles.addAll(list.getUserProfiles());
        notifyPageLoaded(list.getPagination());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public Object getItem(int position) {
        return getProfile(position);
    }

    @Override
    public long getItemId(int position) {
        return getProfile(position).getId();
    }

    @Override
    public View getView(int position, View viewToRender, ViewGroup parent) {
        View row = super.getView(position, viewToRender, parent);
        BlockedProfilesViewHolder viewHolder;
        // A null row means nothing reusable came back, so a new row and holder are made; otherwise
        // the holder stored in the tag is rebound.
        if (row == null) {
            row = layoutInflater.inflate(R.layout.settings_blockedprofiles_row,  null);
            viewHolder = new BlockedProfilesViewHolder(row);
            row.setTag(viewHolder);
        } else {
            viewHolder = (BlockedProfilesViewHolder) row.getTag();
        }
        viewHolder.setProfile(position,
                getProfile(position));
        return row;
    }

    public UserProfile getProfile(int position) {
        // Positions at or past the end, such as the footer, give null instead of throwing.
        return position < profiles.size()
                ? profiles.get(position)
                : null;
    }
}
