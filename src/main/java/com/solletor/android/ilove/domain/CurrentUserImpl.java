/*
 * Represents the signed-in user on the device. It keeps the auth token, own profile and location
 * in memory, backed by shared preferences and local storage, and forwards the remaining actions to
 * the injected AsyncApi. Most methods pass the caller's callback straight through. Those that
 * change local state wrap it in a ChainedAsyncCallback so the cached profile, favorite flags or
 * location are updated on success. Edits the server applies without returning a profile set
 * profileDirty, which makes the next myProfile call fetch again instead of serving the cache.
 */
package com.solletor.android.ilove.domain;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;

import com.solletor.android.ilove.api.AsyncApi;
import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.api.ChainedAsyncCallback;
import com.solletor.android.ilove.service.location.LocationUtils;
import com.solletor.android.ilove.service.persistence.PersistentLocalStorageUtil;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.blockages.BlockagesCriteria;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.GeoLocation;
import com.obnerio.ilove.api.domain.MyProfile;
import com.obnerio.ilove.api.domain.TargetGender;
import com.obnerio.ilove.api.domain.UserAttributes;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.UserProfileBasic;
import com.obnerio.ilove.api.domain.UserProfileDetail;
import com.obnerio.ilove.api.domain.UserProfiles;
import com.obnerio.ilove.api.domain.UserSettings;
import com.obnerio.ilove.api.domain.UserSettingsAttribute;
import com.obnerio.ilove.api.domain.communication.ConversationCriteria;
import com.obnerio.ilove.api.domain.communication.Conversations;
import com.obnerio.ilove.api.domain.communication.Message;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyState;
import com.obnerio.ilove.api.domain.freemium.CreditsDetails;
import com.obnerio.ilove.api.domain.freemium.SkuProducts;
import com.obnerio.ilove.api.domain.freemium.SkuPurchase;
import com.obnerio.ilove.api.domain.icebreaker.IceBreaker;
import com.obnerio.ilove.api.domain.icebreaker.IceBreakers;
import com.obnerio.ilove.api.domain.inappnotifications.InAppNotificationCriteria;
import com.obnerio.ilove.api.domain.inappnotifications.InAppNotifications;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfile;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfileDetails;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfiles;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchResults;
import com.obnerio.ilove.api.domain.profile.friends.Friends;
import com.obnerio.ilove.api.domain.profile.passions.Passions;
import com.obnerio.ilove.api.domain.virtualgift.VirtualGift;
import com.obnerio.ilove.api.domain.virtualgift.VirtualGifts;
import com.obnerio.ilove.api.favorites.Favorited;
import com.obnerio.ilove.api.favorites.FavoritesCriteria;
import com.obnerio.ilove.api.login.AuthToken;
import com.obnerio.ilove.api.login.LoggedUser;
import com.obnerio.ilove.api.posts.Post;
import com.obnerio.ilove.api.posts.PostComment;
import com.obnerio.ilove.api.posts.PostCommentCriteria;
import com.obnerio.ilove.api.posts.PostComments;
import com.obnerio.ilove.api.posts.PostLoveCriteria;
import com.obnerio.ilove.api.posts.PostLoves;
import com.obnerio.ilove.api.posts.Posts;
import com.obnerio.ilove.api.posts.PostsCriteria;
import com.obnerio.ilove.api.search.SearchCriteria;
import com.obnerio.ilove.api.search.UsernameSearchCriteria;

import java.util.List;

import roboguice.RoboGuice;

public class CurrentUserImpl implements CurrentUser {

	private static final long serialVersionUID = 1L;
	private Context context;
	/**
	 * Cached token; while null, getAuthToken reads it again from shared preferences.
	 */
	private AuthToken authToken;
	/**
	 * Last location the server accepted through setLocation, or the device's last known location
	 * loaded by getLocation.
	 */
	private Location currentLocation;
	/**
	 * Cached own profile; while null, getMyProfile reloads it from local storage.
	 */
	private MyProfile profile;
	/**
	 * Set by calls that change the profile on the server without returning it, cleared only by
	 * setProfile, and checked by myProfile to force a refetch.
	 */
	private boolean profileDirty;
	@Inject
	private AsyncApi asyncApi;

