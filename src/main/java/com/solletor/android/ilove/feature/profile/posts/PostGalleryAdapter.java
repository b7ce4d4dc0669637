/*
 * Adapter that lays a fixed copy of the posts out two per row for the gallery list. The row count
 * is computed once in the constructor. Each row view gets the pair of posts at indexes 2*position
 * and 2*position+1 through PostGalleryViewHolder.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solletor.android.ilove.R;
import com.obnerio.ilove.api.posts.Post;
import com.obnerio.ilove.api.posts.Posts;

import java.util.ArrayList;
import java.util.List;

public class PostGalleryAdapter extends BaseAdapter {

	private final int count;
	private final List<Post> posts = new ArrayList<Post>();
	private final LayoutInflater layoutInflater;

	public PostGalleryAdapter(Context context, Posts posts) {
		this.layoutInflater = LayoutInflater.from(context);
		this.posts.addAll(posts.getPosts());
		// two posts per row, rounded up
		this.count = posts.size() / 2 + posts.size() % 2;
	}
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return getPost(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		PostGalleryViewHolder viewHolder;
		if(row == null) {
			row = layoutInflater.inflate(R.layout.post_gallery_row, null);
			viewHolder = new PostGalleryViewHolder(row);
			row.setTag(viewHolder);
		} else {
			viewHolder = (PostGalleryViewHolder) row.getTag();
		}
		// Example: 5 posts give 3 rows. Row 2 reads indexes 4 and 5, and index 5 yields null for
		// the empty second cell.
		int positionOffset = position * 2;
		viewHolder.setPosts(getPost(positionOffset), getPost(positionOffset+1));
		return row;
	}

	private Post getPost(int position) {
		// An index out of range gives null instead of throwing, which covers the last row when the
		// post count is odd.
		return position < posts.size() ? posts.get(position) : null;
	}

}
