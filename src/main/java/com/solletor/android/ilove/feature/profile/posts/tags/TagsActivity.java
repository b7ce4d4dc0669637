/*
 * Abstract screen that shows the posts for one tag either as a list or as a grid, both backed by a
 * single TagPostsAdapter. Subclasses supply the tag, the call that loads posts and optional hooks
 * for the action bar, empty view, headers and upload button. onCreate builds both views and loads
 * page 1, and later pages arrive through the adapter's page loader 24 posts at a time. Loves,
 * comments and uploads set isDirty, which becomes the activity result on leaving. The chosen view
 * mode is saved on pause and reapplied on resume.
 */
package com.solletor.android.ilove.feature.profile.posts.tags;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.BottomActionBarHook;
import com.solletor.android.ilove.feature.photos.PhotoAcquisitionHelper;
import com.solletor.android.ilove.feature.photos.PhotoIntentHelper;
import com.solletor.android.ilove.service.persistence.PersistentLocalStorageUtil;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.PullableGridView;
import com.solletor.android.ilove.ui.PullableListView;
import com.solletor.android.ilove.ui.loader.PageLoader;
import com.solletor.android.ilove.ui.loader.PageLoaderFooterView;
import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obnerio.ilove.api.posts.Post;
import com.obnerio.ilove.api.posts.PostComment;
import com.obnerio.ilove.api.posts.Posts;
import com.obnerio.ilove.api.posts.PostsCriteria;
import com.obnerio.ilove.api.posts.Tag;

import java.util.Collections;
import java.util.List;

public abstract class TagsActivity extends ILoveActivity {

	/**
	 * Value 0, which onResume treats as the list view.
	 */
	public static int LIST_VIEW_STATE_ID = 0;

	public static int GRID_VIEW_STATE_ID = 1;

	private static final String CURRENT_STATE_VIEW_KEY = "currentStateView";

	/**
	 * Holds LIST_VIEW_STATE_ID or GRID_VIEW_STATE_ID; it is persisted on pause and read back on
	 * resume.
	 */
	private int currentStateView;

	@Inject
	protected CurrentUser currentUser;

	@InjectView(R.id.tag_posts_list)
	PullableListView list;

	@InjectView(R.id.tag_posts_grid)
	PullableGridView grid;

	@InjectView(android.R.id.empty)
	EmptyView emptyView;

	@InjectView(R.id.tags_list_view)
	ImageView listViewToggle;

	@InjectView(R.id.tags_grid_view)
	ImageView gridViewToggle;

	private TagPostsAdapter adapter;

	private PageLoaderFooterView pageLoaderFooterView;

