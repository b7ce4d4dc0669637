package com.solletor.android.ilove.feature.photos;

import com.solletor.android.ilove.Constants;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solletor.android.ilove.feature.profile.ProfileActivityFragment;
import com.solletor.android.ilove.feature.profile.posts.PostOverviewActivity;
import com.solletor.android.ilove.util.IntentUtils;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.UserProfileBasic;
import com.obnerio.ilove.api.posts.Post;

/**
 * A convenience bundle used to start the {@link PostOverviewActivity} in the right way
 */
public class PhotoIntentHelper {
	
	/**
	 * Start the {@link PostOverviewActivity} showing the user's photos
	 */
	public static void browseYourPhotos(Activity activity, UserProfile user) {
		Intent intent = IntentUtils.newWithExtra(activity, PostOverviewActivity.class, user);
		// 302 is the request code for browsing your own photos; whoever handles onActivityResult
		// matches on it, so keep it in step with the Fragment overload.
		activity.startActivityForResult(intent, Constants.UPDATE_READY_REQUEST_CODE);
	}
	
	/**
	 * Start the {@link PostOverviewActivity} showing the user's photos
	 */
	public static void browseYourPhotos(Fragment fragment, UserProfile user) {
		Activity activity = fragment.getActivity();
		Intent intent = IntentUtils.newWithExtra(activity, PostOverviewActivity.class, user);
		// Starting from the fragment, not its activity, sends the result to this fragment's
		// onActivityResult.
		fragment.startActivityForResult(intent, Constants.UPDATE_READY_REQUEST_CODE);
	}

	/**
	 * Start the {@link PostOverviewActivity} showing someone else's photos, optionally starting at the given image
	 */	
	public static void browsePhotosOf(Fragment fragment, UserProfile user, Integer initialImageId) {
		Activity activity = fragment.getActivity();
		Intent intent = IntentUtils.newWithExtra(activity, PostOverviewActivity.class, user);
		// Inside ProfileActivityFragment the viewer already came from a profile, so the profile
		// menu is hidden.
		if (fragment instanceof ProfileActivityFragment) {
			intent.putExtra("showProfileMenu", false);
		}
		// With no initialImageId the extra is left out, so the overview opens at its own default
		// position.
		if (initialImageId != null) {
			intent.putExtra("initialImageId", initialImageId);
		}
		// 303 is shared by every "browse someone's photos" entry here, so results cannot tell
		// these callers apart.
		fragment.startActivityForResult(intent, Constants.IS_DIRTY_REQUEST_CODE);
	}
	
	/**
	 * Start the {@link PostOverviewActivity} showing someone's photo. Hides the profile menu when called from {@link ProfileActivityFragment}
	 */
	public static void browsePostImageOf(Fragment fragment, Post post) {
		Activity activity = fragment.getActivity();
		// The author profile, not the post, is the main extra; the post picks only the starting
		// image.
		Intent intent = IntentUtils.newWithExtra(activity, PostOverviewActivity.class, post.getAuthor());
		intent.putExtra("initialImageId", post.getImage().getId());
		if (fragment instanceof ProfileActivityFragment) {
			intent.putExtra("showProfileMenu", false);
		}
		fragment.startActivityForResult(intent, Constants.IS_DIRTY_REQUEST_CODE);
	}
	
	/**
	 * Start the {@link PostOverviewActivity} showing someone's photo.
	 */
	public static void browsePostImageOf(Activity activity, Post post) {
		Intent intent = IntentUtils.newWithExtra(activity, PostOverviewActivity.class, post.getAuthor());
		intent.putExtra("initialImageId", post.getImage().getId());
		activity.startActivityForResult(intent, Constants.IS_DIRTY_REQUEST_CODE);
	}
	
	/**
	 * Start the {@link PostOverviewActivity} showing someone's photo.
	 */
	public static void browseImagesOf(Activity activity, UserProfileBasic profile, int imageId) {
		Intent intent = IntentUtils.newWithExtra(activity, PostOverviewActivity.class, profile);
		intent.putExtra("initialImageId", imageId);
		// Started without a request code, so no result comes back to the caller.
		activity.startActivity(intent);
	}

	/**
	 * Start the {@link PostOverviewActivity} starting at the given post
	 */
	public static void browseYourPostImageOf(Activity activity, UserProfileBasic profile, int postId) {
		Intent intent = IntentUtils.newWithExtra(activity, PostOverviewActivity.class, profile);
		// Positions by post id under "initialPostId", unlike the other methods, which use
		// "initialImageId".
		intent.putExtra("initialPostId", postId);
		activity.startActivityForResult(intent, Constants.IS_DIRTY_REQUEST_CODE);
	}
	
	/**
	 * Start the {@link PhotoEditActivity} to edit the post provided.
	 */
	public static void editPostImageOf(Activity activity, Post post) {
		Intent intent = IntentUtils.newWithExtra(activity, PhotoEditActivity.class, post);
		// 400 is the edit request code; both editPostImageOf overloads must keep it the same.
		activity.startActivityForResult(intent, Constants.POST_DIRTY_REQUEST_CODE);
	}
	
	/**
	 * Start the {@link PhotoEditActivity} to edit the post provided.
	 */
	public static void editPostImageOf(Fragment fragment, Post post) {
		Intent intent = IntentUtils.newWithExtra(fragment.getActivity(), PhotoEditActivity.class, post);
		fragment.startActivityForResult(intent, Constants.POST_DIRTY_REQUEST_CODE);
	}
}
