/*
 * Shows one post as a list: a header holding the post's own row, then its comments fetched page by
 * page, with a full-screen copy of the image layered above the list. The post, its position and
 * the starting screen mode come from the fragment arguments. onViewCreated must run before any
 * Otto subscriber fires, because the handlers read post, headerGroup and commentsAdapter, which
 * are set there. Image clicks post a toggle event on the bus, and the subscribers then animate
 * between list and image and hide or show both action bars. Comment deletion is offered through a
 * context menu before Honeycomb and a popup menu after, both wired by bindPopupMenu.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.api.ProgressUICallback;
import com.solletor.android.ilove.app.ILoveFragment;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.BottomActionBarFooterSpace;
import com.solletor.android.ilove.feature.BottomActionBarHook;
import com.solletor.android.ilove.feature.profile.ProfileIntentHelper;
import com.solletor.android.ilove.feature.profile.posts.tags.HashTag;
import com.solletor.android.ilove.feature.profile.posts.tags.UserTagsActivity;
import com.solletor.android.ilove.ui.ILoveToast;
import com.solletor.android.ilove.ui.loader.PageLoaderFooterView;
import com.solletor.android.ilove.util.ActivityUtils;
import com.solletor.android.ilove.util.BuildUtils;
import com.solletor.android.ilove.util.ImageUtils;
import com.solletor.android.ilove.util.IntentUtils;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.posts.Post;
import com.obnerio.ilove.api.posts.PostComment;
import com.obnerio.ilove.api.posts.PostCommentCriteria;
import com.obnerio.ilove.api.posts.PostComments;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.otto.Subscribe;

import java.io.Serializable;

import javax.inject.Inject;

public class PostOverviewFragment extends ILoveFragment {

	@InjectView(R.id.post_overview_list)
	ListView list;

	@Inject
	CurrentUser currentUser;

	@InjectView(R.id.post_overview_fullscreen_image)
	ImageView fullScreenPostImageView;

	/**
	 * Created in createHeaderView. Its postImageView is faded against the full-screen image, and
	 * it is rebound after a deletion lowers the comment count.
	 */
	private PostViewRowHolder headerViewHolder;

	/**
	 * Root of the header row; updateLovingBehavior looks up the loving count text inside it, so it
	 * must be inflated first.
	 */
	private ViewGroup headerGroup;

	/**
	 * Handed to the adapter wrapper as the empty state, and hidden whenever a load starts.
	 */
	private View emptyCommentsView;

	private PostCommentsAdapterEmptyViewWrapper commentsAdapter;

	/**
	 * Added as a list header only while a load runs; hideLoadingProgress takes it out again.
	 */
	private PageLoaderFooterView progressView;

	/**
	 * Set when a comment's menu is prepared and cleared after Delete is chosen; Cancel leaves it
	 * as it is.
	 */
	private PostComment selectedPostComment;

	private Post post;

	/**
	 * Page of the last successful load. A tap on the previous-comments row asks for this plus one,
	 * so after page 1 it requests page 2. It starts at 1, so a tap before any load also requests
	 * page 2.
	 */
	private int lastPageNumberFetched = 1;

	private ViewGroup viewPreviousCommentsGroup;

	private BottomActionBarHook bottomActionBarHook;

	/**
	 * Starts as NORMAL, so a NORMAL starting argument changes nothing and runs no animation.
	 */
	private Events.FullScreenMode fullScreenMode = Events.FullScreenMode.NORMAL;

	
	/**
	 * Applies a mode with zero-length steps; initFullScreenMode uses this path for the starting
	 * mode.
	 */
	@Subscribe
	public void setFullScreenModeEvent(Events.FullScreenMode newScreenMode) {
		
		updateFullScreenModeState(newScreenMode, false);
	}

	/**
	 * A toggle is applied with 250 ms steps, unlike a direct mode event.
	 */
	@Subscribe
	public void toggleFullscreenModeEvent(Events.ToggleScreenModeEvent event) {
		
		updateFullScreenModeState(event.getRequestedMode(), true);
	}

	@Subscribe
	public void onPostSelectedEvent(Events.PostSelectedEvent event) {

		// make sure we are taking care of the specified post only
		if (event.post.getId().equals(post.getId())) {

			// The bottom bar stays hidden while the image is full screen.
			if (Events.FullScreenMode.NORMAL == fullScreenMode){
				getSupportBottomActionBar().show();
			}
			updateLovingBehavior(event.post);
			// The first page is fetched only when nothing is shown, so selecting the post again
			// does not reload it.
			if (commentsAdapter.isReallyEmpty()) {
				loadComments(1, true);
			}
		}
	}

	@Subscribe
	public void onPostChangedEvent(Events.PostChangedEvent event) {

		// make sure we are taking care of the specified post only
		if (event.post.getId().equals(post.getId())) {

			// the only update authorised is on loving behavior.
			updateLovingBehavior(event.post);
		}
	}

	@Subscribe
	public void onPostCommentAddedEvent(Events.PostCommentAddedEvent event) {

		// make sure we are taking care of the specified post only
		if (event.post.getId().equals(post.getId())) {
			// The bottom bar is hidden and the list jumps to its end so that the appended comment
			// is in view.
			commentsAdapter.add(event.comment);
			getSupportBottomActionBar().hide();
			scrollAtTheEnd();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.post_overview_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// use the delegate to retrieve the post object
		post = getPost();

		// The order of these steps matters. initViewGroups must come before initList, because
		// initList wraps headerGroup and emptyCommentsView. initList creates headerViewHolder,
		// which initFullScreenMode needs when the starting mode is FULL, and updateLovingBehavior
		// reads headerGroup.
		hookBottomActionBar();

		initViewGroups();
		initList();

		initFullScreenMode();

		updateLovingBehavior(post);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Only pre-Honeycomb builds inflate the menu here; newer builds use openPopupMenu instead.
		if (BuildUtils.IS_SDK_PRE_HONEYCOMB()) {
			new MenuInflater(self()).inflate(R.menu.post_comment_menu, menu);
			bindPopupMenu(menu);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
        // load the comments right away when it was requested
        if (canPreLoadComments() && commentsAdapter.isReallyEmpty()) {
            loadComments(1, true);
        }
	}

	/**
	 * Attaches with the extra true flag. getSupportBottomActionBar attaches without it only when
	 * this hook was never set.
	 */
	private void hookBottomActionBar() {
		bottomActionBarHook = BottomActionBarHook.attach(getBottomActionBar(),
				list, true);
	}

	private ViewGroup getBottomActionBar() {
		return (ViewGroup) getActivity().findViewById(R.id.bottom_action_bar);
	}

	private BottomActionBarHook getSupportBottomActionBar() {

		if (bottomActionBarHook == null) {
			bottomActionBarHook = BottomActionBarHook.attach(
					getBottomActionBar(), list);
		}

		return bottomActionBarHook;
	}

	private void initViewGroups() {
		// Each view is inflated against the list without being attached, so it gets list layout
		// params. Each is added later as a header, the empty view or a loader.
		LayoutInflater inflater = LayoutInflater.from(self());
		headerGroup = (ViewGroup) inflater.inflate(
				R.layout.post_overview_header_image, list, false);
		emptyCommentsView = inflater.inflate(
				R.layout.post_overview_comments_empty_view, list, false);
		viewPreviousCommentsGroup = (ViewGroup) inflater.inflate(
				R.layout.post_overview_comments_loading, list, false);

		// inflate loading view
		progressView = new PageLoaderFooterView(self());
	}

	private void initList() {

		// create header view and register listener on components
		list.addHeaderView(createHeaderView(), null, false);
		// The header is added as not selectable, so tapping it raises no item click.
		list.addFooterView(new BottomActionBarFooterSpace(self()));

		// Initialise the empty state view
		list.setAdapter(commentsAdapter = new PostCommentsAdapterEmptyViewWrapper(
				self(), emptyCommentsView));

		// manage click on items
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// check if the user clicked on previous comments
				if (viewPreviousCommentsGroup == view) {
					loadComments(lastPageNumberFetched + 1, true);
				}
			}
		});

		// compliant with pre-honeycomb devices
		if (BuildUtils.IS_SDK_PRE_HONEYCOMB()) {
			registerForContextMenu(list);
		}

		// One listener serves every comment row: it records the selection for the menus, decides
		// whether Delete applies and opens the author's profile.
		commentsAdapter
				.setPostCommentListener(new OnPostCommentListener() {

					@Override
					public void onPrepareContextMenu(View v,
							PostComment comment) {
						// keep a ref on the last selected comment
						selectedPostComment = comment;

						if (BuildUtils.IS_SDK_PRE_HONEYCOMB()) {
							self().openContextMenu(v);
						} else {
							// ok, the activity is running on HoneyComb or best
							// let's handle the context menu properly
							openPopupMenu(v);
						}
					}

					@Override
					public boolean isDeleteMenuAvailable(PostComment comment) {

						// allow removal
						// - of self comment
						final boolean isTheAuthorMe = currentUser
								.isMe(comment.getAuthor());
						// - of any comment if the post belongs to the current
						// user
						final boolean isThePhotoOwnerMe = currentUser
								.getPermalink().equalsIgnoreCase(
										post.getAuthor().getPermalink());

						// For example, the post owner may delete any comment, while other users
						// may delete only their own. Permalinks are compared ignoring case.
						return isTheAuthorMe || isThePhotoOwnerMe;
					}

					@Override
					public void onProfileImageClick(View v, PostComment comment) {
						// display the user's profile
						ProfileIntentHelper.doShowUser(PostOverviewFragment.this, comment.getAuthor());
					}
				});
	}

	private void initFullScreenMode() {
		
		// A missing argument gives null, which is treated as NORMAL.
		Serializable initialScreenMode = getArguments().getSerializable("fullScreenMode");
		
		// A cast from a non-null argument of another type would throw here.
		setFullScreenModeEvent(initialScreenMode != null ? (Events.FullScreenMode) initialScreenMode : Events.FullScreenMode.NORMAL);
		
		// fetch the post image bitmap
		if (!post.getImage().getUrl().isNull()) {
			ImageUtils.loadImageInto(post.getImage().getUrl(),
					fullScreenPostImageView, null, ImageStyle.PHOTO_GALLERY, 0);
		}
		fullScreenPostImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PostOverviewFragment.this.toggleFullScreenModeFromClick();
			}
		});
	}

	private ViewGroup createHeaderView() {
		headerViewHolder = new PostViewRowHolder(self(), headerGroup);

		headerViewHolder
				.setOnPostHashTagClickListener(new OnPostHashTagClickListener() {

					@Override
					public void onPostHashTagClick(Post post, HashTag hashTag) {
						// Opens the tag screen for the post's author, with the tag under "tag" and
						// request code 400.
						final Intent intent = IntentUtils.newWithExtra(self(),
								UserTagsActivity.class, post.getAuthor());
						intent.putExtra("tag", hashTag);

						startActivityForResult(intent,
								400);
					}
				});

		headerViewHolder.setOnImageClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleFullScreenModeFromClick();
			}
		});

		// The header is bound to the position argument, which defaults to 0.
		headerViewHolder.setPost(getPosition(), getPost(), null);

		return headerGroup;
	}

	private void updateLovingBehavior(Post post) {

		// fetch loving count view
		TextView lovingCountText = (TextView) headerGroup
				.findViewById(R.id.post_loving_count);

		// A count of 3 shows the post_loves plural for 3 and makes the text clickable. A count of
		// 0, or anything below 1, shows the tip in the zero style and is not clickable.
		final boolean hasLoves = post.getLovingCount() > 0;

		// update clickable state
		lovingCountText.setClickable(hasLoves);

		// update text and style
		if (hasLoves) {
			lovingCountText.setText(getResources().getQuantityString(
					R.plurals.post_loves, post.getLovingCount(),
					post.getLovingCount()));
			lovingCountText.setTextAppearance(self(),
					R.style.ilove_PostCountStyle);
		} else {
			lovingCountText.setText(R.string.no_post_loves_found_tip);
			lovingCountText.setTextAppearance(self(),
					R.style.ilove_PostCountZeroStyle);
		}
	}

	private void loadComments(final int pageNumber, final boolean showProgress) {

		// Fetch remote comments
		if (post.getCommentsCount() > 0) {

			final PostCommentCriteria criteria = PostCommentCriteria
					.newCriteria().startingAtPage(pageNumber);

			currentUser.postComments( post, criteria,
					new ProgressUICallback<PostComments>(self()) {

						@Override
						public void onPreExecute() {
							super.onPreExecute();
							showLoadingProgress(showProgress);
						}

						@Override
						public void onSuccess(PostComments result) {

							if (!ActivityUtils.isActivityFinishing(self())) {

								// hold last page position fetched
								lastPageNumberFetched = pageNumber;

								// sync new total posts count
								post.setCommentsCount(result.getPagination()
										.getTotalCount());

								// add data
								commentsAdapter.addAll(result,
										pageNumber == 1);

								// manage empty state
								if (result.isEmpty()) {
									// check if last page is reached
									if (pageNumber != 1) {

										ILoveToast.makeText(
												self(),
												R.string.photo_comments_no_more)
												.show();
									}
								} else if (result.getPagination().hasMoreData()) {
									// add header to list in order to enable
									// loading of the
									// previous comments
									list.addHeaderView(viewPreviousCommentsGroup);
								} else {
									// make sure there is no view
									list.removeHeaderView(viewPreviousCommentsGroup);
								}
							}
						}

						@Override
						public void onFinally(boolean success) {
							super.onFinally(success);
							// Runs after both success and failure, so the loader never stays on
							// screen.
							hideLoadingProgress();
						}
					});
		} else {

			commentsAdapter.notifyDataSetEmpty();
		}
	}

	private void showLoadingProgress(boolean force) {

		if (!ActivityUtils.isActivityFinishing(self())) {
			// be sure the tip wont display
			emptyCommentsView.setVisibility(View.GONE);

			// don't display a loading view if we already have data
			if (commentsAdapter.isReallyEmpty() || force) {
				try {
					list.addHeaderView(progressView);
				} catch (IllegalStateException ex) {
					Log.w("iLOVE",
							"Adding progress view as header view failed!", ex);
				}
				progressView.showLoadingView();
			}

			// don't display another loader for next pages
			list.removeHeaderView(viewPreviousCommentsGroup);
		}

	}

	private void hideLoadingProgress() {

		// Guarded like the show step, so no views are changed on a finishing activity.
		if (!ActivityUtils.isActivityFinishing(self())) {

			progressView.hideLoadingView();
			list.removeHeaderView(progressView);
		}

	}

	
	private int getPosition(){
		return getArguments().getInt("position", 0);
	}
	
	/**
	 * The intent extra is used once: it is read and removed, so a later resume falls back to the
	 * argument. For example, if the intent carries true, this returns true, and the next resume
	 * reads only the argument.
	 */
	private boolean canPreLoadComments() {
        Intent intent = self().getIntent();
        if (intent != null && intent.hasExtra("preLoadComments")) {
            boolean preload = intent.getBooleanExtra("preLoadComments", false);
            intent.removeExtra("preLoadComments");
            if (preload) {
                return true;
            }
        }
        return getArguments().getBoolean("preLoadComments", false);
    }
	
	/**
	 * The argument is read once and cached in post.
	 */
	private Post getPost(){
		if (post == null){
			post =  (Post) getArguments().getSerializable("post");
		}
		
		return post;
	}
	
	private void toggleFullScreenModeFromClick(){
		// Posts the opposite of the current mode; the field changes only when the event comes back
		// through toggleFullscreenModeEvent.
		bus.post(new Events.ToggleScreenModeEvent(Events.FullScreenMode.NORMAL == fullScreenMode? Events.FullScreenMode.FULL : Events.FullScreenMode.NORMAL));
	
	}

	private void updateFullScreenModeState(Events.FullScreenMode newScreenMode, boolean animate){
		
		// A request for the current mode is ignored.
		if (fullScreenMode != newScreenMode){
			// hold new state
			fullScreenMode = newScreenMode;
			
			final AnimatorSet set = new AnimatorSet();
			
			int delay = animate ? 250 : 0;
			
			ImageView postImageview = headerViewHolder.postImageView;
			
			// Entering FULL: the overlay is made transparent and visible, then over delay it
			// scales from 0.5 to 1 and fades in while the header image fades out, then the list
			// fades out over delay. With animation this is about 500 ms; without it, about 0.
			if (Events.FullScreenMode.FULL == fullScreenMode)
			{
				AnimatorSet zoom = new AnimatorSet();
				zoom.playTogether(
						ObjectAnimator.ofFloat(fullScreenPostImageView, "scaleX", 0.5f, 1f).setDuration(0),
						ObjectAnimator.ofFloat(fullScreenPostImageView, "scaleY", 0.5f, 1f).setDuration(0),
						ObjectAnimator.ofFloat(fullScreenPostImageView, "alpha", 0f, 1f).setDuration(0),
						ObjectAnimator.ofFloat(postImageview, "alpha", 1, 0).setDuration(0)	
				);
				
				set.playSequentially(
						ObjectAnimator.ofFloat(fullScreenPostImageView, "alpha", 0).setDuration(0),
						ObjectAnimator.ofInt(fullScreenPostImageView, "visibility", View.VISIBLE).setDuration(0),
						zoom.setDuration(delay),
						ObjectAnimator.ofFloat(list, "alpha", 1, 0).setDuration(delay)
						);
				set.start();
			}
			else
			{
				AnimatorSet zoom = new AnimatorSet();
				zoom.playTogether(
						ObjectAnimator.ofFloat(fullScreenPostImageView, "scaleX", 1, 0.5f).setDuration(0),
						ObjectAnimator.ofFloat(fullScreenPostImageView, "scaleY", 1, 0.5f).setDuration(0),
						ObjectAnimator.ofFloat(fullScreenPostImageView, "alpha", 0).setDuration(0),
						ObjectAnimator.ofFloat(postImageview, "alpha", 1).setDuration(0)	
				);
				
				// Leaving FULL: the list reappears at once, the overlay shrinks and fades over
				// delay, then it is hidden and its scale is reset to 1.
				set.playSequentially(
						ObjectAnimator.ofFloat(list, "alpha", 0, 1).setDuration(0),
						zoom.setDuration(delay),
						ObjectAnimator.ofFloat(fullScreenPostImageView, "alpha", 0).setDuration(0),
						ObjectAnimator.ofInt(fullScreenPostImageView, "visibility", View.GONE).setDuration(0),
						ObjectAnimator.ofFloat(fullScreenPostImageView, "scaleX", 1).setDuration(0),
						ObjectAnimator.ofFloat(fullScreenPostImageView, "scaleY", 1).setDuration(0)
						);
			}
			
			
			// The bars hide at the start when entering FULL and return at the end when back in
			// NORMAL, so they never overlap the overlay. The mode is read when the callback runs.
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					if (!ActivityUtils.isFinishing(self())
							&& Events.FullScreenMode.FULL == fullScreenMode) {
						getSupportActionBar().hide();
						getSupportBottomActionBar().hide();
	
					}
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					if (!ActivityUtils.isFinishing(self())
							&& Events.FullScreenMode.NORMAL == fullScreenMode) {
						getSupportActionBar().show();
						getSupportBottomActionBar().show();
					}
				}
			});
			
			set.start();
		}
	}
	private void scrollAtTheEnd() {
		// getCount includes header and footer rows, so this selects the last row, which is the
		// footer.
		list.setSelection(list.getCount() - 1);
	}
	
	/* compatibility under honeycomb and backward */
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void openPopupMenu(View v) {
		final PopupMenu popupMenu = new PopupMenu(self(), v);
		popupMenu.getMenuInflater().inflate(R.menu.post_comment_menu,
				popupMenu.getMenu());

		bindPopupMenu(popupMenu.getMenu());

		popupMenu.show();
	}

	private void bindPopupMenu(Menu menu) {

		// Shared by the context menu and the popup. Delete acts on the comment recorded by
		// onPrepareContextMenu and then clears it, so a repeated click does nothing.
		menu.findItem(R.id.post_comment_menu_delete)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (selectedPostComment != null) {
							deleteComment(selectedPostComment);
						}
						selectedPostComment = null;

						// Returning true marks the click as handled.
						return true;
					}
				});
		menu.findItem(R.id.post_comment_menu_cancel)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// nothing to do here!
						return true;
					}
				});
	}

	private void deleteComment(final PostComment comment) {

		
		// The adapter and counts are changed only in onSuccess, after the server confirms.
		currentUser.postCommentDelete(
				post,
				comment.getId(),
				new ProgressIndeterminateCallback<Boolean>(self()) {

					@AnalyticsEvent(action = "Delete comment", category = "Post")
					@Override
					public void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					public void onSuccess(Boolean result) {

						commentsAdapter.remove(comment);

						// notify user
						ILoveToast.makeText(self(),
								R.string.photo_comment_deleted_toast).show();

						firePostCommentDeleted(post);
					}
				});
	}
	
	private void firePostCommentDeleted(Post post){
		// The count drops by one, from 5 to 4 for example, and then the header and other bus
		// subscribers are refreshed with it.
		post.setCommentsCount(post.getCommentsCount() -1);
		headerViewHolder.setPost(getPosition(), post, null);
		bus.post(new Events.PostChangedEvent(post));
	}
}
