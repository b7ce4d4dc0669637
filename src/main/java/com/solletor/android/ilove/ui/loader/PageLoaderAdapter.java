/*
 * Base list adapter that starts paged loading as rows are rendered. getView checks whether the
 * position lies within pageCountOffset rows of the end. If so, and no load is pending and more
 * data exists, it marks loading and asks the PageLoader for the page after the last one fetched.
 * Subclasses call notifyPageLoaded with each result's pagination, which clears the loading flag
 * and advances the page number.
 */
package com.solletor.android.ilove.ui.loader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnerio.ilove.api.Pagination;

public abstract class PageLoaderAdapter extends BaseAdapter {

    private int lastPageNumberFetched  = 1;
    /**
     * Number of rows from the end at which a load is triggered; the single-argument setPageLoader
     * keeps the default of 1.
     */
    private int pageCountOffset        = 1;
    private boolean moreData           = true;
    private boolean loading;
    private boolean loaded;

    private PageLoader pageLoader;

    public boolean isLoaded() {
        return loaded;
    }

    public void resetLoaded() {
        loaded = false;
    }

    public boolean hasMoreData() {
        return moreData;
    }

    public void setPageLoader(PageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    public void setPageLoader(int pageCountOffset, PageLoader pageLoader) {
        this.pageCountOffset = pageCountOffset;
        this.pageLoader = pageLoader;
    }

    public boolean shouldLoadMorePage(int position) {
        // With 20 rows and an offset of 1, positions 19 and above are in range; with an offset of
        // 5, positions 15 and above are.
        boolean scrollRangeReached = position >= getCount() - pageCountOffset;
        return scrollRangeReached && !loading && moreData;
    }

    public void loadNextPage() {
        loading = true;
        // setPageLoader must have been called first, or this call throws on the null field.
        pageLoader.loadPage(lastPageNumberFetched + 1);
    }

    public void notifyPageLoaded(Pagination pagination) {
        loaded = true;
        loading = false;
        // The next request is based on the page number the server reports, not on a local counter.
        lastPageNumberFetched = pagination.getPageNumber();
        moreData = pagination.hasMoreData();
    }

    @Override
    public View getView(int position, View viewToRender, ViewGroup parent) {
        if(shouldLoadMorePage(position)) {
            loadNextPage();
        }
        return viewToRender;
    }
}
