/*
 * Declares the client's whole contract with the remote service, grouped by feature under the block
 * comments. Sign-in methods return a LoggedUser, and almost every other method takes an AuthToken
 * for the session. Failure cases are named as exceptions in each signature, and many write calls
 * answer only with a boolean. The methods that take no token are ping, login, loginWithFacebook,
 * register, requestPasswordReset, passwordReset, siteContent, skuProducts, uniqueUsername and
 * trackingCallback.
 */
package com.obnerio.ilove.api;

import com.obnerio.ilove.api.blockages.BlockagesCriteria;
import com.obnerio.ilove.api.domain.GeoLocation;
import com.obnerio.ilove.api.domain.MyProfile;
import com.obnerio.ilove.api.domain.SiteContent;
import com.obnerio.ilove.api.domain.UserAttributes;
import com.obnerio.ilove.api.domain.UserProfileDetail;
import com.obnerio.ilove.api.domain.UserProfiles;
import com.obnerio.ilove.api.domain.UserSettings;
import com.obnerio.ilove.api.domain.UserSettingsAttribute;
import com.obnerio.ilove.api.domain.communication.ConversationCriteria;
import com.obnerio.ilove.api.domain.communication.Conversations;
import com.obnerio.ilove.api.domain.communication.Message;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyException;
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
import com.obnerio.ilove.api.exception.ProfileBlockedException;
import com.obnerio.ilove.api.exception.ProfileNotFoundException;
import com.obnerio.ilove.api.exception.UnprocessableEntityException;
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
import com.obnerio.ilove.api.posts.Tags;
import com.obnerio.ilove.api.search.SearchCriteria;
import com.obnerio.ilove.api.search.UsernameSearchCriteria;

import java.util.List;
import java.util.Map;

public interface Api {

	/**
	 * Needs no token, so it can be called before any LoggedUser exists.
	 */
	public boolean ping();

	/**
	 * Of the methods that return a LoggedUser, this is the only one whose sole input is an
	 * AuthToken rather than credentials or attributes.
	 */
	public LoggedUser authenticate(final AuthToken token) throws AuthenticationException;

	/**
	 * Credential sign-in whose declared failure path is AuthenticationException.
	 */
	public LoggedUser login(final String username, final String password) throws AuthenticationException;

	/**
	 * Signs in with a Facebook access token and the permissions granted to it rather than with a
	 * password.
	 */
	public LoggedUser loginWithFacebook(final String accessToken, final String requiredPermissions) throws AuthenticationException;

	/**
	 * Creating an account returns a LoggedUser just as login does; it declares
	 * UnprocessableEntityException alongside AuthenticationException.
	 */
	public LoggedUser register(UserAttributes userAttributes) throws UnprocessableEntityException, AuthenticationException;

	/**
	 * Returns the caller's own profile; profileOf reads another member's profile and can also fail
	 * with ProfileBlockedException.
	 */
	public MyProfile myProfile(final AuthToken token) throws ProfileNotFoundException;

	/**
	 * settingsUpdate returns the same UserSettings type, so callers can replace their copy with
	 * its result.
	 */
	public UserSettings settings(final AuthToken token);

	/**
	 * The two declared exceptions separate the not-found case from the blocked case, so callers
	 * can handle each one differently.
	 */
	public UserProfileDetail profileOf(final AuthToken token, final String profileId) throws ProfileNotFoundException, ProfileBlockedException;



	/**
	 * Takes a UserSettingsAttribute change but returns the full UserSettings, the same type that
	 * settings(token) returns.
	 */
	public UserSettings settingsUpdate(final AuthToken token, UserSettingsAttribute attributes) throws UnprocessableEntityException;

	/**
	 * Takes the general UserAttributes type and returns MyProfile, while updateUserAttributes
	 * takes the same type and returns UserProfileDetail; location is a further way to send
	 * position, taking a GeoLocation.
	 */
	public MyProfile updateUserLocation(final AuthToken token, UserAttributes attributes) throws UnprocessableEntityException;