	/**
	 * Unpacks a login result into its token and profile.
	 */
	public CurrentUserImpl(Context context, LoggedUser loggedUser) {
		this(context, loggedUser.getAuthToken(), loggedUser.getProfile());
	}

	public CurrentUserImpl(Context context, AuthToken authToken, UserProfile profile) {
		// The context is stored first because injection and both setters below read it, and
		// asyncApi is only usable after injectMembers. The profile must be a MyProfile, or the
		// cast throws ClassCastException.
		this.context = context;
		// set injected fields
		RoboGuice.getInjector(context.getApplicationContext()).injectMembers(this);
		// Both setters also persist, so creating an instance overwrites the stored token and
		// profile.
		setAuthToken(authToken);
		setProfile((MyProfile) profile);
	}

	@Override
	public AuthToken getAuthToken() {
		// Lazily restored from shared preferences when the field holds no token.
		if (authToken == null) {
			authToken = SharedPreferenceUtils.getAuthToken(getContext());
		}
		return authToken;
	}

	@Override
	public String getPermalink() {
		// Null when no token is available either in memory or in preferences.
		return getAuthToken() == null ? null : getAuthToken().getPermalink();
	}

	@Override
	public MyProfile getMyProfile() {
		// Falls back to the copy that setProfile last wrote to local storage.
		if (profile == null) {
			profile = PersistentLocalStorageUtil.getMyProfile(getContext());
		}
		return profile;
	}

	@Override
	public void signOut() {
		// Removes the stored token, browse-secretly state and persisted profile, and cancels the
		// app's notifications.
		SharedPreferenceUtils.clearAuthToken(getContext());
		SharedPreferenceUtils.clearBrowseSecretlyState(getContext());
		clearExistingNotifications();
		PersistentLocalStorageUtil.putMyProfile(getContext(), null);
	}

	@Override
	public void myProfile(boolean force, AsyncCallback<MyProfile> callback) {
		// Fetches when nothing is cached, the caller forces it, or an earlier edit marked the
		// profile dirty. setProfile runs before the caller's onSuccess, so the callback already
		// sees the new cached profile.
		if (getMyProfile() == null || force || profileDirty) {
			asyncApi.myProfile(new ChainedAsyncCallback<MyProfile>(callback) {
				@Override
				public void onSuccess(MyProfile result) {
					setProfile(result);
					super.onSuccess(result);
				};
			});
		} else {
			// Serves the cache synchronously but still drives the full callback lifecycle, so
			// callers can treat both branches alike.
			callback.onPreExecute();
			callback.onSuccess(getMyProfile());
			callback.onFinally();
		}
	}

	@Override
	public void updateUserAttributes(UserAttributes attributes, AsyncCallback<UserProfileDetail> callback) {
		asyncApi.updateUserAttributes(attributes, new ChainedAsyncCallback<UserProfileDetail>(callback) {
			@Override
			public void onSuccess(UserProfileDetail result) {
				// Here the caller is notified before the result is cached and persisted, the
				// opposite order to myProfile. The detail result must be a MyProfile for the cast.
				super.onSuccess(result);
				setProfile((MyProfile) result);
			};
		});
	}

	@Override
	public void updateUserLocation(UserAttributes location, AsyncCallback<MyProfile> callback) {
		asyncApi.updateUserLocation(location, new ChainedAsyncCallback<MyProfile>(callback) {
			@Override
			public void onSuccess(MyProfile result) {
				// Same order as updateUserAttributes: caller first, then the returned profile
				// replaces the cache.
				super.onSuccess(result);
				setProfile(result);
			};
		});
	}

