/*
 * Pull-to-refresh grid that keeps its own typed reference to a UserProfilesAdapter, so getAdapter
 * returns that type without a cast.
 */
package com.solletor.android.ilove.ui.userprofile;

import android.content.Context;
import android.util.AttributeSet;

import com.solletor.android.ilove.ui.PullableGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class UserProfilesPaginatedGridView extends PullableGridView {

    private UserProfilesAdapter adapter;

    public UserProfilesPaginatedGridView(Context context) {
        super(context);
    }

    public UserProfilesPaginatedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserProfilesPaginatedGridView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    @Override
    public UserProfilesAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(UserProfilesAdapter adapter) {
        // Only adapters passed through this method are seen by getAdapter, because the field is
        // set only here.
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

}