	/**
	 * Set by any change to the shown posts; notifyResult turns it into RESULT_OK.
	 */
	private boolean isDirty;

	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView, which the window requires.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tags);
		initActionBar();
		// initList runs before initGrid so the grid reuses the list's footer view instead of
		// creating its own.
		initList();
		initGrid();
		initEmptyView();
		initUploadButton();
		// initToggleView sets currentStateView to the default, and onResume may later replace it
		// with the persisted value.
		initToggleView();
		loadPosts(1);
	}

	public void onBackPressed() {
		// super is not called, so leaving always goes through notifyResult, which sets the result
		// and finishes.
		notifyResult();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			notifyResult();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results are ignored.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case Constants.MEDIA_IMAGE_REQUEST_CODE:
				doPhotoUpload(data);
				break;
			case Constants.UPLOAD_READY_REQUEST_CODE:
			// Uploads and edits made in other screens mark the screen dirty and reload from page
			// 1.
			case Constants.IS_DIRTY_REQUEST_CODE:
			case Constants.POST_DIRTY_REQUEST_CODE:
				isDirty = true;
				loadPosts(1);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (null != outState) {
			outState.putInt(CURRENT_STATE_VIEW_KEY, currentStateView);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (null != savedInstanceState) {
			// The restored value serves as the fallback when onResume reads the persisted state.
			currentStateView = savedInstanceState.getInt(CURRENT_STATE_VIEW_KEY, getDefaultStateView());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		PersistentLocalStorageUtil.put(this, CURRENT_STATE_VIEW_KEY, currentStateView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Either 0 or the list id shows the list, and any other value shows the grid.
		currentStateView = PersistentLocalStorageUtil.getInt(this, CURRENT_STATE_VIEW_KEY, currentStateView);
		if (LIST_VIEW_STATE_ID == currentStateView || currentStateView == 0) {
			showListView();
		} else {
			showGridView();
		}
	}

	@OnClick(R.id.tags_upload_button_bar)
	public void onClickUpload(View view) {
		PhotoAcquisitionHelper.pick(this);
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		// With no tag the action bar keeps its default title.
		if (getTag() != null) {
			actionBar.setTitle(getTag().getTitle());
		}
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		customizeActionBar(actionBar);
	}

	protected void customizeActionBar(ActionBar actionBar) {
	}

	private TagPostsAdapter getAdapter() {
		if (adapter == null) {
			// Created once and shared by the list and the grid. getTag() must not return null here
			// because the HashTag constructor reads it.
			adapter = new TagPostsAdapter(this, new HashTag(getTag()), isFollowProfileLink()) {
				public void onLoveChanged(Post post) {
					super.onLoveChanged(post);
					isDirty = true;
				}

				@Override
				public void onCommentAdded(Post post, PostComment comment) {
					super.onCommentAdded(post, comment);
					isDirty = true;
				}

			};
			// Further pages are requested through loadPosts with the page number the adapter asks
			// for.
			adapter.setPageLoader(new PageLoader() {
				public void loadPage(int pageNumber) {
					loadPosts(pageNumber);
				}
			});
		}
		return adapter;
	}

	private void initList() {
		// The null-adapter guard makes repeat calls from showListView do nothing.
		if (list.getAdapter() == null) {
			for (ViewGroup view : getHeaderViews()) {
				// false makes each header row non-selectable.
				list.addHeaderView(view, false);
			}
			hookBottomActionBar(list);
			list.setAdapter(getAdapter());
			list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					loadPosts(1);
				}

				// Pulling up does nothing; further pages come from the page loader.
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				}
			});
			list.setEmptyView(emptyView);
			// The footer is created here and assigned to the shared field that loadPosts updates.
			list.addFooterView(pageLoaderFooterView = new PageLoaderFooterView(self(), true));
		}
	}

	private void initGrid() {
		if (grid.getAdapter() == null) {
			hookBottomActionBar(grid);
			grid.setAdapter(getAdapter());
			grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
				public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
					loadPosts(1);
				}

				public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				}
			});
			grid.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Looks up the post by position in the shared adapter; a position with no post
					// is ignored.
					Post post = adapter.getPost(position);
					if (post != null) {
						PhotoIntentHelper.browsePostImageOf(self(), post);
					}
				}
			});
			// Set only when initList has not already created the footer.
			if (pageLoaderFooterView == null) {
				pageLoaderFooterView = new PageLoaderFooterView(self());
			}
		}
	}

	private void initEmptyView() {
		customizeEmptyView(emptyView);
	}

	protected void customizeEmptyView(EmptyView emptyView) {
	}

	protected List<ViewGroup> getHeaderViews() {
		return Collections.emptyList();
	}

	private void initUploadButton() {
		View container = getBottomActionBar().findViewById(R.id.tags_upload_button_bar);
		// GONE also frees the space the upload bar would take.
		container.setVisibility(isUploadButtonVisible() ? View.VISIBLE : View.GONE);
	}

	protected boolean isUploadButtonVisible() {
		return true;
	}

	protected boolean isFollowProfileLink() {
		return true;
	}

	/**
	 * Used both when initializing the toggles and as the fallback on restore.
	 */
	protected int getDefaultStateView() {
		return TagsActivity.LIST_VIEW_STATE_ID;
	}

	private void initToggleView() {
		currentStateView = getDefaultStateView();
		listViewToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showListView();
			}
		});
		gridViewToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGridView();
			}
		});
	}

	private void showListView() {
		initList();
		// toggleView returns false when the adapter already uses rows, which is its starting
		// state. The visibility and icon updates are then skipped and the layout's initial state
		// decides what is shown, while currentStateView is still set below.
		if (getAdapter().toggleView(R.id.tags_list_view)) {
			grid.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
			list.setEmptyView(emptyView);
			gridViewToggle.setImageResource(R.drawable.bottom_bar_gridview_inactive);
			listViewToggle.setImageResource(R.drawable.bottom_bar_listview_active);
		}
		currentStateView = LIST_VIEW_STATE_ID;

	}

	private void showGridView() {
		initGrid();
		if (getAdapter().toggleView(R.id.tags_grid_view)) {
			list.setVisibility(View.GONE);
			grid.setVisibility(View.VISIBLE);
			grid.setEmptyView(emptyView);
			gridViewToggle.setImageResource(R.drawable.bottom_bar_gridview_active);
			listViewToggle.setImageResource(R.drawable.bottom_bar_listview_inactive);
		}
		currentStateView = GRID_VIEW_STATE_ID;
	}

	private void loadPosts(final int pageNumber) {
		// Every page holds 24 posts.
		PostsCriteria criteria = PostsCriteria.newCriteria().startingAtPage(pageNumber).limitingNumberOfPostsPerPageTo(24);
		ProgressIndeterminateCallback<Posts> callBack = new ProgressIndeterminateCallback<Posts>(this) {

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				// Only the grid is told that a refresh started.
				grid.onRefreshRequested();
			}

			@Override
			public void onSuccess(Posts result) {
				super.onSuccess(result);
				// The flag is true only for page 1, so a reload from the top is told apart from
				// appending a later page.
				adapter.addAll(result, 1 == pageNumber);
				// The footer uses the pagination data to decide whether more pages exist.
				pageLoaderFooterView.onNewResult(result.getPagination());
			}

			@Override
			public void onFinally(boolean success) {
				super.onFinally(success);
				// Runs whether or not the load succeeded, so neither view's refresh indicator
				// stays spinning.
				list.onRefreshComplete();
				grid.onRefreshComplete();
			}
		};
		loadPosts(criteria, callBack);
	}

	protected abstract void loadPosts(PostsCriteria criteria, AsyncCallback<Posts> callBack);

	protected abstract Tag getTag();

	protected void doPhotoUpload(Intent data) {
		// Without a tag the picked photo is dropped.
		if (getTag() != null) {
			PhotoAcquisitionHelper.upload(this, data);
		}
	}

	private void notifyResult() {
		Intent data = new Intent();
		// The Intent is empty; callers learn only whether anything changed.
		setResult(isDirty ? RESULT_OK : RESULT_CANCELED, data);
		finish();
	}

	private void hookBottomActionBar(PullableListView pullToRefreshListView) {
		BottomActionBarHook.attach(getBottomActionBar(), pullToRefreshListView);
	}

	private void hookBottomActionBar(PullableGridView grid) {
		BottomActionBarHook.attach(getBottomActionBar(), grid);
	}

	private ViewGroup getBottomActionBar() {
		return (ViewGroup) findViewById(R.id.bottom_action_bar);
	}

}
