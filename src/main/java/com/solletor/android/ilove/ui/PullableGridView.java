/*
 * Pull-to-refresh grid with a page-loading footer added after the grid in the library's own
 * layout. onRefreshRequested shows the footer when the adapter is a PageLoaderAdapter that has
 * loaded and has more data; the footer hides again when the adapter reports a data change or the
 * pull-to-refresh state resets. The grid setters and getAdapter forward to the wrapped GridView.
 */
package com.solletor.android.ilove.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.ui.loader.PageLoaderAdapter;
import com.solletor.android.ilove.ui.loader.PageLoaderFooterView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class PullableGridView extends PullToRefreshGridView {

	private PageLoaderFooterView pageLoaderFooterView;

	public PullableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init runs after the superclass constructor so the refreshable grid exists when the
		// footer is added beside it.
		init();
	}

	public PullableGridView(Context context) {
		super(context);
		init();
	}

	public PullableGridView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
		init();
	}
	
	public void setNumColumns(int numColumns) {
	  getRefreshableView().setNumColumns(numColumns);
	}
	
	public void setColumnWidth(int columnWidth) {
	  getRefreshableView().setColumnWidth(columnWidth);
  }
	
	public ListAdapter getAdapter() {
	  return getRefreshableView().getAdapter();
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
	  getRefreshableView().setAdapter(adapter);
	  // Each call registers a new observer on the given adapter; any data change hides the footer,
	  // which is how a finished page load ends the loading indicator.
	  adapter.registerDataSetObserver(new DataSetObserver() {
	    @Override
	    public void onChanged() {
	      pageLoaderFooterView.hideLoadingView();
	    }
	  });
	}

	public void onRefreshRequested() {
		if(getAdapter() instanceof PageLoaderAdapter) {
			PageLoaderAdapter pageLoaderAdapter = (PageLoaderAdapter)getAdapter(); 
			// Shows the footer only when the adapter reports both loaded and more data, so a list
			// not yet loaded or with nothing more to fetch shows no footer.
			if (pageLoaderAdapter.isLoaded() && pageLoaderAdapter.hasMoreData()) {
				pageLoaderFooterView.showLoadingView();
			}
		}
	}

	/**
	 * onRefreshComplete is final in the library: its reset (a pull refresh completed) and a change
	 * of the adapter's data (a page loaded) hide the footer instead.
	 */
	@Override
	protected void onReset() {
		super.onReset();
		pageLoaderFooterView.hideLoadingView();
	}

	private void init() {
		setFilterTouchEvents(false);
		setShowIndicator(false);

		// Each pull direction gets its own pull, refreshing and release texts.
		setPullLabel(getString(R.string.list_pull_down_to_refresh_label),
				PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		setPullLabel(getString(R.string.list_pull_up_to_refresh_label),
				PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		setRefreshingLabel(getString(R.string.list_pull_down_to_refreshing_label),
				PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		setRefreshingLabel(getString(R.string.list_pull_up_to_refreshing_label),
				PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		setReleaseLabel(getString(R.string.list_pull_down_to_release_label),
				PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		setReleaseLabel(getString(R.string.list_pull_up_to_release_label),
				PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

		pageLoaderFooterView = new PageLoaderFooterView(getContext());
		// Goes through the addView override below, which also gives the grid its weight.
		addView(pageLoaderFooterView);
	}

	/**
	 * The grid (an AdapterView) takes no child: added views (the footer, a header) go beside it,
	 * and the grid takes the height they leave.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// addViewInternal puts the view into the library's own layout rather than the grid; the
		// cast then requires the grid's container to have LinearLayout params, and weight 1 lets
		// it take the height the footer leaves.
		addViewInternal(child, index, params);
		((LinearLayout.LayoutParams) ((View) getRefreshableView().getParent()).getLayoutParams()).weight = 1;
	}

	private String getString(int resId) {
		return getContext().getString(resId);
	}

}