	@Override
	public boolean isMe(UserProfileBasic otherUserProfile) {
		// Compares ids, so a different object for the same user still counts as me.
		return getMyProfile().getId().equals(otherUserProfile.getId());
	}

	@Override
	public boolean isAnonymous() {
		// A logged-in user is never anonymous; CurrentUserProvider hands out AnonymousCurrentUser
		// instead when there is no logged user.
		return false;
	}

	@Override
	public void detailsOf(String permalink, AsyncCallback<UserProfileDetail> callback) {
		asyncApi.profileOf(permalink, callback);
	}

	@Override
	public void search(SearchCriteria criteria, AsyncCallback<UserProfiles> callback) {
		// Outside production builds only, a search without a location is filled in from the device
		// location. The default radius here is SearchCriteria.EARTH_DISTANCE.
		if (!ApplicationUtils.isProduction(getContext())) {
			// The caller's criteria object is changed in place, so the added location stays on it
			// after the call. A criteria that already has a distance keeps it and only gains
			// coordinates.
			if (!criteria.hasLocation() && LocationUtils.isValid(getLocation())) {
				if (criteria.getDistance() == null) {
					criteria.lookingAroundTheDistanceOf(SearchCriteria.EARTH_DISTANCE);
				}
				criteria.usingGeoLocation(new GeoLocation(getLocation().getLatitude(), getLocation().getLongitude()));
			}
		}
		asyncApi.search(criteria, callback);
	}

	@Override
	public void searchByUsername(UsernameSearchCriteria criteria, AsyncCallback<UserProfiles> callback) {
		asyncApi.searchByUsername(criteria, callback);
	}

	@Override
	public SearchCriteria getSearchCriteria() {
		// Stored per account under the token's permalink, so one device keeps separate criteria
		// for each user.
		SearchCriteria criteria = PersistentLocalStorageUtil
				.getSearchCriteria(getContext(), getAuthToken().getPermalink());
		if (criteria == null) {
			criteria = defaultSearchCriteria();
		}
		// Gaps are filled from my profile first: a male user searches for FEMALE, any other gender
		// for MALE. Only when my profile has no gender do the fixed MALE and FEMALE defaults below
		// apply.
		if (criteria.getGender() == null && getMyProfile().getGender() != null) {
			criteria.forGender(getMyProfile().getGender());
		}
		if (criteria.getTargetGender() == null && getMyProfile().getGender() != null) {
			criteria.forTargetGender(getMyProfile().getGender().isMale() ? TargetGender.FEMALE : TargetGender.MALE);
		}
		if (criteria.getGender() == null) {
			criteria.forGender(Gender.MALE);
		}
		if (criteria.getTargetGender() == null) {
			criteria.forTargetGender(TargetGender.FEMALE);
		}
		return criteria;
	}

	@Override
	public void setSearchCriteria(SearchCriteria searchCriteria) {
		// Written under the same permalink key that getSearchCriteria reads.
		PersistentLocalStorageUtil.putSearchCriteria(getContext(), getAuthToken().getPermalink(), searchCriteria);
	}

	@Override
	public void favorites(FavoritesCriteria criteria, AsyncCallback<UserProfiles> callback) {
		asyncApi.favorites(criteria, callback);
	}

	@Override
	public void addToFavorites(UserProfileBasic otherUserProfile, AsyncCallback<Favorited> callback) {
		asyncApi.addToFavorites(otherUserProfile, new ChainedAsyncCallback<Favorited>(callback) {
			@Override
			public void onSuccess(Favorited result) {
				super.onSuccess(result);
				// A null result leaves the profile untouched. The matched flag is only ever
				// switched on here, never cleared.
				if (result != null) {
					otherUserProfile.setFavorited(true);
					if (!otherUserProfile.isMatched() && result.isMatched()) {
						otherUserProfile.setMatched(true);
					}
				}

			};
		});
	}

