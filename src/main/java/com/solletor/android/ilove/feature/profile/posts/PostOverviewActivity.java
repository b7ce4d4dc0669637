/*
 * Shows one user's posts as swipeable pages with a like, comment and gallery bar, plus edit,
 * delete and set-as-profile menu actions on the user's own profile. The list comes from the
 * intent, from local storage written in onPause, or from a server fetch started in onResume, and
 * initPosts then builds the pager, empty view, selected page and menu in that order. Changes
 * arrive through bus events, callbacks and activity results and set hasDirtyPhotos, which forces a
 * fresh adapter, keeps the server's order and makes the screen finish with RESULT_OK.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.analytics.AnalyticsViewData;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveFragmentActivity;
import com.solletor.android.ilove.app.OnPostResumeActivityResultEvent;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.photos.PhotoAcquisitionHelper;
import com.solletor.android.ilove.feature.photos.PhotoEditActivity;
import com.solletor.android.ilove.feature.photos.PhotoHelper;
import com.solletor.android.ilove.service.persistence.PersistentLocalStorageUtil;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.ILoveToast;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.util.ActivityUtils;
import com.solletor.android.ilove.util.IntentUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.UserProfileBasic;
import com.obnerio.ilove.api.posts.Post;
import com.obnerio.ilove.api.posts.PostComment;
import com.obnerio.ilove.api.posts.Posts;
import com.obnerio.ilove.api.posts.PostsCriteria;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.UnderlinePageIndicator;

@Analytics("Post/Overview")
public class PostOverviewActivity extends ILoveFragmentActivity implements
        AnalyticsViewData
{
    /**
     * Pages read the outer activity's posts field directly, so getCount and getItem follow
     * whatever list was last stored there; after the list changes, notifyDataSetChanged must be
     * called.
     */
    public class PostOverviewPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * True for the first page built after this adapter is created or after a removal. getItem
         * passes it as preLoadComments and clears it, so of three pages built at start only the
         * first gets true.
         */
        private boolean firstDisplayedPost = true;

        public PostOverviewPagerAdapter(final FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            return posts.size();
        }

        /**
         * A Post is matched by id and gets its current index; anything else gets POSITION_NONE,
         * which tells the pager to drop that page when notifyDataSetChanged runs.
         */
        @Override
        public int getItemPosition(final Object object)
        {
            if (object instanceof Post)
            {
                final Post post = (Post) object;
                for (int index = 0; index < posts.size(); index++)
                    if (post.getId().equals(getPost(index).getId())) { return index; }
            }
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(final int position)
        {
            final PostOverviewFragment postFragment = new PostOverviewFragment();

            final Bundle args = new Bundle();
            args.putSerializable(
                    "post",
                    getPost(position));
            args.putInt("position", position);
            // The screen mode stored here is the value at the moment the page is built.
            args.putSerializable(
                    "fullScreenMode",
                    fullScreenMode);
            args.putBoolean(
                    "preLoadComments",
                    firstDisplayedPost);
            firstDisplayedPost = false;

            postFragment.setArguments(args);
            return postFragment;
        }

        /**
         * Removes the post from the shared list and rearms the preload flag so the next page built
         * loads its comments; notifyDataSetChanged then asks getItemPosition about the existing
         * pages.
         */
        public void removePost(final Post post)
        {
            posts.remove(post);
            firstDisplayedPost = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Set when a like, comment, edit, upload, delete or profile-picture change happens. It picks
     * the result code, makes initPager replace the adapter and stops fetched posts from being
     * reordered. It is saved per profile in onPause.
     */
    private boolean hasDirtyPhotos = false;

    @Inject
    private CurrentUser currentUser;

    @InjectView(R.id.post_empty)
    EmptyView emptyView;
    @InjectView(R.id.posts_pager)
    ViewPager pager;
    @InjectView(R.id.indicator)
    UnderlinePageIndicator pagerIndicator;

    @InjectView(R.id.bottom_action_bar)
    ViewGroup bottomActionBar;
    @InjectView(R.id.post_overview_post_like_button_bar)
    ImageView likeButtonBar;
    @InjectView(R.id.post_overview_post_comment_button_bar)
    ImageView commentButtonBar;
    @InjectView(R.id.post_overview_post_gallery_button_bar)
    ImageView galleryButtonBar;

    /**
     * Null until the intent, local storage or a fetch supplies a list; getPost,
     * updateViewVisibility and onPrepareOptionsMenu treat null like an empty list.
     */
    private Posts posts;
    private UserProfileBasic profile;

    /**
     * Page to show. It starts from the intent's position extra, is saved and read back across
     * pause and resume, and is set to 0 after an upload and to the chosen index after a gallery
     * pick.
     */
    private int pagerActivePosition;
    /**
     * Assigned only in initPager; updateEmptyViewVisibility and updateActionBarCounter read it, so
     * they must not run before initPager.
     */
    private PostOverviewPagerAdapter adapter;

    /**
     * Starts as NORMAL; onToggleScreenModeEvent changes it, onBackPressed reads it, and each page
     * built gets its current value.
     */
    private Events.FullScreenMode fullScreenMode = Events.FullScreenMode.NORMAL;

    @Override
    public String getViewData()
    {
        // profile must already be set when analytics asks for this.
        return profile.getPermalink();
    }

    /**
     * As an Otto producer, this gives the current mode to each subscriber that registers for
     * FullScreenMode events.
     */
    @Produce
    public Events.FullScreenMode getFullScreenMode()
    {
        return fullScreenMode;
    }

    @Subscribe
    public void onToggleScreenModeEvent(
            final Events.ToggleScreenModeEvent event)
    {
        this.fullScreenMode = event.getRequestedMode();
    }

    @Subscribe
    public void onPostChangedEvent(final Events.PostChangedEvent event)
    {
        // A post changed elsewhere: the list takes the new copy, the like icon and counter are
        // refreshed, and the result will report a change.
        hasDirtyPhotos = true;
        posts.updateWith(event.post);
        onPostSelectedChanged(event.post);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(com.actionbarsherlock.view.Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_overview);

        profile = ActivityUtils.getUserProfile(
                savedInstanceState,
                getIntent());
        // A profile saved in local storage under "profile" is read only when the bundle and intent
        // carry none.
        profile = PersistentLocalStorageUtil.get(
                this,
                UserProfileBasic.class,
                "profile",
                profile);

        initActionBar();
        initPagerActivePosition();

        // Posts passed in the intent skip the first load; onResume reads the copy saved for this
        // profile only when none were passed.
        if (getIntent().hasExtra("posts"))
            posts = (Posts) getIntent().getSerializableExtra("posts");
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        final MenuInflater menuInflater = getSupportMenuInflater();
        // The owner menu is inflated only for the user's own profile; the method returns true in
        // both cases.
        if (currentUser.isMe(profile))
            menuInflater.inflate(R.menu.my_post_overview_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu)
    {
        // Guarded like onCreateOptionsMenu, because the items exist only on the owner's menu and
        // findItem would otherwise return null.
        if (currentUser.isMe(profile))
        {
            final boolean userHasPhotos = posts != null && !posts.isEmpty();
            final Post selectedPost = getSelectedPost();

            MenuItem item = menu.findItem(R.id.photo_viewer_menu_set_as_profile);
            // Setting as profile is offered only when the selected post is not already the profile
            // picture.
            item.setEnabled(userHasPhotos && selectedPost != null
                    && !isProfilePhoto(selectedPost));

            item = menu.findItem(R.id.photo_viewer_menu_edit);
            item.setEnabled(userHasPhotos);

            item = menu.findItem(R.id.photo_viewer_menu_delete);
            item.setEnabled(userHasPhotos && selectedPost != null);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed()
    {
        // In full-screen mode, back first returns to normal mode through the bus; only a back
        // press in normal mode leaves the screen with a result.
        if (Events.FullScreenMode.FULL == getFullScreenMode())
            bus.post(new Events.ToggleScreenModeEvent(Events.FullScreenMode.NORMAL));
        else
            notifyResult();
    }

    @Override
    public boolean onOptionsItemSelected(
            final com.actionbarsherlock.view.MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up finishes with the same result as back in normal mode.
                notifyResult();
                return true;
            case R.id.photo_viewer_menu_edit:
                final Post selectedPostToEdit = getSelectedPost();
                if (selectedPostToEdit != null)
                {
                    final Intent intent = IntentUtils.newWithExtra(
                            this,
                            PhotoEditActivity.class,
                            selectedPostToEdit);
                    // The edited post or a deletion notice comes back through
                    // onPostResumeActivityResult under UPDATE_READY_REQUEST_CODE.
                    startActivityForResult(intent, Constants.UPDATE_READY_REQUEST_CODE);
                }
                return true;
            case R.id.photo_viewer_menu_delete:
                final Post selectedPostToDelete = getSelectedPost();
                if (selectedPostToDelete != null)
                {
                    deletePost(selectedPostToDelete);
                }
                return true;
            case R.id.photo_viewer_menu_set_as_profile:
                final Post selectedPostAsProfile = getSelectedPost();
                if (selectedPostAsProfile != null)
                {
                    setAsProfilePicture(selectedPostAsProfile);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // The profile goes under a shared key, while the posts, dirty flag and page go under keys
        // prefixed with the permalink, so onResume can read them back for this profile.
        PersistentLocalStorageUtil.put(
                this,
                "profile",
                profile);
        PersistentLocalStorageUtil.put(this, keyForProfile("posts"), posts);
        PersistentLocalStorageUtil.putBoolean(
                this,
                keyForProfile("hasDirtyPhotos"),
                hasDirtyPhotos);

        // The pager's current page replaces the field, which swipes do not update.
        pagerActivePosition = getPagerActivePosition();
        PersistentLocalStorageUtil.putInt(
                this,
                keyForProfile("pagerActivePosition"),
                pagerActivePosition);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        profile = PersistentLocalStorageUtil.get(
                this,
                UserProfileBasic.class,
                "profile",
                profile);
        // A saved list is read only when there is none in memory; when there is neither, the posts
        // are fetched again.
        posts = PersistentLocalStorageUtil.get(this, Posts.class, keyForProfile("posts"), posts);

        // The dirty flag and page position are read back per profile; the position call passes the
        // current field value as its third argument.
        hasDirtyPhotos = PersistentLocalStorageUtil.getBoolean(
                this,
                keyForProfile("hasDirtyPhotos"));
        pagerActivePosition = PersistentLocalStorageUtil.getInt(
                this,
                keyForProfile("pagerActivePosition"),
                pagerActivePosition);

        // Without a list, page 1 is fetched and initPosts runs on success; otherwise the list
        // already present is shown directly.
        if (posts == null)
            loadPostsOfImages(1);
        else
            initPosts(posts);
    }

    @Subscribe
    public void onPostResumeActivityResult(
            final OnPostResumeActivityResultEvent event)
    {
        switch (event.getRequestCode())
        {
            case Constants.MEDIA_IMAGE_REQUEST_CODE:
                // A picked image is passed with the returned data to the upload helper.
                PhotoAcquisitionHelper.upload(this, event.getData());
                break;
            case Constants.UPLOAD_READY_REQUEST_CODE:
                // After an upload the list is fetched again and shown from the first page; with
                // the dirty flag set, the fetched order is kept unchanged.
                hasDirtyPhotos = true;
                pagerActivePosition = 0;
                loadPostsOfImages(1);
                break;
            case Constants.UPDATE_READY_REQUEST_CODE:
                hasDirtyPhotos = true;
                // An edit returns the changed post, which replaces the one in the list; a deletion
                // returns deleted plus deleted_id, and an id of -1 is ignored.
                if (event.getData().hasExtra("post"))
                {
                    final Post post = (Post) event.getData().getSerializableExtra(
                            "post");
                    posts.updateWith(post);
                    getPhotoPagerAdapter().notifyDataSetChanged();
                }
                else if (event.getData().hasExtra("deleted"))
                {
                    final int deletedId = event.getData().getIntExtra(
                            "deleted_id",
                            -1);
                    if (deletedId != -1)
                    {
                        handleDeletedPost(deletedId);
                    }
                }
                break;
            case Constants.POST_SELECTED_REQUEST_CODE:
                final int postId = event.getData().getIntExtra(
                        "postId",
                        -1);
                if (postId != -1 && !posts.isEmpty())
                {
                    // Sets preLoadComments on this activity's intent before moving to the chosen
                    // page.
                    if(getIntent() != null)
                        getIntent().putExtra("preLoadComments", true);

                    // Linear search for the returned id; an id not in the list leaves the page
                    // unchanged.
                    for (int i = 0; i < posts.size(); i++)
                        if (posts.get(i).getId() == postId)
                        {
                            pagerActivePosition = i;
                            applyPagerActivePosition();
                            break;
                        }
                }
                break;
        }
    }

    @OnClick(R.id.post_overview_post_like_button_bar)
    public void onClickPostLike(final View v)
    {
        // Nothing happens when no post is selected, as with an empty list.
        final Post post = getSelectedPost();
        if (post != null)
        {
            toggleLovePhoto(post);
        }
    }

    @OnClick(R.id.post_overview_post_comment_button_bar)
    @AnalyticsEvent(action = "Initiate comment", category = "Posts")
    public void onClickPostComment(final View v)
    {
        final Post post = getSelectedPost();
        if (post != null)
        {
            final PostCommentInputDialog dialog = new PostCommentInputDialog(
                    self(),
                    post);
            dialog.setOnPostChangedListener(new OnPostChangedListener()
            {
                @Override
                public void onLoveChanged(final Post post)
                {
                    // Do nothing.
                }

                @Override
                public void onCommentAdded(final Post post,
                        final PostComment comment)
                {
                    // A new comment counts as a change and is announced on the bus with the post
                    // and the comment.
                    hasDirtyPhotos = true;
                    bus.post(new Events.PostCommentAddedEvent(post, comment));
                }
            });
            dialog.show();
        }
    }

    @OnClick(R.id.post_overview_post_gallery_button_bar)
    @AnalyticsEvent(action = "Initiate Gallery", category = "Posts")
    public void onClickPostGallery(final View v)
    {
        if (posts != null)
        {
            final Intent intent = new Intent(self(), PostGalleryActivity.class);
            // The whole list goes to the gallery; the picked post id comes back under
            // POST_SELECTED_REQUEST_CODE.
            intent.putExtra("posts", posts);
            startActivityForResult(intent, Constants.POST_SELECTED_REQUEST_CODE);
        }
    }

    @AnalyticsEvent(action = "Show Lovers", category = "Posts")
    public void onClickPostSeeLovers(final View v)
    {
        final Post post = getSelectedPost();
        if (post != null)
        {
            final PostLoversDialog dialog = new PostLoversDialog(self(), post);
            // When the lovers dialog closes, the like icon is redrawn from the post's current
            // loved state.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(final DialogInterface dialog)
                {
                    updateLovingBehavior(post);
                }
            });
            dialog.show();
        }
    }

    @SuppressWarnings("deprecation")
    private void initActionBar()
    {
        final ActionBar actionBar = getSupportActionBar();
        // The title starts empty; updateActionBarCounter or the empty state fills it once posts
        // are known.
        actionBar.setTitle(null);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadPostsOfImages(int pageNumber)
    {
        // Asks for up to 1000 posts per page, starting at the given page.
        final PostsCriteria criteria = PostsCriteria.newCriteria().startingAtPage(
                pageNumber).and().limitingNumberOfPostsPerPageTo(1000);

        currentUser.postsOfImages(
                profile.getPermalink(),
                criteria,
                new ProgressIndeterminateCallback<Posts>(this)
                {

                    @Override
                    public void onPreExecute()
                    {
                        super.onPreExecute();
                        // The bottom bar is hidden while loading and shown again in onFinally only
                        // when the list is not empty.
                        ViewUtils.setVisible(bottomActionBar, false);
                    }

                    @Override
                    public void onSuccess(final Posts result)
                    {
                        // Unless something changed, the post the caller asked for, or else the
                        // profile picture, is moved to the front before display.
                        initPosts(hasDirtyPhotos ? result
                                : putInitialImageOnTop(result));
                    }

                    @Override
                    public void onFinally()
                    {
                        super.onFinally();
                        ViewUtils.setVisible(bottomActionBar, posts != null
                                && !posts.isEmpty());
                        updateViewVisibility();
                    }

                });
    }

    private void initPosts(final Posts posts)
    {
        // Order matters: initPager creates the adapter that updateEmptyViewVisibility reads, the
        // page is applied after visibility is set, and the menu is refreshed last so it reflects
        // the selected post.
        this.posts = posts;

        initPager();
        initEmptyView();
        updateViewVisibility();
        applyPagerActivePosition();
        refreshActionBarMenu();

    }

    private Posts putInitialImageOnTop(final Posts posts)
    {
        if (posts != null && !posts.isEmpty())
        {
            final int initialImageId = getIntent().getIntExtra(
                    "initialImageId",
                    -1);
            final int initialPostId = getIntent().getIntExtra(
                    "initialPostId",
                    -1);
            // Priority is initialPostId, then initialImageId, then the profile picture. With
            // initialPostId 42 and initialImageId 7, post 42 goes first and 7 is ignored. Both
            // extras are then set to -1 so a later fetch does not reorder again.
            if (initialPostId != -1)
                posts.movePostFirst(initialPostId);
            else if (initialImageId != -1)
                posts.moveImageFirst(initialImageId);
            else if (profile.getProfilePictureId() != null)
                posts.moveImageFirst(profile.getProfilePictureId());
            getIntent().putExtra("initialImageId", -1);
            getIntent().putExtra("initialPostId", -1);
        }
        return posts;
    }

    private void initPager()
    {
        // A new adapter is built the first time and whenever something changed, replacing the old
        // pages and the arguments they were built with.
        if (pager.getAdapter() == null || hasDirtyPhotos)
        {
            pager.setAdapter(adapter = new PostOverviewPagerAdapter(getSupportFragmentManager()));

            pagerIndicator.setViewPager(pager);
            // The listener is set on the indicator, which is attached to the pager, so page
            // changes reach this code through the indicator.
            pagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(final int position,
                        final float positionOffset, final int positionOffsetPixels)
                {
                    // do nothing
                }

                @Override
                public void onPageSelected(final int position)
                {
                    // A newly selected page refreshes the like icon, the counter title and which
                    // menu items are enabled.
                    final Post selectedPost = getPost(position);
                    onPostSelectedChanged(selectedPost);
                    refreshActionBarMenu();
                }

                @Override
                public void onPageScrollStateChanged(final int state)
                {
                    // The selection is announced on the bus only once scrolling settles.
                    if (state == ViewPager.SCROLL_STATE_IDLE)
                        bus.post(new Events.PostSelectedEvent(getSelectedPost()));
                }
            });
        }
    }

    private void initEmptyView()
    {
        // The owner's empty view offers an action that opens photo picking; for other profiles the
        // action text is cleared.
        if (currentUser.isMe(profile))
        {
            emptyView.setTipText(R.string.no_posts_you_found_tip);
            emptyView.setOnActionClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    PhotoAcquisitionHelper.pick(self());
                }
            });
        }
        else
        {
            emptyView.setTipText(R.string.no_posts_user_found_tip);
            emptyView.setActionText(null);
        }
        updateEmptyViewVisibility();
    }

    private PostOverviewPagerAdapter getPhotoPagerAdapter()
    {
        return (PostOverviewPagerAdapter) pager.getAdapter();
    }

    private void onPostSelectedChanged(final Post post)
    {
        updateLovingBehavior(post);
        updateActionBarCounter(getPagerActivePosition());
    }

    private void updateViewVisibility()
    {
        final int visibility = posts == null || posts.isEmpty() ? View.INVISIBLE : View.VISIBLE;
        pager.setVisibility(visibility);
    }

    private void updateEmptyViewVisibility()
    {
        // Shown when the adapter has no pages, and the title then switches to the no-photos text.
        ViewUtils.setVisibleOrGone(emptyView, adapter.getCount() <= 0);
        if (adapter.getCount() == 0)
            getSupportActionBar().setTitle(R.string.profile_photo_count_none);
    }

    private int getPagerActivePosition()
    {
        return pager.getCurrentItem();
    }

    private void initPagerActivePosition()
    {
        pagerActivePosition = getIntent().getIntExtra(
                "position",
                0);
    }

    private void applyPagerActivePosition()
    {
        // Only a real change of page goes through setCurrentItem; when the pager already shows
        // that page, the bottom bar, like icon and counter are refreshed here directly.
        if (pager.getCurrentItem() != pagerActivePosition)
            pager.setCurrentItem(pagerActivePosition, false);
        else
        {
            final Post selectedPost = getSelectedPost();
            ViewUtils.setVisible(bottomActionBar, selectedPost != null);
            if (selectedPost != null) onPostSelectedChanged(selectedPost);
        }
    }

    private void refreshActionBarMenu()
    {
        supportInvalidateOptionsMenu();
    }

    private void notifyResult()
    {
        final Intent data = new Intent();
        // RESULT_OK with the profile attached when anything changed, RESULT_CANCELED with an empty
        // intent otherwise.
        setResult(hasDirtyPhotos ? RESULT_OK : RESULT_CANCELED, data);
        if (hasDirtyPhotos)
        {
            data.putExtra("profile", profile);
        }
        finish();
    }

    private void setAsProfilePicture(final Post post)
    {
        currentUser.photoSetAsProfile(
                post,
                new ProgressIndeterminateCallback<Boolean>(this)
                {
                    @Override
                    public void onSuccess(final Boolean result)
                    {
                        // A successful change marks the screen as changed and shows a confirmation
                        // toast.
                        hasDirtyPhotos = true;
                        ILoveToast.makeText(
                                self(),
                                getString(R.string.photo_set_as_profile_picture)).show();
                    }
                });
    }

    private void deletePost(final Post post)
    {
        // The server delete starts only after the user confirms in the dialog.
        PhotoHelper.confirmPhotoDeletion(
                this,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(final DialogInterface dialog,
                            final int which)
                    {
                        currentUser.postDelete(
                                post,
                                new ProgressIndeterminateCallback<Boolean>(
                                        self())
                                {
                                    @Override
                                    @AnalyticsEvent(action = "Photo Deleted", category = "User")
                                    public void onSuccess(final Boolean result)
                                    {
                                        PhotoHelper.showPhotoDeletedToast(self());
                                        // The helper is given the current user and the deleted
                                        // post before the post is removed from the pager.
                                        PhotoHelper.resetUserProfileImageIfPost(
                                                currentUser,
                                                post);
                                        handleDeletedPost(post.getId());
                                        hasDirtyPhotos = true;
                                    }
                                });
                    }
                });
    }

    private void handleDeletedPost(final int deletedId)
    {
        // Taken before removal so the pager can stay near the page the user was on.
        final int currentPosition = pager.getCurrentItem();
        for (final Post post : posts.getPosts())
        {
            if (post.getId() == deletedId)
            {
                getPhotoPagerAdapter().removePost(post);
                refreshActionBarMenu();
                updateViewVisibility();

                // Keeps the same index unless it now falls past the end. With 4 posts on index 3,
                // deleting leaves 3 and the pager moves to min(3, 2) = 2.
                final int nextPosition = Math.min(
                        currentPosition,
                        getPhotoPagerAdapter().getCount() - 1);
                pager.setCurrentItem(nextPosition, false);
                updateActionBarCounter(nextPosition);
                break;
            }
        }
        // Runs even when no post matched, so the empty view and bottom bar match the list as it
        // now stands.
        updateEmptyViewVisibility();
        ViewUtils.setVisible(bottomActionBar, getSelectedPost() != null);
    }

    private void toggleLovePhoto(final Post post)
    {
        // The like button is disabled from onPreExecute until onFinally so another tap cannot
        // start a second request, and the count the server returns replaces the local one.
        if (post.isLovedByMe())
            currentUser.postUnlove(
                    post,
                    new ProgressIndeterminateCallback<Integer>(self())
                    {
                        @Override
                        @AnalyticsEvent(action = "unlove a post", category = "Posts")
                        public void onPreExecute()
                        {
                            super.onPreExecute();
                            likeButtonBar.setEnabled(false);
                        }

                        @Override
                        public void onSuccess(final Integer result)
                        {
                            post.setLovingCount(result);
                            post.setLovedByMe(false);
                            firePostLoveChanged(post);
                        }

                        @Override
                        public void onFinally()
                        {
                            super.onFinally();
                            likeButtonBar.setEnabled(true);
                        }
                    });
        else
            currentUser.postLove(
                    post,
                    new ProgressIndeterminateCallback<Integer>(
                            self())
                    {
                        @Override
                        @AnalyticsEvent(action = "love a post", category = "Posts")
                        public void onPreExecute()
                        {
                            super.onPreExecute();
                            likeButtonBar.setEnabled(false);
                        }

                        @Override
                        public void onSuccess(final Integer result)
                        {
                            post.setLovingCount(result);
                            post.setLovedByMe(true);
                            firePostLoveChanged(post);
                        }

                        @Override
                        public void onFinally()
                        {
                            super.onFinally();
                            likeButtonBar.setEnabled(true);
                        }
                    });
    }

    private void updateLovingBehavior(final Post post)
    {
        // The icon shows the active drawable when the current user loves the post and the inactive
        // one otherwise.
        likeButtonBar.setImageDrawable(post.isLovedByMe() ? getResources().getDrawable(
                R.drawable.bottom_bar_post_like_active)
                : getResources().getDrawable(
                        R.drawable.bottom_bar_post_like_inactive));
    }

    private void firePostLoveChanged(final Post post)
    {
        // The event carries the updated post; the toast text is chosen by its new loved state.
        bus.post(new Events.PostChangedEvent(post));
        hasDirtyPhotos = true;

        ILoveToast.makeText(
                self(),
                post.isLovedByMe() ? R.string.photo_loved_toast
                        : R.string.photo_unloved_toast).show();
    }

    private Post getPost(final int position)
    {
        // Null for a null or empty list; otherwise posts.get is called with the position as given,
        // without a range check.
        return posts == null || posts.isEmpty() ? null : posts.get(position);
    }

    private Post getSelectedPost()
    {
        return getPost(pager.getCurrentItem());
    }

    private String keyForProfile(final String key)
    {
        // Scopes a key to the profile: permalink p1 and key posts give p1_posts, and with no
        // profile the bare key posts is used.
        return profile != null ? String.format(
                "%s_%s",
                profile.getPermalink(),
                key) : key;
    }

    private boolean isProfilePhoto(final Post post)
    {
        // A post counts as the profile photo when its image id equals the profile picture id,
        // compared with equals.
        return profile.getProfilePictureId() != null
                && profile.getProfilePictureId().equals(
                        post.getImage().getId());
    }

    private void updateActionBarCounter(final int position)
    {
        // With 5 pages and position 0 the title uses the plural for 5, with arguments 1 and 5;
        // with no pages it uses the no-photos text.
        if (adapter.getCount() == 0)
            getSupportActionBar().setTitle(R.string.profile_photo_count_none);
        else
            getSupportActionBar().setTitle(
                    getResources().getQuantityString(
                            R.plurals.post_photos_count,
                            adapter.getCount(),
                            position + 1,
                            adapter.getCount()));
    }

}