	/* UPDATE SETTINGS */
	public boolean requestEmailUpdate(final AuthToken token, final String email) throws UnprocessableEntityException;

	/**
	 * Second half of the email change: only the code is passed, so the address given to
	 * requestEmailUpdate is not sent again. Both halves declare UnprocessableEntityException.
	 */
	public boolean confirmEmailUpdate(final AuthToken token, final String code) throws UnprocessableEntityException;

	/**
	 * Takes no token and returns only a boolean; its one identifier may be an email or a username,
	 * and deepLinkingUri travels with the request.
	 */
	public boolean requestPasswordReset(final String emailOrUsername, String deepLinkingUri);

	/**
	 * Completes a reset without an AuthToken, using the permalink and temporaryToken instead, and
	 * returns a LoggedUser as login does.
	 */
	public LoggedUser passwordReset(final String permalink, final String password, final String temporaryToken) throws UnprocessableEntityException;

	/**
	 * The new password is passed twice, as newPassword and confirmNewPassword, next to the old
	 * one; the result is a LoggedUser rather than a boolean.
	 */
	public LoggedUser changePassword(final AuthToken token, final String oldPassword, final String newPassword, final String confirmNewPassword) throws UnprocessableEntityException;

	public UserProfileDetail updateUserAttributes(final AuthToken token, UserAttributes attributes) throws UnprocessableEntityException;

	/**
	 * questionId selects the open question that the answer belongs to.
	 */
	public boolean updateOpenQuestionAnswer(final AuthToken token, final int questionId, final String answer) throws UnprocessableEntityException;
	
	/**
	 * Registers a push registrationId for the session; notificationUnregister takes the previous
	 * id, so an id can be swapped by removing the old one and adding the new one.
	 */
	public boolean notificationRegister(final AuthToken token, String registrationId);

	/**
	 * Declares no exception, so its boolean is the only declared outcome.
	 */
	public boolean notificationUnregister(final AuthToken token, String previousRegistrationId) ;

	/* UPDATE SETTINGS */


	/* SEARCH */

	public UserProfiles search(final AuthToken token, SearchCriteria searchCriteria);

	/**
	 * Kept apart from search because it takes UsernameSearchCriteria, but both return
	 * UserProfiles, so the same result handling serves either one.
	 */
	public UserProfiles searchByUsername(final AuthToken token, UsernameSearchCriteria searchCriteria);

	/* SEARCH */

	/* VISITORS */

	public UserProfiles visitors(final AuthToken token);

	/* VISITORS */


	/* BROWSE SECRETLY */

	public BrowseSecretlyState browseSecretlyActivate(final AuthToken token) throws BrowseSecretlyException, UnprocessableEntityException;

	/**
	 * Unlike browseSecretlyActivate and browseSecretlyBuy, deactivation declares only
	 * BrowseSecretlyException and not UnprocessableEntityException.
	 */
	public BrowseSecretlyState browseSecretlyDeactivate(final AuthToken token) throws BrowseSecretlyException;

	/**
	 * Buying and activating both return the resulting BrowseSecretlyState, so the caller can
	 * refresh its view from the returned state.
	 */
	public BrowseSecretlyState browseSecretlyBuy(final AuthToken token) throws BrowseSecretlyException, UnprocessableEntityException;

	/**
	 * Reporting a visit to profileId returns a BrowseSecretlyState, which ties visit reporting to
	 * the browse secretly state.
	 */
	public BrowseSecretlyState notifyProfileVisit(final AuthToken token, final String profileId);

	/* BROWSE SECRETLY */

	/* FAVORITES */

	public UserProfiles favorites(final AuthToken token, FavoritesCriteria favoritesCriteria);

	/**
	 * imemberId names the target member, and the call returns a Favorited object rather than a
	 * flag.
	 */
	public Favorited addToFavorites(final AuthToken token, final String imemberId) throws ProfileNotFoundException;