	@Override
	public void removeFromFavorites(UserProfileBasic otherUserProfile, AsyncCallback<Boolean> callback) {
		asyncApi.removeFromFavorites(otherUserProfile, new ChainedAsyncCallback<Boolean>(callback) {
			@Override
			public void onSuccess(Boolean result) {
				super.onSuccess(result);
				// Only a true result clears the favorited flag; the matched flag is kept.
				if (result) {
					otherUserProfile.setFavorited(false);
				}
			};
		});
	}

	@Override
	public void visitors(AsyncCallback<UserProfiles> callback) {
		asyncApi.visitors(callback);
	}

	@Override
	public void block(UserProfile otherUserProfile, boolean block, String reason, String text,
			AsyncCallback<Boolean> callback) {
		asyncApi.block(otherUserProfile, block, reason, text, callback);
	}

	@Override
	public void unblock(UserProfile otherUserProfile, AsyncCallback<Boolean> callback) {
		asyncApi.unblock(otherUserProfile, callback);
	}

	@Override
	public void blockages(BlockagesCriteria criteria, AsyncCallback<UserProfiles> callback) {
		asyncApi.blockages(criteria, callback);
	}

	@Override
	public void setLocation(final Location location, AsyncCallback<Boolean> callback) {
		// An invalid location sends no request and calls none of the callback's methods. The cache
		// is updated only after the server accepts it, so getLocation keeps returning the older
		// value until then.
		if (LocationUtils.isValid(location)) {
			asyncApi.location(location, new ChainedAsyncCallback<Boolean>(callback) {
				@Override
				public void onSuccess(Boolean result) {
					super.onSuccess(result);
					currentLocation = location;
				};
			});
		}
	}

	@Override
	public Location getLocation() {
		if (currentLocation == null) {
			// Falls back to the device's last known location, which may be null; whatever is found
			// stays cached until setLocation succeeds.
			currentLocation = LocationUtils.getLastKnownLocation(context);
		}
		return currentLocation;
	}

	@Override
	public void locate(Location location, AsyncCallback<Address> callback) {
		// Only the coordinates are sent; the returned Address comes from the server.
		asyncApi.locate(location.getLatitude(), location.getLongitude(), callback);
	}

	@Override
	public void inbox(ConversationCriteria criteria, AsyncCallback<Conversations> callback) {
		asyncApi.inbox(criteria, callback);
	}

	@Override
	public void inbox(ConversationCriteria criteria, String permalink, AsyncCallback<Conversations> callback) {
		asyncApi.inbox(criteria, permalink, callback);
	}

	@Override
	public void deleteInbox(List<String> permalinks, AsyncCallback<Boolean> callback) {
		asyncApi.deleteInbox(permalinks, callback);
	}

	@Override
	public void sendMessage(String permalink, String text, AsyncCallback<Message> callback) {
		asyncApi.sendMessage(permalink, text, callback);
	}

	@Override
	public void sendFeedback(String subject, String comments, AsyncCallback<Boolean> callback) {
		asyncApi.sendFeedback(subject, comments, callback);
	}

	@Override
	public void photoSetAsProfile(final Post post, AsyncCallback<Boolean> callback) {
		// Sends only the post's image id.
		asyncApi.photoSetAsProfile(post.getImage().getId(), new ChainedAsyncCallback<Boolean>(callback) {
			@Override
			public void onSuccess(Boolean result) {
				super.onSuccess(result);
				// The cached profile is changed in place, not through setProfile, so the new
				// picture is not persisted and profileDirty keeps its value.
				if (getMyProfile() != null) {
					getMyProfile().setProfilePicture(post);
				}
			}
		});
	}

	@Override
	public void notificationRegister(String registrationId, AsyncCallback<Boolean> callback) {
		// Prefixes the platform, so "abc" is sent as "android:abc"; notificationUnregister applies
		// the same format so both ids match.
		String androidRegistrationId = String.format("android:%s", registrationId);
		asyncApi.notificationRegister(androidRegistrationId, new ChainedAsyncCallback<Boolean>(callback));
	}

