/*
 * Feeds a paged list of image posts to a ListView and creates a row or cell holder for each view.
 * addAll merges each loaded page, drops duplicates and non-image posts, sorts newest first and
 * reports the page's pagination to PageLoaderAdapter. The adapter also serves as the listener for
 * every holder. Image taps and count taps carry the position as a view tag, and onClick turns it
 * back into a post to open its image. Hashtag taps open UserTagsActivity for a result. Love and
 * comment changes redraw the whole list.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.feature.photos.PhotoIntentHelper;
import com.solletor.android.ilove.feature.profile.posts.tags.HashTag;
import com.solletor.android.ilove.feature.profile.posts.tags.UserTagsActivity;
import com.solletor.android.ilove.ui.loader.PageLoaderAdapter;
import com.solletor.android.ilove.util.IntentUtils;
import com.obnerio.ilove.api.posts.Post;
import com.obnerio.ilove.api.posts.PostComment;
import com.obnerio.ilove.api.posts.Posts;
import com.obnerio.ilove.api.posts.PostsImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The layout comes from getViewResourceId, which is the row layout here. Row or cell behaviour
 * follows from comparing that id, so changing the id switches both the holder type and the enabled
 * state.
 */
public class PostsAdapter extends PageLoaderAdapter implements View.OnClickListener,
        OnPostChangedListener, OnPostHashTagClickListener {

    private List<Post> posts = new ArrayList<Post>();
    private final LayoutInflater layoutInflater;
    private final Activity activity;
    private final boolean followProfileLink;
    private final boolean showTopDivider;
    private HashTag currentTag;
    /**
     * Non-null only when the Fragment constructor is used. When set, the image browser and the
     * tags activity are started from the fragment, so results come back to the fragment.
     */
    private Fragment fragment;

    public PostsAdapter(Activity activity, HashTag currentTag, boolean followProfileLink,
                        boolean showTopDivider) {
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(this.activity);
        this.currentTag = currentTag;
        this.followProfileLink = followProfileLink;
        this.showTopDivider = showTopDivider;
    }

    /**
     * The fragment must already be attached, because its activity is used for the layout inflater.
     */
    public PostsAdapter(Fragment fragment, boolean showTopDivider) {
        this(fragment.getActivity(), null, false, showTopDivider);
        this.fragment = fragment;
    }

    // OnPostChangedListener
    @Override
    public void onCommentAdded(Post post, PostComment postComment) {
        notifyDataSetChanged(); // (re-)draw the whole list
    }

    @Override
    public void onLoveChanged(Post post) {
        notifyDataSetChanged(); // (re-)draw the whole list
    }

    @Override
    public void onPostHashTagClick(Post post, HashTag hashTag) {
        startTagsActivityForResult(post, hashTag);
    }

    @Override
    public final void onClick(View v) {
        // Holders put the list position on the image view and the count texts as their tag, and
        // that is read here. A view with no tag is ignored, and so is a position past the end, for
        // which getPost returns null.
        Integer position = (Integer)v.getTag();
        if (position == null) {
            return;
        }
        Post post = getPost(position);
        if (post == null) {
            return;
        }

        if (fragment == null) {
            PhotoIntentHelper.browsePostImageOf(activity, post);
        } else {
            PhotoIntentHelper.browsePostImageOf(fragment, post);
        }
    }

    @Override
    public boolean isEmpty() {
        // The list counts as empty only after a page has been loaded, as isLoaded reports, and
        // while no posts are held.
        return isLoaded() && posts.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        // Row layouts are enabled only when followProfileLink is true, while cell layouts are
        // always enabled. Any other layout id is disabled.
        return (isRowLayout() && followProfileLink) || isCellLayout();
    }

    /**
     * Skips incoming posts already held, by equals, so overlapping pages add no duplicates, and
     * posts that are not image posts, which no row or cell can show. The list is then re-sorted
     * newest first.
     */
    public void addAll(Posts newPosts, boolean clearBefore) {
        // Passing true empties the list first, so the new page replaces rather than extends the
        // old one.
        if (clearBefore) {
            posts.clear();
        }

        for (Post post : newPosts.getPosts()) {
            if (post.isImageType() && !posts.contains(post)) {
                posts.add(post);
            }
        }

        // Sorting happens before the notifications, so the redraw sees the final order.
        Collections.sort(posts, PostsImpl.BY_NEWEST_COMPARATOR);

        // The page loader gets the pagination of the page just merged.
        notifyPageLoaded(newPosts.getPagination());
        notifyDataSetChanged();
    }

    public void remove(Post post) {
        posts.remove(post);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The result depends only on the layout id, so every position in one adapter has the same
        // type. The row layout gives 0 and any other gives 1.
        return isRowLayout() ? 0 : 1;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return getPost(position);
    }

    @Override
    public long getItemId(int position) {
        Post p = getPost(position);
        // Returns the post id truncated to an int, or 0 for a position past the end.
        return (p != null) ? p.getId().intValue() : 0;
    }

    public Post getPost(int position) {
        // A position at or past the size returns null. For example, with three posts position 3
        // gives null. A negative position makes ArrayList.get throw.
        return position < posts.size() ? posts.get(position) : null;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final PostViewHolder holder;
        final Post post = getPost(position);

        // page loader
        view = super.getView(position, view, parent);

        if (post.isImageType()) {
        if (view == null) {
            // layout
            view = layoutInflater.inflate(getViewResourceId(), null);

            if (isRowLayout()) {
                holder = new PostViewRowHolder(activity, view, this.showTopDivider);
            } else {
                holder = new PostViewCellHolder(view);
            }

            // listeners
            holder.setOnPostHashTagClickListener(this);
            holder.setOnPostChangedListener(this);
            holder.setOnImageClickListener(this);

            // The holder is kept as the view tag so a recycled view can be bound again without new
            // lookups.
            view.setTag(holder);
        } else {
            holder = (PostViewHolder) view.getTag();
        }

        // binders
        holder.setPost(position, post, currentTag);
        }

        return view;
    }

    protected int getViewResourceId() {
        return R.layout.post_image_row;
    }

    private void startTagsActivityForResult(Post post, HashTag tag) {
        // The tag goes along as the extra "tag", and the request code marks the result as coming
        // from this screen. Starting from the fragment when there is one sends the result to the
        // fragment.
        final Intent intent = IntentUtils.newWithExtra(activity, UserTagsActivity.class, post.getAuthor());
        intent.putExtra("tag", tag);
        if (fragment == null) {
            activity.startActivityForResult(intent, Constants.POST_DIRTY_REQUEST_CODE);
        } else {
            fragment.startActivityForResult(intent, Constants.POST_DIRTY_REQUEST_CODE);
        }
    }

    private boolean isCellLayout() {
        return R.layout.post_image_cell == getViewResourceId();
    }

    private boolean isRowLayout() {
        return R.layout.post_image_row == getViewResourceId();
    }
}
