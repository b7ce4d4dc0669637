/*
 * Dialog listing who loved a post in a paged grid. Showing it loads page 1 with the main progress
 * bar; later pages come through the adapter's page loader without it. Each loaded page updates the
 * post's loving count, the counter text and the adapter, and page 1 replaces earlier results.
 * Tapping a lover opens that user's profile, and tapping the background dismisses the dialog.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsViewData;
import com.solletor.android.ilove.api.ProgressUICallback;
import com.solletor.android.ilove.app.ILoveDialog;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.profile.ProfileIntentHelper;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.ui.loader.PageLoader;
import com.solletor.android.ilove.util.ActivityUtils;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.obnerio.ilove.api.domain.UserProfileBasic;
import com.obnerio.ilove.api.posts.Post;
import com.obnerio.ilove.api.posts.PostLove;
import com.obnerio.ilove.api.posts.PostLoveCriteria;
import com.obnerio.ilove.api.posts.PostLoves;

import org.lucasr.twowayview.TwoWayView;

@Analytics(value = "Post/Lovers")
public class PostLoversDialog extends ILoveDialog implements AnalyticsViewData {

    private final Activity ownerActivity;
    private final Post post;

    private TwoWayView loverGrid;

    private PostLoversAdapter loverAdapter;

    /**
     * The layout must be set before the init calls, since each finds its views in it; the counter
     * first shows the post's stored count and is refreshed after each load.
     */
    public PostLoversDialog(Activity activity, Post post) {
        super(activity, R.style.ilove_DialogOverlayStyle);
        this.ownerActivity = activity;
        this.post = post;
        setContentView(R.layout.post_lovers_view);

        initBackground();
        initList();
        initCounter(post.getLovingCount());
    }

    @Override
    public String getViewData() {
        // Joins the author's permalink and the post id with '#', as permalink#id.
        return String.format("%s#%s",
                post.getAuthor().getPermalink(),
                post.getId());
    }

    @Override
    public void show() {
        // Only a dialog not already showing, whose activity is still running, is shown, so a
        // repeated show call starts no second page 1 load.
        if (canShow()) {
            super.show();

            loadLovers(1, true);
        }
    }

    private void initBackground() {
        View back = findViewById(R.id.photo_loves_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initList() {
        this.loverGrid = (TwoWayView) findViewById(R.id.photo_loves_list);
        this.loverAdapter = new PostLoversAdapter(ownerActivity);

        // Later pages load without the main progress bar and are merged into the list.
        this.loverAdapter.setPageLoader(12, new PageLoader() {
            @Override
            public void loadPage(int pageNumber) {
                loadLovers(pageNumber, false);
            }
        });
        loverGrid.setAdapter(loverAdapter);
        loverGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each null check stops at a missing love or lover, so the tap then does nothing.
                PostLove selected = loverAdapter.getLove(position);
                if (selected != null) {
                    UserProfileBasic profile = selected.getLover();
                    if (profile != null) {
                        ProfileIntentHelper.doShowUser(ownerActivity, profile);
                    }
                }
            }
        });
        LinearLayout emptyView = (LinearLayout) findViewById(R.id.photo_loves_list_empty);
        loverGrid.setEmptyView(emptyView);
        // Hidden after setEmptyView, so the empty view does not appear while the first page is
        // still loading.
        ViewUtils.setVisibleOrGone(emptyView,false);

    }

    /**
     * Picks the plural form for count and passes count again as the format argument, so one love
     * and many loves can use different wording.
     */
    private void initCounter(int count) {
        TextView lovingCountText = (TextView) findViewById(R.id.post_loves_count);
        lovingCountText.setText(
                getContext().getResources().getQuantityString(
                        R.plurals.post_loves, count, count));
    }

    /**
     * pageNumber 1 replaces the adapter's contents; progress decides whether the main progress bar
     * is shown and later hidden.
     */
    private void loadLovers(final int pageNumber, final boolean progress) {
        PostLoveCriteria criteria = PostLoveCriteria.newCriteria()
                .startingAtPage(pageNumber);

        getCurrentUser().postLoves(post, criteria, new ProgressUICallback<PostLoves>(ownerActivity) {
            @Override
            public void onPreExecute() {
                if (progress) {
                    showMainProgress();
                }
            }

            @Override
            public void onSuccess(PostLoves result) {
                // Stores the pagination total on the post, so the count follows the server rather
                // than the value the dialog opened with.
                post.setLovingCount(result.getPagination().getTotalCount());
                loverAdapter.addAll(result, pageNumber == 1);
                initCounter(result.getPagination().getTotalCount());
                // Hides the whole list container when this page came back empty, and shows it
                // otherwise.
                ViewUtils.setVisibleOrGone(findViewById(R.id.photo_love_list_container), !result.isEmpty());
            }

            @Override
            public void onFinally(boolean success) {
                // Hiding runs here rather than in onSuccess, so the bar is hidden on failure as
                // well as success.
                super.onFinally(success);
                if (progress) {
                    hideMainProgress();
                }
            }
        });
    }

    private boolean canShow() {
        return !isShowing() && ActivityUtils.isActivityStillRunning(ownerActivity);
    }

    private void showMainProgress() {
        ProgressBar progress = (ProgressBar) findViewById(
                R.id.photo_loves_list_progress);
        progress.setIndeterminate(true);
        progress.setVisibility(View.VISIBLE);
    }

    private void hideMainProgress() {
            ProgressBar progress = (ProgressBar) findViewById(
                    R.id.photo_loves_list_progress);
        progress.setIndeterminate(false);
        progress.setVisibility(View.GONE);
    }

    private CurrentUser getCurrentUser() {
        return ApplicationUtils.getInstance(ownerActivity, CurrentUser.class);
    }
}