	@Override
	public void notificationUnregister(String previousRegistrationId, AsyncCallback<Boolean> callback) {
		String androidRegistrationId = String.format("android:%s", previousRegistrationId);
		asyncApi.notificationUnregister(androidRegistrationId, new ChainedAsyncCallback<Boolean>(callback));
	}

	@Override
	public void notifyProfileVisit(UserProfile otherUserProfile, AsyncCallback<BrowseSecretlyState> callback) {
		asyncApi.notifyProfileVisit(otherUserProfile, callback);
	}

	@Override
	public void requestEmailUpdate(String newEmail, AsyncCallback<Boolean> callback) {
		asyncApi.requestEmailUpdate(newEmail, callback);
	}

	@Override
	public void confirmEmailUpdate(String temporaryToken, AsyncCallback<Boolean> callback) {
		asyncApi.confirmEmailUpdate(temporaryToken, callback);
	}

	@Override
	public void changePassword(String currentPassword, String newPassword, String newPasswordConfirmation,
			AsyncCallback<LoggedUser> callback) {
		asyncApi.changePassword(currentPassword, newPassword, newPasswordConfirmation, callback);
	}

	@Override
	public void settings(AsyncCallback<UserSettings> callback) {
		asyncApi.settings(callback);
	}

	@Override
	public void settingsUpdate(UserSettingsAttribute attribute, AsyncCallback<UserSettings> callback) {
		asyncApi.settingsUpdate(attribute, callback);
	}

	@Override
	public void browseSecretlyBuy(AsyncCallback<BrowseSecretlyState> callback) {
		asyncApi.browseSecretlyBuy(callback);
	}

	@Override
	public void browseSecretly(boolean activate, AsyncCallback<BrowseSecretlyState> callback) {
		asyncApi.browseSecretly(activate, callback);
	}

	@Override
	public void freemiumCreditsDetails(AsyncCallback<CreditsDetails> callback) {
		asyncApi.freemiumCreditsDetails(callback);
	}

	@Override
	public void posts(String permalink, PostsCriteria criteria, AsyncCallback<Posts> callback) {
		asyncApi.posts(permalink, criteria, callback);
	}

	@Override
	public void postsByTag(String permalink, int tagId, PostsCriteria criteria, AsyncCallback<Posts> callback) {
		asyncApi.postsByTag(permalink, tagId, criteria, callback);
	}

	@Override
	public void postsOfImages(String permalink, PostsCriteria criteria, AsyncCallback<Posts> callback) {
		asyncApi.postsOfImages(permalink, criteria, callback);
	}

	@Override
	public void postCreateImage(Bitmap photo, String caption, boolean useAsProfilePicture, AsyncCallback<Post> callback) {
		// Marked dirty before the request and whatever its outcome, since the new post can become
		// the profile picture and the response is a Post, not a profile.
		profileDirty = true;
		asyncApi.postCreateImage(photo, caption, useAsProfilePicture, callback);
	}

	@Override
	public void postRetrieve(int id, AsyncCallback<Post> callback) {
		asyncApi.postRetrieve(id, callback);
	}

	@Override
	public void postUpdateImage(Post post, String caption, AsyncCallback<Post> callback) {
		asyncApi.postUpdateImage(post, caption, callback);
	}

	@Override
	public void postDelete(Post post, AsyncCallback<Boolean> callback) {
		// A deleted post may have been the profile picture, so the next myProfile refetches.
		profileDirty = true;
		asyncApi.postDelete(post, callback);
	}

	@Override
	public void postComments(Post post, PostCommentCriteria criteria, AsyncCallback<PostComments> callback) {
		asyncApi.postComments(post, criteria, callback);
	}

	@Override
	public void postComment(Post post, String comment, AsyncCallback<PostComment> callback) {
		asyncApi.postComment(post, comment, callback);
	}

