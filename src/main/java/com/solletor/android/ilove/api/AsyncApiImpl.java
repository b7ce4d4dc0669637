/*
 * Turns the blocking Api client and the GeoLocator into callback-style calls that the rest of the
 * app can fire and forget. Each public method builds an anonymous AsyncSafeTask whose call() makes
 * one or more requests, and hands it to execute(). execute() attaches the injected Executor when
 * one is bound and then starts the task, which delivers the result to the supplied AsyncCallback.
 * Signed-in requests read the token from CurrentUserProvider inside call(), so they use whichever
 * user is current when the task runs. Calls that return a LoggedUser store it through onAfterLogin
 * before the callback hears of success.
 */
package com.solletor.android.ilove.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.net.Uri;

import com.solletor.android.ilove.analytics.adjustio.AdjustIOUtils;
import com.solletor.android.ilove.config.ExceptionNotifier;
import com.solletor.android.ilove.domain.CurrentUserProvider;
import com.solletor.android.ilove.feature.photos.PhotoAcquisitionHelper;
import com.solletor.android.ilove.service.location.GeoLocator;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.obnerio.ilove.api.Api;
import com.obnerio.ilove.api.blockages.BlockagesCriteria;
import com.obnerio.ilove.api.domain.GeoLocation;
import com.obnerio.ilove.api.domain.MyProfile;
import com.obnerio.ilove.api.domain.SiteContent;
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
import com.obnerio.ilove.api.domain.icebreaker.IceBreakers;
import com.obnerio.ilove.api.domain.inappnotifications.InAppNotificationCriteria;
import com.obnerio.ilove.api.domain.inappnotifications.InAppNotifications;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfile;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfileDetails;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfiles;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchResults;
import com.obnerio.ilove.api.domain.profile.friends.Friends;
import com.obnerio.ilove.api.domain.profile.passions.Passions;
import com.obnerio.ilove.api.domain.virtualgift.VirtualGifts;
import com.obnerio.ilove.api.exception.AuthenticationException;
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

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * A Guice singleton, so every injection point within one injector shares this instance and the
 * user state behind currentUserProvider.
 */
@Singleton
public class AsyncApiImpl implements AsyncApi {

	/**
	 * Blocking client that nearly every method delegates to; only the two locate overloads use
	 * geoLocator instead.
	 */
	@Inject
	private Api api;

	/**
	 * Optional binding. When nothing is bound the field stays null, and execute() then starts
	 * tasks without calling task.executor, leaving the choice of executor to AsyncSafeTask.
	 */
	@Inject(optional = true)
	private Executor executor;

	/**
	 * Optional binding, used only by location() to report an AuthenticationException that it
	 * swallows.
	 */
	@Inject(optional = true)
	private ExceptionNotifier exceptionNotifier;

	/**
	 * Geocoder behind both locate overloads; those calls need no auth token.
	 */
	@Inject
	private GeoLocator geoLocator;
	
	/**
	 * Shared holder of the signed-in LoggedUser. getAuthToken() reads it for each signed-in
	 * request, and onAfterLogin() replaces it after any call that yields a LoggedUser.
	 */
	@Inject
	private CurrentUserProvider currentUserProvider;

