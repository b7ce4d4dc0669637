/*
 * Adapter for a paged list of user profiles, kept in insertion order. Pages arrive through addAll,
 * which skips profiles already present, records the page's pagination so the base class can
 * request the next page, and refreshes the list. getView first lets the base class decide whether
 * to load more. It then inflates a row with a new holder on first use, or reuses the holder stored
 * in a recycled row's tag. imageWidth should be set before rows are created, because each holder
 * keeps the width it was built with.
 */
package com.solletor.android.ilove.ui.userprofile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.loader.PageLoaderAdapter;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.UserProfiles;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class UserProfilesAdapter extends PageLoaderAdapter {

    private final LayoutInflater layoutInflater;
    /**
     * A LinkedList makes getItem(position) and contains walk the list, so each call takes time
     * proportional to its size.
     */
    private final List<UserProfile> profiles = new LinkedList<UserProfile>();
    private int imageWidth;

    public UserProfilesAdapter(Activity activity) {
        layoutInflater = LayoutInflater.from(activity);
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public List<UserProfile> getProfiles() {
        // Callers get a read-only view that still reflects later changes to the list.
        return Collections.unmodifiableList(profiles);
    }

    public void clear() {
        // The base class page state is left alone, so the next page request continues from the
        // last page number fetched.
        profiles.clear();
        notifyDataSetChanged();
    }

    public void add(UserProfile profile) {
        profiles.add(profile);
        notifyDataSetChanged();
    }

    public void addAll(UserProfiles newProfiles) {
        for(UserProfile newProfile : newProfiles.getUserProfiles()) {
            // Duplicates are judged by equals, whereas find matches by id.
            if(!profiles.contains(newProfile)) {
                profiles.add(newProfile);
            }
        }
        // Runs before the refresh, so the loading flag is already cleared when rows re-render and
        // may request the following page. The page number advances even if every profile was a
        // duplicate.
        notifyPageLoaded(newProfiles.getPagination());
        notifyDataSetChanged();
    }

    public void remove(UserProfile profile) {
        profiles.remove(profile);
        notifyDataSetChanged();
    }

    public UserProfile find(UserProfile lookup) {
        for(UserProfile profile : profiles) {
            // Returns the stored instance with the same id, or null if none matches.
            if(profile.getId().equals(lookup.getId())) {
                return profile;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public UserProfile getItem(int position) {
        return profiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        UserProfile profile = getItem(position);
        // The id is narrowed to int before being widened to long, so ids beyond the int range wrap
        // around.
        return profile.getId().intValue();
    }

    @Override
    public View getView(int position, View viewToRender, ViewGroup parent) {
        // The base version only checks for paging and returns viewToRender unchanged, so null
        // still means there is no recycled row.
        View viewToRenderFinal = super.getView(position, viewToRender, parent);
        UserProfileViewHolder viewHolder;
        if(viewToRenderFinal == null) {
            viewToRenderFinal = layoutInflater.inflate(R.layout.ui_userprofile_list_row, null);
            viewHolder = buildViewHolder(viewToRenderFinal, getImageWidth());

            // The holder stored in the tag is what the else branch reads back on reuse.
            viewToRenderFinal.setTag(viewHolder);
        } else {
            viewHolder = (UserProfileViewHolder) viewToRenderFinal.getTag();
        }
        viewHolder.setProfile(getItem(position));
        return viewToRenderFinal;
    }

    private UserProfileViewHolder buildViewHolder(View viewToRenderFinal, int imageWidth) {
        return new UserProfileViewHolder(viewToRenderFinal, imageWidth);
    }
}