	@Override
	public void postCommentDelete(Post post, int commentId, AsyncCallback<Boolean> callback) {
		asyncApi.postCommentDelete(post, commentId, callback);
	}

	@Override
	public void postLoves(Post post, PostLoveCriteria criteria, AsyncCallback<PostLoves> callback) {
		asyncApi.postLoves(post, criteria, callback);
	}

	@Override
	public void postLove(Post post, AsyncCallback<Integer> callback) {
		asyncApi.postLove(post, callback);
	}

	@Override
	public void postUnlove(Post post, AsyncCallback<Integer> callback) {
		asyncApi.postUnlove(post, callback);
	}

	@Override
	public void skuProducts(AsyncCallback<SkuProducts> callback) {
		asyncApi.skuProducts(callback);
	}

	@Override
	public void skuPurchaseProduct(SkuPurchase purchase, AsyncCallback<Boolean> callback) {
		asyncApi.skuPurchaseProduct(purchase, callback);
	}

	@Override
	public void inAppNotifications(InAppNotificationCriteria criteria, AsyncCallback<InAppNotifications> callback) {
		asyncApi.inAppNotifications(criteria, callback);
	}

	@Override
	public void passionMatchProfiles(AsyncCallback<PassionMatchProfiles> callback) {
		// Builds the criteria from the saved search on every call, so later changes to the search
		// settings also apply to passion match.
		asyncApi.passionMatchProfiles(currentPassionMatchSearchCriteria(), callback);
	}

	@Override
	public void passionMatchSendResults(PassionMatchResults results, boolean moreProfiles,
			List<PassionMatchProfile> excludes, AsyncCallback<PassionMatchProfiles> callback) {
		// Uses the same derived criteria as passionMatchProfiles, so results and further profiles
		// follow the current search settings.
		asyncApi.passionMatchSendResults(currentPassionMatchSearchCriteria(), results, moreProfiles, excludes, callback);
	}

	@Override
	public void passionMatchProfileDetails(String permalink, AsyncCallback<PassionMatchProfileDetails> callback) {
		asyncApi.passionMatchProfileDetails(permalink, callback);
	}

	@Override
	public void virtualGifts(AsyncCallback<VirtualGifts> callback) {
		asyncApi.virtualGifts(callback);
	}

	@Override
	public void sendVirtualGift(String permalink, VirtualGift gift, AsyncCallback<Message> callback) {
		// Only the gift's id is sent; sendIceBreaker likewise sends only the ice breaker's id.
		asyncApi.sendVirtualGift(permalink, gift.getId(), callback);
	}

	@Override
	public void iceBreakers(AsyncCallback<IceBreakers> callback) {
		asyncApi.iceBreakers(callback);
	}

	@Override
	public void sendIceBreaker(String permalink, IceBreaker iceBreaker, AsyncCallback<Message> callback) {
		asyncApi.sendIceBreaker(permalink, iceBreaker.getId(), callback);
	}

	@Override
	public void friendsOf(String permalink, AsyncCallback<Friends> callback) {
		asyncApi.friendsOf(permalink, callback);
	}

	@Override
	public void passionsOf(String permalink, boolean noCache, AsyncCallback<Passions> callback) {
		asyncApi.passionsOf(permalink, noCache, callback);
	}

	@Override
	public void updatePassions(List<Integer> newIds, List<Integer> deletedIds, AsyncCallback<Boolean> callback) {
		// Passions are part of the profile, so it is refetched on the next myProfile call.
		profileDirty = true;
		asyncApi.updatePassions(newIds, deletedIds, callback);
	}

	@Override
	public void synchronizeWithFacebook(String accessToken, String permissions, AsyncCallback<Boolean> callback) {
		asyncApi.synchronizeWithFacebook(accessToken, permissions, callback);
	}

	@Override
	public void updateOpenQuestionAnswer(int questionId, String answer, AsyncCallback<Boolean> callback) {
		// Answers are part of the profile too and force the same refetch.
		profileDirty = true;
		asyncApi.updateOpenQuestionAnswer(questionId, answer, callback);
	}