	/**
	 * Returns a plain boolean, whereas addToFavorites returns a Favorited.
	 */
	public boolean removeFromFavorites(final AuthToken token, final String imemberId) throws ProfileNotFoundException;

	/* FAVORITES */

	/* INBOX */

	public Conversations inbox(final AuthToken token, ConversationCriteria conversationCriteria);

	/**
	 * Overload of inbox narrowed to one imemberId; narrowing adds ProfileNotFoundException, which
	 * the two-argument form does not declare.
	 */
	public Conversations inbox(final AuthToken token, ConversationCriteria conversationCriteria, final String imemberId) throws ProfileNotFoundException;

	/**
	 * imemberIdTo is the recipient and message is the text; the result is the created Message.
	 */
	public Message sendMessage(final AuthToken token, String imemberIdTo, String message) throws UnprocessableEntityException, ProfileNotFoundException;

	/**
	 * Removes the conversation with imemberId and reports the outcome only as a boolean.
	 */
	public boolean deleteInbox(final AuthToken token, String imemberId) throws ProfileNotFoundException;

	/* INBOX */

	public boolean sendFeedback(final AuthToken token, String subject, String comments);

	/* BLOCKED PROFILES */

	public boolean block(final AuthToken token, String targetProfileId, boolean block, String reportReason, String reportText) throws ProfileNotFoundException;

	/**
	 * Returns the same UserProfiles type as search, visitors and favorites.
	 */
	public UserProfiles blockages(final AuthToken token, BlockagesCriteria blockagesCriteria);

	/**
	 * Exists beside block even though block takes a boolean block flag; the report reason and text
	 * appear only on block.
	 */
	public boolean unblock(final AuthToken token, String targetProfileId) throws ProfileNotFoundException;

	/* BLOCKED PROFILES */

	public SiteContent siteContent(String key);

	/* IN APP NOTIFICATIONS */

	public InAppNotifications inAppNotifications(final AuthToken token, InAppNotificationCriteria inAppNotificationCriteria);

	/* IN APP NOTIFICATIONS */

	/* VIRTUAL GIFTS */

	public VirtualGifts virtualGifts(final AuthToken token);

	/**
	 * A sent gift comes back as a Message, as sendMessage and sendIceBreaker results do.
	 */
	public Message sendVirtualGift(final AuthToken token, String imemberId, int giftId) throws UnprocessableEntityException;

	/* VIRTUAL GIFTS */


	/* FREEMIUM */

	public CreditsDetails freemiumCreditsDetails(final AuthToken token);

	/* FREEMIUM */

	/* SKU PRODUCTS */

	public SkuProducts skuProducts();

	/**
	 * skuProducts needs no token, but recording a purchase does, and the result is only a boolean.
	 */
	public boolean skuPurchaseProduct(final AuthToken token, SkuPurchase skuPurchase);

	/* SKU PRODUCTS */

	/* FRIENDS */

	public Friends friendsOf(final AuthToken token, final String profileId) throws ProfileNotFoundException, ProfileBlockedException;

	/* FRIENDS */

	/* ICE BREAKERS */

	public IceBreakers iceBreakers(final AuthToken token);

	/**
	 * Like sendVirtualGift, it returns a Message and declares UnprocessableEntityException.
	 */
	public Message sendIceBreaker(final AuthToken token, String imemberId, int questionId) throws UnprocessableEntityException;

	/* ICE BREAKERS */


	/* PASSIONS */

	public Passions passionsOf(final AuthToken token, final String profileId, boolean noCache) throws ProfileNotFoundException, ProfileBlockedException;

	/**
	 * Passions are added and removed by numeric id with no profileId, so both calls act on the
	 * token's own profile.
	 */
	public boolean removePassion(final AuthToken token, int passionId) throws UnprocessableEntityException;

	public boolean addPassion(final AuthToken token, int passionId) throws UnprocessableEntityException;

	/* PASSIONS */

	/* FACEBOOK SYNCHRONIZATION */

	public boolean synchronizeWithFacebook(final AuthToken token, String accessToken, final String requiredPermissions) throws UnprocessableEntityException;