	/**
	 * Sends no auth token, so it can run before anyone has signed in.
	 */
	@Override
	public void ping(final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() {
				return api.ping();
			}
		});
	}
	
	/**
	 * Needs no token, so a registration screen can check a name before an account exists.
	 */
	@Override
	public void uniqueUsername(final String username, final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() throws Exception {
				return api.uniqueUsername(username);
			}
		});
	}

	/**
	 * Registration doubles as a login: the returned LoggedUser becomes the current user through
	 * onAfterLogin.
	 */
	@Override
	public void register(final UserAttributes attributes, final AsyncCallback<LoggedUser> callback) {
		execute(new AsyncSafeTask<LoggedUser>(callback) {
			@Override
			public LoggedUser call() throws Exception {
				return api.register(attributes);
			}
			@Override
			protected void onSuccess(LoggedUser result) {
				// The user is stored before super.onSuccess runs. Any request the callback starts
				// from its success handler therefore already gets the new token from
				// getAuthToken().
				onAfterLogin(result, callback.getContext());
				super.onSuccess(result);
			}
		});
	}

	/**
	 * Same flow as register(): a LoggedUser returned by the server becomes the current user before
	 * the callback is told.
	 */
	@Override
	public void login(final String username, final String password,
			final AsyncCallback<LoggedUser> callback) {
		execute(new AsyncSafeTask<LoggedUser>(callback) {
			@Override
			public LoggedUser call() throws Exception {
				return api.login(username, password);
			}
			@Override
			protected void onSuccess(LoggedUser result) {
				onAfterLogin(result, callback.getContext());
				super.onSuccess(result);
			}
		});
	}

	/**
	 * Passes the Facebook access token and permission string through unchanged. A successful
	 * result is stored as the current user, as with a password login.
	 */
	@Override
	public void loginWithFacebook(final String accessToken,
			final String permissions, final AsyncCallback<LoggedUser> callback) {
		execute(new AsyncSafeTask<LoggedUser>(callback) {
			@Override
			public LoggedUser call() throws Exception {
				return api.loginWithFacebook(accessToken, permissions);
			}
			@Override
			protected void onSuccess(LoggedUser result) {
				onAfterLogin(result, callback.getContext());
				super.onSuccess(result);
			}
		});
	}

	/**
	 * Exchanges a stored AuthToken for a LoggedUser and then installs that user as current, so a
	 * saved session can be resumed without credentials.
	 */
	@Override
	public void authenticate(final AuthToken authToken, final AsyncCallback<LoggedUser> callback) {
		execute(new AsyncSafeTask<LoggedUser>(callback) {
			@Override
			public LoggedUser call() throws Exception {
				return api.authenticate(authToken);
			}
			@Override
			protected void onSuccess(LoggedUser result) {
				onAfterLogin(result, callback.getContext());
				super.onSuccess(result);
			}
		});
	}
	
	/**
	 * The token is read inside call(), when the task runs rather than when myProfile is invoked,
	 * so it reflects the user current at that moment.
	 */
	@Override
	public void myProfile(final AsyncCallback<MyProfile> callback) {
		execute(new AsyncSafeTask<MyProfile>(callback) {
			@Override
			public MyProfile call() throws Exception {
				return api.myProfile(getAuthToken());
			}
		});
	}
	
	/**
	 * Fetches another member's profile by permalink, with the current user's token.
	 */
	@Override
	public void profileOf(final String permalink, final AsyncCallback<UserProfileDetail> callback) {
		execute(new AsyncSafeTask<UserProfileDetail>(callback) {
			@Override
			public UserProfileDetail call() throws Exception {
				return api.profileOf(getAuthToken(), permalink);
			}
		});
	}
	
	/**
	 * Criteria go to the server unchanged; no paging or filtering happens here.
	 */
	@Override
	public void search(final SearchCriteria criteria, final AsyncCallback<UserProfiles> callback) {
		execute(new AsyncSafeTask<UserProfiles>(callback) {
			@Override
			public UserProfiles call() {
				return api.search(getAuthToken(), criteria);
			}
		});
	}
	
	@Override
	public void searchByUsername(final UsernameSearchCriteria criteria,
			final AsyncCallback<UserProfiles> callback) {
		execute(new AsyncSafeTask<UserProfiles>(callback) {
			@Override
			public UserProfiles call() {
				return api.searchByUsername(getAuthToken(), criteria);
			}
		});
	}

	@Override
	public void visitors(final AsyncCallback<UserProfiles> callback) {
		execute(new AsyncSafeTask<UserProfiles>(callback) {
			@Override
			public UserProfiles call() {
				return api.visitors(getAuthToken());
			}
		});
	}

	@Override
	public void favorites(final FavoritesCriteria criteria, final AsyncCallback<UserProfiles> callback) {
		execute(new AsyncSafeTask<UserProfiles>(callback) {
			@Override
			public UserProfiles call() {
				return api.favorites(getAuthToken(), criteria);
			}
		});
	}

	/**
	 * Only the permalink of the given profile is sent, so a basic profile object is enough.
	 */
	@Override
	public void addToFavorites(final UserProfileBasic otherUserProfile,
			final AsyncCallback<Favorited> callback) {
		execute(new AsyncSafeTask<Favorited>(callback) {
			@Override
			public Favorited call() throws Exception {
				return api.addToFavorites(getAuthToken(), otherUserProfile.getPermalink());
			}
		});
	}

	/**
	 * Mirrors addToFavorites and also identifies the other member only by permalink.
	 */
	@Override
	public void removeFromFavorites(final UserProfileBasic otherUserProfile,
			final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() throws Exception {
				return api.removeFromFavorites(getAuthToken(), otherUserProfile.getPermalink());
			}
		});
	}

	/**
	 * The block flag, reason and text go to the server as given; unblocking also has its own
	 * method below.
	 */
	@Override
	public void block(final UserProfile otherUserProfile, final boolean block,
			final String reason, final String text,
			final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() throws Exception {
				return api.block(getAuthToken(), otherUserProfile.getPermalink(), block, reason, text);
			}
		});
	}

	@Override
	public void unblock(final UserProfile otherUserProfile, final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() throws Exception {
				return api.unblock(getAuthToken(), otherUserProfile.getPermalink());
			}
		});
	}
	
	/**
	 * Lists blocked members with the current user's token and the given criteria.
	 */
	@Override
	public void blockages(final BlockagesCriteria criteria, final AsyncCallback<UserProfiles> callback) {
		execute(new AsyncSafeTask<UserProfiles>(callback) {
			@Override
			public UserProfiles call() {
				return api.blockages(getAuthToken(), criteria);
			}
		});
	}
	
	/**
	 * Sends only latitude and longitude from the Android Location, wrapped in a GeoLocation;
	 * accuracy, time and other fields are dropped.
	 */
	@Override
	public void location(final Location location, final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() {
				try {
					api.location(getAuthToken(),
							new GeoLocation(location.getLatitude(), location.getLongitude()));
					// The api.location result is not returned; reaching this line means the
					// request completed without throwing.
					return true;
				}
				catch (AuthenticationException ex) {
					// An AuthenticationException is reported and turned into a false result
					// instead of a failure. Any other exception leaves call() and is handled by
					// AsyncSafeTask.
					exceptionNotifier.notify(ex);
				}
				return false;
			}
		});
	}

	/**
	 * Reverse geocoding through geoLocator: coordinates in, a single Address out.
	 */
	@Override
	public void locate(final double latitude, final double longitude,
			final AsyncCallback<Address> callback) {
		execute(new AsyncSafeTask<Address>(callback) {
			@Override
			public Address call() throws Exception {
				return geoLocator.locate(latitude, longitude);
			}
		});
	}

	/**
	 * Forward geocoding: a free-text query may match several places, so a list is returned.
	 */
	@Override
	public void locate(final String query, final AsyncCallback<List<Address>> callback) {
		execute(new AsyncSafeTask<List<Address>>(callback) {
			@Override
			public List<Address> call() throws Exception {
				return geoLocator.locate(query);
			}
		});
	}
	
	/**
	 * Needs no token; content is looked up by key alone.
	 */
	@Override
	public void siteContent(final String key, final AsyncCallback<SiteContent> callback) {
		execute(new AsyncSafeTask<SiteContent>(callback) {
			@Override
			public SiteContent call() {
				return api.siteContent(key);
			}
		});
	}
	
	@Override
	public void inbox(final ConversationCriteria criteria, final AsyncCallback<Conversations> callback) {
		execute(new AsyncSafeTask<Conversations>(callback) {
			@Override
			public Conversations call() throws Exception {
				return api.inbox(getAuthToken(), criteria);
			}
		});
	}

	/**
	 * This overload adds a permalink, which narrows the inbox request to conversations involving
	 * that member.
	 */
	@Override
	public void inbox(final ConversationCriteria criteria, final String permalink, final AsyncCallback<Conversations> callback) {
		execute(new AsyncSafeTask<Conversations>(callback) {
			@Override
			public Conversations call() throws Exception {
				return api.inbox(getAuthToken(), criteria, permalink);
			}
		});
	}

	/**
	 * The server is called once per permalink; there is no bulk delete here.
	 */
	@Override
	public void deleteInbox(final List<String> permalinks, final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() throws Exception {
				// Deletion runs in list order and stops at the first false. For permalinks a, b
				// and c where b fails, a stays deleted, c is never tried, and the callback gets
				// false. An empty list sends nothing and yields true. The token is re-read on each
				// pass.
				for (String permalink : permalinks)
					if (!api.deleteInbox(getAuthToken(), permalink))
						return false;
				return true;
			}
		});
	}

	/**
	 * Sends text to the member with the given permalink; the callback receives the Message the
	 * server returns.
	 */
	@Override
	public void sendMessage(final String permalink, final String text,
			final AsyncCallback<Message> callback) {
		execute(new AsyncSafeTask<Message>(callback) {
			@Override
			public Message call() throws Exception {
				return api.sendMessage(getAuthToken(), permalink, text);
			}
		});
	}

	@Override
	public void sendFeedback(final String subject, final String comments, final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() {
				return api.sendFeedback(getAuthToken(), subject, comments);
			}
		});
	}

	/**
	 * The server replies with the updated detailed profile, which the callback receives.
	 */
	@Override
	public void updateUserAttributes(final UserAttributes attributes,
			final AsyncCallback<UserProfileDetail> callback) {
		execute(new AsyncSafeTask<UserProfileDetail>(callback) {
			@Override
			public UserProfileDetail call() throws Exception {
				return api.updateUserAttributes(getAuthToken(), attributes);
			}
		});
	}

	/**
	 * Location changes use a UserAttributes object too but go to a separate endpoint that answers
	 * with MyProfile.
	 */
	@Override
	public void updateUserLocation(final UserAttributes location,
			final AsyncCallback<MyProfile> callback) {
		execute(new AsyncSafeTask<MyProfile>(callback) {
			@Override
			public MyProfile call() throws Exception {
				return api.updateUserLocation(getAuthToken(), location);
			}
		});
	}
	
	/**
	 * The photo is identified only by its numeric id.
	 */
	@Override
	public void photoSetAsProfile(final int id, final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() {
				return api.photoSetAsProfile(getAuthToken(), id);
			}
		});
	}
	
	/**
	 * Registers the given id with the server under the current user's token.
	 */
	@Override
	public void notificationRegister(final String registrationId,
			final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() {
				return api.notificationRegister(getAuthToken(), registrationId);
			}
		});
	}
	
	@Override
	public void notificationUnregister(final String previousRegistrationId,
			final AsyncCallback<Boolean> callback) {
		// The token is read now, not when the task runs: sign-out unregisters just before the
		// signed-out user is dropped.
		final AuthToken authToken = getAuthToken();
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() {
				// Uses the token captured above rather than getAuthToken(), so the unregister
				// targets the account that was signed in when the method was called.
				return api.notificationUnregister(authToken, previousRegistrationId);
			}
		});
	}

	/**
	 * Needs no token, since the user is by definition unable to sign in; protocol is passed
	 * through untouched.
	 */
	@Override
	public void requestPasswordReset(final String emailOrUsername, final String protocol,
			final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() {
				return api.requestPasswordReset(emailOrUsername, protocol);
			}
		});
	}

	/**
	 * A successful reset signs the user in: the returned LoggedUser goes through onAfterLogin like
	 * a normal login.
	 */
	@Override
	public void passwordReset(final String permalink, final String newPassword,
			final String temporaryToken,
			final AsyncCallback<LoggedUser> callback) {
		execute(new AsyncSafeTask<LoggedUser>(callback) {
			@Override
			public LoggedUser call() throws Exception {
				return api.passwordReset(permalink, newPassword, temporaryToken);
			}
			@Override
			protected void onSuccess(LoggedUser result) {
				onAfterLogin(result, callback.getContext());
				super.onSuccess(result);
			}
		});
	}

	/**
	 * The request is made with the current token, and the LoggedUser sent back replaces the
	 * current user, so later calls use whatever token the server returned after the change.
	 */
	@Override
	public void changePassword(final String currentPassword,
			final String newPassword, final String newPasswordConfirmation,
			final AsyncCallback<LoggedUser> callback) {
		execute(new AsyncSafeTask<LoggedUser>(callback) {
			@Override
			public LoggedUser call() throws Exception {
				return api.changePassword(getAuthToken(), currentPassword, newPassword, newPasswordConfirmation);
			}
			@Override
			protected void onSuccess(LoggedUser result) {
				onAfterLogin(result, callback.getContext());
				super.onSuccess(result);
			}
		});
	}
	
	/**
	 * Tells the server about a visit to the other member's profile and passes back the resulting
	 * BrowseSecretlyState.
	 */
	@Override
	public void notifyProfileVisit(final UserProfile otherUserProfile, final AsyncCallback<BrowseSecretlyState> callback) {
		execute(new AsyncSafeTask<BrowseSecretlyState>(callback) {
			@Override
			public BrowseSecretlyState call() {
				return api.notifyProfileVisit(getAuthToken(), otherUserProfile.getPermalink());
			}
		});
	}
	
	@Override
	public void requestEmailUpdate(final String newEmail, final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() throws Exception {
				return api.requestEmailUpdate(getAuthToken(), newEmail);
			}
		});
	}
	
	/**
	 * Completes the change begun by requestEmailUpdate, using the temporary token.
	 */
	@Override
	public void confirmEmailUpdate(final String temporaryToken, final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() throws Exception {
				return api.confirmEmailUpdate(getAuthToken(), temporaryToken);
			}
		});
	}
	
	@Override
	public void settings(final AsyncCallback<UserSettings> callback) {
		execute(new AsyncSafeTask<UserSettings>(callback) {
			@Override
			public UserSettings call() throws Exception {
				return api.settings(getAuthToken());
			}
		});
	}
	
	/**
	 * Sends one attribute at a time; the callback receives the full settings returned by the
	 * server.
	 */
	@Override
	public void settingsUpdate(final UserSettingsAttribute attribute, final AsyncCallback<UserSettings> callback) {
		execute(new AsyncSafeTask<UserSettings>(callback) {
			@Override
			public UserSettings call() throws Exception {
				return api.settingsUpdate(getAuthToken(), attribute);
			}
		});
	}
	
	@Override
	public void browseSecretlyBuy(final AsyncCallback<BrowseSecretlyState> callback) {
		execute(new AsyncSafeTask<BrowseSecretlyState>(callback) {
			@Override
			public BrowseSecretlyState call() throws Exception {
				return api.browseSecretlyBuy(getAuthToken());
			}
		});
	}
	
	/**
	 * One boolean picks between two endpoints: true calls browseSecretlyActivate, false calls
	 * browseSecretlyDeactivate. Both return the new BrowseSecretlyState.
	 */
	@Override
	public void browseSecretly(final boolean activate, final AsyncCallback<BrowseSecretlyState> callback) {
		execute(new AsyncSafeTask<BrowseSecretlyState>(callback) {
			@Override
			public BrowseSecretlyState call() throws Exception {
				return activate ?
						api.browseSecretlyActivate(getAuthToken()) :
						api.browseSecretlyDeactivate(getAuthToken());
			}
		});
	}
	
	@Override
	public void freemiumCreditsDetails(final AsyncCallback<CreditsDetails> callback) {
		execute(new AsyncSafeTask<CreditsDetails>(callback) {
			@Override
			public CreditsDetails call() throws Exception {
				return api.freemiumCreditsDetails(getAuthToken());
			}
		});
	}
	
	/**
	 * Posts belonging to the member with this permalink, paged or filtered by criteria.
	 */
	@Override
	public void posts(final String permalink, final PostsCriteria criteria, final AsyncCallback<Posts> callback) {
		execute(new AsyncSafeTask<Posts>(callback) {
			@Override
			public Posts call() throws Exception {
				return api.posts(getAuthToken(), permalink, criteria);
			}
		});
	}
	
	/**
	 * Same as posts() but limited to one tag id.
	 */
	@Override
	public void postsByTag(final String permalink, final int tagId, final PostsCriteria criteria, final AsyncCallback<Posts> callback) {
		execute(new AsyncSafeTask<Posts>(callback) {
			@Override
			public Posts call() throws Exception {
				return api.postsByTag(getAuthToken(), permalink, tagId, criteria);
			}
		});
	}
	
	@Override
	public void postsOfImages(final String permalink, final PostsCriteria criteria, final AsyncCallback<Posts> callback) {
		execute(new AsyncSafeTask<Posts>(callback) {
			@Override
			public Posts call() throws Exception {
				return api.postsOfImages(getAuthToken(), permalink, criteria);
			}
		});
	}
	
	/**
	 * Encoding happens inside call(), not on the caller's thread. The bitmap is compressed as JPEG
	 * at quality 90 into memory, and the whole byte array is then uploaded in one request.
	 */
	@Override
	public void postCreateImage(final Bitmap photo, final String caption, final boolean useAsProfilePicture,
			final AsyncCallback<Post> callback) {
		execute(new AsyncSafeTask<Post>(callback) {
			@Override
			public Post call() {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 90, baos);
				byte[] photoData = baos.toByteArray();
				return api.postCreateImage(getAuthToken(), photoData, caption, useAsProfilePicture);
			}
		});
	}
	
	/**
	 * The Uri overload lets PhotoAcquisitionHelper read the image using the callback's Context and
	 * apply photoRotation. The upload that follows is the same as in the Bitmap version.
	 */
	@Override
	public void postCreateImage(final Uri photoUri, final float photoRotation, final String caption, final boolean useAsProfilePicture,
			final AsyncCallback<Post> callback) {
		execute(new AsyncSafeTask<Post>(callback) {
			@Override
			public Post call() throws Exception {
				byte[] photoData = PhotoAcquisitionHelper.getBitmapForUpload(callback.getContext(), photoUri, photoRotation);
				return api.postCreateImage(getAuthToken(), photoData, caption, useAsProfilePicture);
			}
		});
	}
	
	@Override
	public void postRetrieve(final int id, final AsyncCallback<Post> callback) {
		execute(new AsyncSafeTask<Post>(callback) {
			@Override
			public Post call() {
				return api.postRetrieve(getAuthToken(), id);
			}
		});
	}
	
	/**
	 * Only the post's id and the new caption are sent; other fields of the Post object are
	 * ignored.
	 */
	@Override
	public void postUpdateImage(final Post post, final String caption,
			final AsyncCallback<Post> callback) {
		execute(new AsyncSafeTask<Post>(callback) {
			@Override
			public Post call() {
				return api.postUpdateImage(getAuthToken(), post.getId(), caption);
			}
		});
	}
	
	@Override
	public void postDelete(final Post post,
			final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() throws Exception {
				return api.postDelete(getAuthToken(), post.getId());
			}
		});
	}
	
	/**
	 * The comment endpoints address a post by its author's permalink plus its id. The Post must
	 * therefore carry an author, or getAuthor() here cannot supply the permalink.
	 */
	@Override
	public void postComments(final Post post, final PostCommentCriteria criteria, final AsyncCallback<PostComments> callback) {
		execute(new AsyncSafeTask<PostComments>(callback) {
			@Override
			public PostComments call() throws Exception {
				return api.postComments(getAuthToken(), post.getAuthor().getPermalink(), post.getId(), criteria);
			}
		});
	}
	
	@Override
	public void postComment(final Post post, final String comment,
			final AsyncCallback<PostComment> callback) {
		execute(new AsyncSafeTask<PostComment>(callback) {
			@Override
			public PostComment call() throws Exception {
				return api.postComment(getAuthToken(), post.getAuthor().getPermalink(), post.getId(), comment);
			}
		});
	}
	
	/**
	 * The comment is named by commentId inside the post given by author permalink and post id.
	 */
	@Override
	public void postCommentDelete(final Post post, final int commentId,
			final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() throws Exception {
				return api.postCommentDelete(getAuthToken(), post.getAuthor().getPermalink(), post.getId(), commentId);
			}
		});
	}
	
	@Override
	public void postLoves(final Post post, final PostLoveCriteria criteria, final AsyncCallback<PostLoves> callback) {
		execute(new AsyncSafeTask<PostLoves>(callback) {
			@Override
			public PostLoves call() throws Exception {
				return api.postLoves(getAuthToken(), post.getAuthor().getPermalink(), post.getId(), criteria);
			}
		});
	}
	
	/**
	 * Returns whatever Integer api.postLove yields; postUnlove below has the same shape.
	 */
	@Override
	public void postLove(final Post post, final AsyncCallback<Integer> callback) {
		execute(new AsyncSafeTask<Integer>(callback) {
			@Override
			public Integer call() throws Exception {
				return api.postLove(getAuthToken(), post.getAuthor().getPermalink(), post.getId());
			}
		});
	}
	
	@Override
	public void postUnlove(final Post post, final AsyncCallback<Integer> callback) {
		execute(new AsyncSafeTask<Integer>(callback) {
			@Override
			public Integer call() throws Exception {
				return api.postUnlove(getAuthToken(), post.getAuthor().getPermalink(), post.getId());
			}
		});
	}
	
	/**
	 * The product list is fetched without a token, so it can load before sign-in.
	 */
	@Override
	public void skuProducts(final AsyncCallback<SkuProducts> callback) {
		execute(new AsyncSafeTask<SkuProducts>(callback) {
			@Override
			public SkuProducts call() throws Exception {
				return api.skuProducts();
			}
		});
	}

	/**
	 * Sends the purchase record to the server under the current user's token.
	 */
	@Override
	public void skuPurchaseProduct(final SkuPurchase purchase,
			final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() throws Exception {
				return api.skuPurchaseProduct(getAuthToken(), purchase);
			}
		});
	}
	
	@Override
	public void inAppNotifications(
			final InAppNotificationCriteria criteria,
			final AsyncCallback<InAppNotifications> callback) {
		execute(new AsyncSafeTask<InAppNotifications>(callback) {
			@Override
			public InAppNotifications call() throws Exception {
				return api.inAppNotifications(getAuthToken(), criteria);
			}
		});
	}
	
	/**
	 * Sends the device id and referrer parameters without a token, so it works for users who are
	 * not signed in.
	 */
	@Override
	public void trackingCallback(final String appDeviceId,
			final Map<String, String> refererParameters, final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() throws Exception {
				return api.trackingCallback(appDeviceId, refererParameters);
			}
		});
	}
	
	@Override
	public void passionMatchProfiles(final SearchCriteria criteria, final AsyncCallback<PassionMatchProfiles> callback) {
		execute(new AsyncSafeTask<PassionMatchProfiles>(callback) {
			@Override
			public PassionMatchProfiles call() throws Exception {
				return api.passionMatchProfiles(getAuthToken(), criteria);
			}
		});
	}
	
	/**
	 * All arguments go through unchanged. excludes and moreProfiles shape the next batch, which
	 * the server returns as a new PassionMatchProfiles.
	 */
	@Override
	public void passionMatchSendResults(final SearchCriteria criteria, final PassionMatchResults results, final boolean moreProfiles,
			final List<PassionMatchProfile> excludes, final AsyncCallback<PassionMatchProfiles> callback) {
		execute(new AsyncSafeTask<PassionMatchProfiles>(callback) {
			@Override
			public PassionMatchProfiles call() throws Exception {
				return api.passionMatchSendResults(getAuthToken(), criteria, results, moreProfiles, excludes);
			}
		});
	}
	
	@Override
	public void passionMatchProfileDetails(final String permalink,
			final AsyncCallback<PassionMatchProfileDetails> callback) {
		execute(new AsyncSafeTask<PassionMatchProfileDetails>(callback) {
			@Override
			public PassionMatchProfileDetails call() throws Exception {
				return api.passionMatchProfileDetails(getAuthToken(), permalink);
			}
		});
	}
	
	@Override
	public void virtualGifts(final AsyncCallback<VirtualGifts> callback) {
		execute(new AsyncSafeTask<VirtualGifts>(callback) {
			@Override
			public VirtualGifts call() throws Exception {
				return api.virtualGifts(getAuthToken());
			}
		});
	}

	/**
	 * The gift is chosen by id from the list that virtualGifts() returns; the callback gets the
	 * resulting Message.
	 */
	@Override
	public void sendVirtualGift(final String permalink, final int id,
			final AsyncCallback<Message> callback) {
		execute(new AsyncSafeTask<Message>(callback) {
			@Override
			public Message call() throws Exception {
				return api.sendVirtualGift(getAuthToken(), permalink, id);
			}
		});
	}

	@Override
	public void iceBreakers(final AsyncCallback<IceBreakers> callback) {
		execute(new AsyncSafeTask<IceBreakers>(callback) {
			@Override
			public IceBreakers call() throws Exception {
				return api.iceBreakers(getAuthToken());
			}
		});
	}

	/**
	 * Same shape as sendVirtualGift, with an ice-breaker id instead of a gift id.
	 */
	@Override
	public void sendIceBreaker(final String permalink, final int id,
			final AsyncCallback<Message> callback) {
		execute(new AsyncSafeTask<Message>(callback) {
			@Override
			public Message call() throws Exception {
				return api.sendIceBreaker(getAuthToken(), permalink, id);
			}
		});
	}
	
	@Override
	public void friendsOf(final String permalink, final AsyncCallback<Friends> callback) {
		execute(new AsyncSafeTask<Friends>(callback) {
			@Override
			public Friends call() throws Exception {
				return api.friendsOf(getAuthToken(), permalink);
			}
		});
	}
	
	/**
	 * noCache is passed straight to the Api, which decides what it means for caching.
	 */
	@Override
	public void passionsOf(final String permalink, final boolean noCache, final AsyncCallback<Passions> callback) {
		execute(new AsyncSafeTask<Passions>(callback) {
			@Override
			public Passions call() throws Exception {
				return api.passionsOf(getAuthToken(), permalink, noCache);
			}
		});
	}
	
	/**
	 * One request per id; there is no batch endpoint here.
	 */
	@Override
	public void updatePassions(final List<Integer> newIds, final List<Integer> deletedIds,
			final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() throws Exception {
				// Additions run before removals, each in list order, and the first false stops
				// everything. For newIds [1, 2] and deletedIds [3], a failure on 2 leaves 1 added,
				// never tries to remove 3, and returns false. Two empty lists return true without
				// any request.
				for (Integer addedId : newIds)
					if (!api.addPassion(getAuthToken(), addedId))
						return false;

				for (Integer removedId : deletedIds)
					if (!api.removePassion(getAuthToken(), removedId))
						return false;

				return true;
			}
		});
	}

	/**
	 * Links the signed-in account to Facebook using the given access token and permissions; unlike
	 * loginWithFacebook, the current user is not replaced.
	 */
	@Override
	public void synchronizeWithFacebook(final String accessToken, final String permissions,
			final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() throws Exception {
				return api.synchronizeWithFacebook(getAuthToken(), accessToken, permissions);
			}
		});
	}

	/**
	 * Sends one answer for one question id under the current token.
	 */
	@Override
	public void updateOpenQuestionAnswer(final int questionId,
			final String answer, final AsyncCallback<Boolean> callback) {
		execute(new AsyncSafeTask<Boolean>(callback) {
			@Override
			public Boolean call() throws Exception {
				return api.updateOpenQuestionAnswer(getAuthToken(), questionId, answer);
			}
		});
	}
	
	/**
	 * Package-private and takes a raw AsyncSafeTask so it accepts tasks of any result type. The
	 * executor must be attached before execute(); once started, the task would no longer use it.
	 */
	void execute(AsyncSafeTask task) {
		if (executor != null)
			task.executor(executor);
		task.execute();
	}
	
	/**
	 * Read lazily by each task. It needs a current user in the provider, so only the methods that
	 * never call it, such as login, register and ping, can run before sign-in.
	 */
	private AuthToken getAuthToken() {
		return this.currentUserProvider.get().getAuthToken();
	}

	/**
	 * The user is stored first, so the token is in place before the first-time-login notification
	 * runs or the callback's success handler fires. The Context comes from the callback that
	 * started the login.
	 */
	private void onAfterLogin(LoggedUser loggedUser, Context context) {
		this.currentUserProvider.set(loggedUser);
		AdjustIOUtils.notifyFirstTimeLogin(context);
	}
}