	// private

	private void setAuthToken(AuthToken authToken) {
		this.authToken = authToken;
		// Keeps memory and shared preferences in step; getAuthToken only reloads when the field is
		// null.
		SharedPreferenceUtils.saveAuthToken(getContext(), authToken);
	}

	private void setProfile(MyProfile profile) {
		// set the current profile, persist and mark dirty to false
		this.profile = profile;
		this.profileDirty = false;
		// Persisting here lets getMyProfile restore the profile after the in-memory copy is gone.
		PersistentLocalStorageUtil.putMyProfile(getContext(), profile);
	}

	private Context getContext() {
		return context;
	}

	private SearchCriteria currentPassionMatchSearchCriteria() {
		// Only gender, target gender, age range, location and distance are copied from the saved
		// search into fresh criteria.
		SearchCriteria currentCriteria = getSearchCriteria();
		SearchCriteria criteria = SearchCriteria.newCriteria();
		criteria.forGender(currentCriteria.getGender());
		criteria.forTargetGender(currentCriteria.getTargetGender());
		criteria.withMinimumAgeOf(currentCriteria.getMinimumAge()).and().withMaximumAgeOf(currentCriteria.getMaximumAge());
		// A saved location wins; otherwise the device location is used if valid, else the criteria
		// carries no location.
		if (currentCriteria.hasLocation()) {
			criteria.usingGeoLocation(currentCriteria.getLocation());
		} else if (LocationUtils.isValid(getLocation())) {
			criteria.usingGeoLocation(new GeoLocation(getLocation().getLatitude(), getLocation().getLongitude()));
		}
		criteria.lookingAroundTheDistanceOf(currentCriteria.getDistance());
		// These criteria are derived on each call, so they are marked not to be saved on the
		// server.
		criteria.saveSearchCriteriaOnServer(false);
		return criteria;
	}

	private SearchCriteria defaultSearchCriteria() {
		// Starts from ages 18 to 35, page 1, not limited to online users; the profile then narrows
		// it.
		SearchCriteria criteria = SearchCriteria.newCriteria().withMinimumAgeOf(18).and().withMaximumAgeOf(35)
				.searchingForOnlineUsers(false).startingAtPage(1);
		if (getMyProfile() != null) {
			// With coordinates, searches around them at EARTH_DISTANCE; without them, by the
			// profile's country.
			if (getMyProfile().getLatitude() != null && getMyProfile().getLongitude() != null) {
				criteria.usingGeoLocation(new GeoLocation(getMyProfile().getLatitude(), getMyProfile().getLongitude()));
				criteria.lookingAroundTheDistanceOf(SearchCriteria.EARTH_DISTANCE);
			} else {
				criteria.usingCountry(getMyProfile().getCountry());
			}
			// Women get 5 years below and 10 above their age, others 10 below and 5 above, clamped
			// to 18..99: a 30-year-old woman gets 25 to 40, a 20-year-old man 18 to 25. With no
			// gender or age, 18 to 35 stays.
			if (getMyProfile().getGender() != null && getMyProfile().getAge() != null) {
				int age = getMyProfile().getAge();
				if (getMyProfile().getGender().isFemale()) {
					criteria.withMinimumAgeOf(Math.max(18, age - 5)).withMaximumAgeOf(Math.min(99, age + 10));
				} else {
					criteria.withMinimumAgeOf(Math.max(18, age - 10)).withMaximumAgeOf(Math.min(99, age + 5));
				}
			}
		}
		return criteria;
	}

	private void clearExistingNotifications() {
		// Cancels every notification this app has posted, not only those for this user.
		getNotificationManager().cancelAll();
	}

	private NotificationManager getNotificationManager() {
		// Looks up the system NotificationManager through the stored context.
		return ApplicationUtils.getInstance(getContext(), NotificationManager.class);
	}

}
