/*
 * Screen that lists a set of posts as a two-column gallery and returns the one the user picks. The
 * posts come from the "posts" intent extra, or from saved state after recreation, and are handed
 * to a PostGalleryAdapter. When a PostSelectedEvent arrives on the event bus, the chosen post's id
 * is returned under "postId" with RESULT_OK and the screen closes. The home button closes the
 * screen without setting a result, so the default canceled result is returned.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.app.ILoveListActivity;
import com.obnerio.ilove.api.posts.Posts;
import com.squareup.otto.Subscribe;

@Analytics("Post/Gallery")
public class PostGalleryActivity extends ILoveListActivity {

	private Posts posts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes precedence over the intent, so a recreated screen keeps the posts it
		// stored in onSaveInstanceState.
		if(savedInstanceState != null && savedInstanceState.containsKey("posts")) {
			posts = (Posts) savedInstanceState.getSerializable("posts");
		} else {
			posts = (Posts) getIntent().getSerializableExtra("posts");
		}
        setContentView(R.layout.post_gallery);
		initActionBar();
		initList();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("posts", posts);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		posts = (Posts) savedInstanceState.getSerializable("posts");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Subscribe
	public void onPostGallerImageClickEvent(Events.PostSelectedEvent event) {
		Intent data = new Intent();
		data.putExtra("postId", event.post.getId());
        setResult(RESULT_OK, data);
		finish();
	}

	private void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(null);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
	}
	
	private void initList() {
		setListAdapter(new PostGalleryAdapter(self(), posts));
	}
	 
}
