/*
 * Wraps a pull-to-refresh list with localized labels for both pull directions, and passes header,
 * footer and adapter calls through to the inner list that getRefreshableView() returns. Each
 * constructor calls the base constructor first and then init, so every instance gets the same
 * touch, indicator and label setup. The add methods catch IllegalStateException, but
 * removeHeaderView does not.
 */
package com.solletor.android.ilove.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.solletor.android.ilove.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Extension of PullToRefreshListView with localized labels and header/footer helpers.
 */
public class PullableListView extends PullToRefreshListView {

    public PullableListView(Context context) {
        super(context);
        init();
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullableListView(Context context, Mode mode) {
        super(context, mode);
        init();
    }

    public void addHeaderView(ViewGroup view) {
        // An IllegalStateException from the inner list is discarded here, so the header is not
        // added and the caller is not told.
        try {
            getRefreshableView().addHeaderView(view);
        } catch (IllegalStateException ise) {
        }
    }

    public void addHeaderView(ViewGroup view, boolean selectable) {
        try {
            getRefreshableView().addHeaderView(view, null, selectable);
        } catch (IllegalStateException ise) {
        }
    }

    public void removeHeaderView(ViewGroup view) {
        getRefreshableView().removeHeaderView(view);
    }

    public void addFooterView(ViewGroup view) {
        try {
            getRefreshableView().addFooterView(view);
        } catch (IllegalStateException ise) {
        }
    }

    public ListAdapter getAdapter() {
        return getRefreshableView().getAdapter();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Overrides the base setAdapter and gives the adapter straight to the inner list;
        // getAdapter reads it back from that same list.
        getRefreshableView().setAdapter(adapter);
    }

    private void init() {
        setFilterTouchEvents(false);
        setShowIndicator(false);

        // Labels are set per mode, so pull-down and pull-up each get their own pull, refreshing
        // and release text, six strings in all.
        setPullLabel(getString(R.string.list_pull_down_to_refresh_label), PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        setPullLabel(getString(R.string.list_pull_up_to_refresh_label), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        setRefreshingLabel(getString(R.string.list_pull_down_to_refreshing_label), PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        setRefreshingLabel(getString(R.string.list_pull_up_to_refreshing_label), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        setReleaseLabel(getString(R.string.list_pull_down_to_release_label), PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        setReleaseLabel(getString(R.string.list_pull_up_to_release_label), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
    }

    /**
     * Looks up each string through the view's Context, so the labels come from that context's
     * resources.
     */
    private String getString(int resId) {
        return getContext().getString(resId);
    }

}
