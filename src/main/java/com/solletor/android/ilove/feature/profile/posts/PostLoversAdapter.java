/*
 * List adapter for the people who loved a post, built on PageLoaderAdapter's paging. addAll merges
 * each loaded page into one sorted list and reports its pagination, and getView reuses or inflates
 * a row whose PostLoverViewHolder is kept in the view's tag.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.loader.PageLoaderAdapter;
import com.obnerio.ilove.api.posts.PostLove;
import com.obnerio.ilove.api.posts.PostLoveImpl;
import com.obnerio.ilove.api.posts.PostLoves;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PostLoversAdapter extends PageLoaderAdapter {

    private final LayoutInflater layoutInflater;

    /**
     * Holds no two equal entries and is re-sorted newest first on each addAll.
     */
    private List<PostLove> loves = new ArrayList<PostLove>();

    public PostLoversAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * removeAll true starts over, as for page 1; otherwise a love already present by equals is
     * skipped, so overlapping pages add nothing twice.
     */
    public void addAll(PostLoves moreLoves, boolean removeAll) {
        if (removeAll) {
            loves.clear();
        }
        for (PostLove love : moreLoves.getLoves()) {
            if (!loves.contains(love)) {
                loves.add(love);
            }
        }
        Collections.sort(loves, PostLoveImpl.BY_NEWEST_COMPARATOR);
        // Pagination reaches the base class before the list is told to redraw.
        notifyPageLoaded(moreLoves.getPagination());
        notifyDataSetChanged();
    }

    public void remove(PostLove love) {
        loves.remove(love);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return loves.size();
    }

    @Override
    public Object getItem(int i) {
        return getLove(i);
    }

    @Override
    public long getItemId(int i) {
        return getLove(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null from the base class means a fresh row is inflated with a new holder in its tag;
        // any other view reuses the holder stored there.
        View result = super.getView(i, view, viewGroup);
        PostLoverViewHolder holder = null;
        if (result == null) {
            result = layoutInflater.inflate(R.layout.post_lovers_view_row, null);
            holder = new PostLoverViewHolder(result);
            result.setTag(holder);
        } else {
            holder = (PostLoverViewHolder) result.getTag();
        }
        holder.setPostLove(getLove(i));
        return result;
    }

    public PostLove getLove(int i) {
        return loves.get(i);
    }
}
