package com.solletor.android.ilove.feature;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solletor.android.ilove.feature.profile.ScrollEvents.ScrollPositionState;
import com.solletor.android.ilove.ui.PullableGridView;
import com.solletor.android.ilove.ui.PullableListView;
import com.solletor.android.ilove.ui.loader.PageLoaderAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Slides the bottom bar out of view while the user drags content upward and back in when dragging
 * downward or when the list end is reached; touch events are never consumed.
 */
public class BottomActionBarHook implements OnTouchListener, OnScrollListener {

	private final ViewGroup bottomActionBar;

	private Animator currentAnimator;

	private float lastYPosition = -1f;

	private ScrollPositionState lastScrollState;

	private boolean guard = false;

	BottomActionBarHook(ViewGroup bottomActionBar) {
		this.bottomActionBar = bottomActionBar;
	}

	@Override
	public boolean onTouch(View v, MotionEvent me) {
		switch (me.getAction()) {
		case MotionEvent.ACTION_MOVE: {

			// While a show or hide animation is running, move events are ignored, so the bar
			// cannot flip back and forth mid-slide.
			if (!guard) {

				final float y = computeDeltaY(me);
				final boolean positive = y > 0;
				final boolean bottomReached = isLastItemVisible(v);

				// Only a change of direction starts an animation: show needs the bar currently
				// invisible, hide needs it visible, so repeated moves in one direction do nothing.
				if ((bottomReached || positive) && View.INVISIBLE == bottomActionBar.getVisibility()) {
					show();
				} else if (!bottomReached && !positive && View.VISIBLE == bottomActionBar.getVisibility()) {
					hide();
				}

				// Kept for move events that carry no history, where the delta falls back to the
				// previous event's position.
				lastYPosition = me.getY();
			}
		}
			break;
		}

		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reacts once the finger has lifted (fling or idle), so reaching the end by flinging still
		// brings the bar back.
		if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL != scrollState) {
			fire(lastScrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// For example first 10, visible 5, total 15 means the last row is on screen.
		final boolean lastItemVisible = firstVisibleItem + visibleItemCount == totalItemCount;
		lastScrollState = lastItemVisible ? ScrollPositionState.END : null;
	}

	public void show() {
		// Cancelling first stops a running slide from fighting the new one; its cancel callback
		// clears the guard before the new animation sets it again.
		if (null != currentAnimator) {
			currentAnimator.cancel();
		}

		currentAnimator = ObjectAnimator.ofFloat(bottomActionBar, "translationY", 0);
		currentAnimator.setDuration(500);
		currentAnimator.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				guard = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				bottomActionBar.setVisibility(View.VISIBLE);
				guard = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				guard = false;
			}
		});
		currentAnimator.start();
		// Made visible at once so the slide-in is seen; hide instead waits until its animation
		// ends before going invisible.
		bottomActionBar.setVisibility(View.VISIBLE);
	}

	public void hide() {
		if (null != currentAnimator) {
			currentAnimator.cancel();
		}

		// Moves the bar down by its own height, just off its resting place; a bar not yet laid out
		// has height 0 and will not move.
		currentAnimator = ObjectAnimator.ofFloat(bottomActionBar, "translationY", bottomActionBar.getHeight());
		currentAnimator.setDuration(500);
		currentAnimator.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				guard = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				bottomActionBar.setVisibility(View.INVISIBLE);
				guard = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				guard = false;
			}
		});
		currentAnimator.start();
	}

	/**
	 * Calculates delta between last event and current one.
	 */
	private float computeDeltaY(MotionEvent me) {
		// Uses the oldest sample batched in this event when there is one; positive means the
		// finger moved down the screen.
		final float deltaY = me.getHistorySize() > 0 ? me.getY() - me.getHistoricalY(0) : me.getY() - lastYPosition;
		return deltaY;
	}

	private boolean isLastItemVisible(View v) {
		// Grids and other views never count as at the end, so for them only the drag direction
		// decides.
		if (!(v instanceof ListView)) {
			return false;
		}

		boolean hasMoreData = false;
		final ListView listView = (ListView) v;

		final ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter instanceof PageLoaderAdapter) {
			final PageLoaderAdapter pageLoaderAdapter = (PageLoaderAdapter) listAdapter;
			hasMoreData = pageLoaderAdapter.hasMoreData();
		}

		int firstVisiblePositon = listView.getFirstVisiblePosition();
		int lastVisiblePostion = listView.getLastVisiblePosition();
		int visibleItemCount = lastVisiblePostion - firstVisiblePositon;
		int totalCount = listView.getAdapter().getCount();
		// This adds the visible span to the last visible position rather than comparing the last
		// position alone, so the test can pass a screen or so before the real end; it never passes
		// while a paging adapter reports more data.
		if ((visibleItemCount + lastVisiblePostion) >= totalCount && !hasMoreData) {
			return true;
		}

		return false;
	}

	private void fire(ScrollPositionState lastScrollState) {
		this.lastScrollState = lastScrollState;

		if ((null != lastScrollState) && (ScrollPositionState.END == lastScrollState)) {
			show();
		}
	}

	/**
	 * Attach the given action bar to the given list view. This is a quick way to allow the action bar to hide/show
	 * when the user scrolls up/down on the given list.
	 * 
	 * @param bottomActionBar
	 *            The action bar to attach
	 * @param list
	 *            The list to attach to.
	 */
	public static void attach(ViewGroup bottomActionBar, PullableListView list) {
		// Touch only: pull-to-refresh wrappers get no scroll listener, so reaching the end shows
		// the bar only through touch moves.
		final BottomActionBarHook hook = new BottomActionBarHook(bottomActionBar);
		list.getRefreshableView().setOnTouchListener(hook);
	}

	/**
	 * Attach the given action bar to the given list view. This is a quick way to allow the action bar to hide/show
	 * when the user scrolls up/down on the given list. Without scroll listener support.
	 * 
	 * @see BottomActionBarHook#attach(ViewGroup, ListView, boolean)
	 * 
	 * @param bottomActionBar
	 *            The action bar to attach
	 * @param list
	 *            The list to attach to.
	 */
	public static BottomActionBarHook attach(ViewGroup bottomActionBar, ListView list) {
		return attach(bottomActionBar, list, false);
	}

	/**
	 * Attach the given action bar to the given list view. This is a quick way to allow the action bar to hide/show
	 * when the user scrolls up/down on the given list.
	 * 
	 * @param bottomActionBar
	 *            The action bar to attach
	 * @param list
	 *            The list to attach to.
	 * @param attachScrollListener
	 *            If scroll listener is supposed to be attached to list
	 */
	public static BottomActionBarHook attach(ViewGroup bottomActionBar, ListView list, boolean attachScrollListener) {
		final BottomActionBarHook hook = new BottomActionBarHook(bottomActionBar);
		list.setOnTouchListener(hook);
		if (attachScrollListener) {
			list.setOnScrollListener(hook);
		}

		return hook;
	}

	/**
	 * Attach the given action bar to the given grid view. This is a quick way to allow the action bar to hide/show when
	 * the user scrolls up/down on the given grid.
	 * 
	 * @param bottomActionBar
	 *            The action bar to attach
	 * @param grid
	 *            The grid to attach to.
	 */
	public static void attach(ViewGroup bottomActionBar, PullableGridView grid) {
		final BottomActionBarHook hook = new BottomActionBarHook(bottomActionBar);
		grid.getRefreshableView().setOnTouchListener(hook);
	}

	public static void show(ViewGroup bottomActionBar) {
		// Zero-length animation resets any leftover translation before the bar is made visible.
		if (Build.VERSION.SDK_INT > 0) {
			final Animator animator = ObjectAnimator.ofFloat(bottomActionBar, "translationY", 0);
			animator.setDuration(0);
			animator.start();
		}

		bottomActionBar.setVisibility(View.VISIBLE);
	}
}