	/* FACEBOOK SYNCHRONIZATION */

	/* PHOTOS */

	public boolean photoSetAsProfile(final AuthToken token, int photoId);

	/* PHOTOS */

	/* POSTS */

	public Posts posts(final AuthToken token, final String profileId, PostsCriteria postsCriteria) throws ProfileNotFoundException, ProfileBlockedException;
	/**
	 * Unlike posts, the image-only and by-tag listings declare ProfileNotFoundException but not
	 * ProfileBlockedException.
	 */
	public Posts postsOfImages(final AuthToken token, final String profileId, PostsCriteria postsCriteria) throws ProfileNotFoundException;
	/**
	 * tagId narrows the listing, and postsCriteria is passed with it as in the other listings.
	 */
	public Posts postsByTag(final AuthToken token, final String profileId, int tagId, PostsCriteria postsCriteria) throws ProfileNotFoundException;

	/**
	 * These calls address a post by postId alone, while the love and comment calls below also take
	 * a profileId.
	 */
	public Post postRetrieve(final AuthToken token, int postId);
	/**
	 * Takes only the postId and a new description, and returns the resulting Post.
	 */
	public Post postUpdateImage(final AuthToken token, int postId, String description);
	public boolean postDelete(final AuthToken token, int postId);
	/**
	 * The image is sent as a raw byte array with no separate content type, together with a
	 * description and the updateProfile flag.
	 */
	public Post postCreateImage(final AuthToken token, final byte[] imageData, String description, boolean updateProfile);

	/**
	 * Loves and comments on a post are addressed by both profileId and postId.
	 */
	public PostLoves postLoves(final AuthToken token, final String profileId, int postId, PostLoveCriteria postLoveCriteria);
	/**
	 * Returns an int rather than the boolean that most write calls here return; postUnlove has the
	 * same shape.
	 */
	public int postLove(final AuthToken token, final String profileId, int postId) throws UnprocessableEntityException;
	public int postUnlove(final AuthToken token, final String profileId, int postId) throws UnprocessableEntityException;

	public PostComments postComments(final AuthToken token, final String profileId, int postId, PostCommentCriteria postCommentCriteria);
	/**
	 * Returns the created PostComment, whereas postCommentDelete returns only a boolean.
	 */
	public PostComment postComment(final AuthToken token, final String profileId, int postId, String comment) throws UnprocessableEntityException;
	/**
	 * postCommentCommentId identifies the comment to delete under postId.
	 */
	public boolean postCommentDelete(final AuthToken token, final String profileId, int postId, int postCommentCommentId);

	public Tags hashTags(final AuthToken token, String tag);

	/* POSTS */


	/* POSITIONING */

	public boolean location(final AuthToken token, GeoLocation geolocation) throws AuthenticationException;

	/* POSITIONING */
	
	
	/* PASSION MATCH */
	
	public PassionMatchProfiles passionMatchProfiles(final AuthToken token, SearchCriteria searchCriteria) throws UnprocessableEntityException;
	
	/**
	 * Sends the PassionMatchResults together with the same SearchCriteria and returns
	 * PassionMatchProfiles; excludes is a list of PassionMatchProfile objects rather than ids.
	 */
	public PassionMatchProfiles passionMatchSendResults(final AuthToken token, SearchCriteria searchCriteria, PassionMatchResults passionMatchResults, boolean more, List<PassionMatchProfile> excludes) throws UnprocessableEntityException;
	
	/**
	 * Declares the same two exceptions as profileOf but returns PassionMatchProfileDetails.
	 */
	public PassionMatchProfileDetails passionMatchProfileDetails(final AuthToken token, final String profileId) throws ProfileNotFoundException, ProfileBlockedException;
	
	/* PASSION MATCH */
	
	public boolean uniqueUsername(String username);

	/**
	 * Takes no token: trackerId is sent along with a map of request parameter names to values.
	 */
	public boolean trackingCallback(String trackerId, Map<String, String> allRequestParams);
}
