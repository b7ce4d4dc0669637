/*
 * Declares the app's asynchronous client operations for accounts, settings, push registration,
 * location, profiles, favorites, blockages, messaging, purchases, passion matching, search and
 * posts. Each method takes its inputs plus an AsyncCallback typed to the result it delivers and
 * returns void, so a result or failure reaches the caller only through that callback's hooks. Any
 * AsyncCallback subclass in this package, such as the progress-bar, dialog or indeterminate
 * variants, can be passed as the callback.
 */
package com.solletor.android.ilove.api;

import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.net.Uri;

import com.obnerio.ilove.api.blockages.BlockagesCriteria;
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
import java.util.Map;

/**
 * Every method here returns void, so a caller must read results in onSuccess and failures through
 * hasException or onFinally(boolean) of the callback it passed.
 */
public interface AsyncApi {

	/**
	 * The result type LoggedUser is shared with loginWithFacebook, register, authenticate,
	 * changePassword and passwordReset.
	 */
	void login(String username, String password, AsyncCallback<LoggedUser> callback);

	/**
	 * The Facebook access token and the permissions granted to it are passed through together.
	 */
	void loginWithFacebook(String accessToken, String permissions, AsyncCallback<LoggedUser> callback);

    /**
     * Takes the same token and permissions pair as loginWithFacebook but delivers only a Boolean
     * rather than a LoggedUser.
     */
    void synchronizeWithFacebook(String accessToken, String permissions, AsyncCallback<Boolean> callback);

	void register(UserAttributes attributes, AsyncCallback<LoggedUser> callback);

	void authenticate(AuthToken authentication, AsyncCallback<LoggedUser> callback);

	/**
	 * All three password strings are passed through, and this interface declares no comparison of
	 * newPassword with confirmNewPassword.
	 */
	void changePassword(String oldPassword, String newPassword, String confirmNewPassword, AsyncCallback<LoggedUser> callback);

	/**
	 * The protocol string is passed alongside the email-or-username and the callback only receives
	 * a Boolean.
	 */
	void requestPasswordReset(String emailOrUsername, String protocol, AsyncCallback<Boolean> callback);

	/**
	 * The temporary token is the one obtained through requestPasswordReset.
	 */
	void passwordReset(String permalink, String newPassword, String temporaryToken, AsyncCallback<LoggedUser> callback);

	void requestEmailUpdate(String email, AsyncCallback<Boolean> callback);

	void confirmEmailUpdate(String token, AsyncCallback<Boolean> callback);

	void ping(AsyncCallback<Boolean> callback);

	void settings(AsyncCallback<UserSettings> callback);

	/**
	 * A single UserSettingsAttribute is sent per call, and the callback receives the full
	 * UserSettings, the same type that settings delivers.
	 */
	void settingsUpdate(UserSettingsAttribute attribute, AsyncCallback<UserSettings> callback);

	void sendFeedback(String subject, String comments, AsyncCallback<Boolean> callback);

	void notificationRegister(String registrationId, AsyncCallback<Boolean> callback);

	void notificationUnregister(String registrationId, AsyncCallback<Boolean> callback);

	/**
	 * Overloaded with the coordinate form below: a text query can match several places, so it
	 * delivers a List of Address, while a latitude and longitude pair delivers one Address.
	 */
	void locate(String query, AsyncCallback<List<Address>> callback);

	void locate(double latitude, double longitude, AsyncCallback<Address> callback);

	void siteContent(String id, AsyncCallback<SiteContent> callback);

	/**
	 * The profile picture is chosen by its int image id, not by a Post.
	 */
	void photoSetAsProfile(int profileImageId, AsyncCallback<Boolean> callback);

	void skuProducts(AsyncCallback<SkuProducts> callback);

    void skuPurchaseProduct(SkuPurchase product, AsyncCallback<Boolean> callback);

	void uniqueUsername(String username, AsyncCallback<Boolean> callback);

	void myProfile(AsyncCallback<MyProfile> callback);

	void profileOf(String username, AsyncCallback<UserProfileDetail> callback);

    void visitors(AsyncCallback<UserProfiles> callback);

    /**
     * Delivers a BrowseSecretlyState, the same type that browseSecretly and browseSecretlyBuy
     * deliver.
     */
    void notifyProfileVisit(UserProfile profile, AsyncCallback<BrowseSecretlyState> callback);

    /**
     * Both this and updateUserLocation take UserAttributes, but this one delivers a
     * UserProfileDetail while the location update delivers a MyProfile.
     */
    void updateUserAttributes(UserAttributes userAttributes, AsyncCallback<UserProfileDetail> callback);

	void updateUserLocation(UserAttributes userAttributes, AsyncCallback<MyProfile> callback);

	void iceBreakers(AsyncCallback<IceBreakers> callback);

	/**
	 * sendIceBreaker, sendMessage and sendVirtualGift each deliver the resulting Message; here the
	 * content is picked by an int id rather than free text.
	 */
	void sendIceBreaker(String toUsername, int iceBreakerId, AsyncCallback<Message> callback);

	void sendMessage(String to, String message, AsyncCallback<Message> callback);

	/**
	 * questionId picks which open question the answer belongs to.
	 */
	void updateOpenQuestionAnswer(int questionId, String answer, AsyncCallback<Boolean> callback);

	/**
	 * Sends both the new and the deleted passion ids in one call.
	 */
	void updatePassions(List<Integer> newIds, List<Integer> deletedIds, AsyncCallback<Boolean> callback);

	/**
	 * Identifies the member by permalink, unlike friendsOf which takes a username, and passes the
	 * noCache flag through.
	 */
	void passionsOf(String permalink, boolean noCache, AsyncCallback<Passions> callback);

	void friendsOf(String username, AsyncCallback<Friends> callback);

	/**
	 * favorites, blockages, visitors, search and searchByUsername all deliver the same
	 * UserProfiles type, each filtered by its own criteria object or by none.
	 */
	void favorites(FavoritesCriteria criteria, AsyncCallback<UserProfiles> callback);

	/**
	 * Adding delivers a Favorited object, while removeFromFavorites below delivers only a Boolean.
	 */
	void addToFavorites(UserProfileBasic profile, AsyncCallback<Favorited> callback);

	void removeFromFavorites(UserProfileBasic profile, AsyncCallback<Boolean> callback);

	void blockages(BlockagesCriteria criteria, AsyncCallback<UserProfiles> callback);

    void browseSecretly(boolean enabled, AsyncCallback<BrowseSecretlyState> callback);

    void browseSecretlyBuy(AsyncCallback<BrowseSecretlyState> callback);

    /**
     * The block flag, reportReason and reportMessage are passed in the same call.
     */
    void block(UserProfile profile, boolean block, String reportReason, String reportMessage, AsyncCallback<Boolean> callback);

	/**
	 * Takes only the profile, with no flag or report fields as block has.
	 */
	void unblock(UserProfile profile, AsyncCallback<Boolean> callback);

	void virtualGifts(AsyncCallback<VirtualGifts> callback);

	void sendVirtualGift(String to, int id, AsyncCallback<Message> callback);

	void inbox(ConversationCriteria criteria, AsyncCallback<Conversations> callback);

	/**
	 * Same as the inbox overload above, with otherUsername added to narrow the call to one other
	 * member.
	 */
	void inbox(ConversationCriteria criteria, String otherUsername, AsyncCallback<Conversations> callback);

	/**
	 * Several conversations are removed in one call by passing their usernames as a list.
	 */
	void deleteInbox(List<String> usernames, AsyncCallback<Boolean> callback);

	void freemiumCreditsDetails(AsyncCallback<CreditsDetails> asyncCallback);

    void passionMatchProfileDetails(String profileId, AsyncCallback<PassionMatchProfileDetails> callback);

	/**
	 * passionMatchProfiles and passionMatchSendResults both deliver PassionMatchProfiles built
	 * from the same SearchCriteria type.
	 */
	void passionMatchProfiles(SearchCriteria criteria, AsyncCallback<PassionMatchProfiles> callback);

	/**
	 * moreProfiles and excludes are sent along with the results, and the next batch of profiles is
	 * delivered.
	 */
	void passionMatchSendResults(SearchCriteria criteria, PassionMatchResults results, boolean moreProfiles,
                                 List<PassionMatchProfile> excludes, AsyncCallback<PassionMatchProfiles> callback);

    void search(SearchCriteria criteria, AsyncCallback<UserProfiles> callback);

    void searchByUsername(UsernameSearchCriteria criteria, AsyncCallback<UserProfiles> callback);

    void inAppNotifications(InAppNotificationCriteria criteria, AsyncCallback<InAppNotifications> callback);

    /**
     * Takes an android Location directly, whereas updateUserLocation carries location inside
     * UserAttributes.
     */
    void location(Location location, AsyncCallback<Boolean> callback);

    /**
     * The two postCreateImage overloads differ in the image source: this one takes an in-memory
     * Bitmap, the other a content Uri plus a rotation in degrees.
     */
    void postCreateImage(Bitmap picture, String caption, boolean useAsProfilePicture, AsyncCallback<Post> callback);

    void postCreateImage(Uri selectedImageUri, float rotateDegrees, String caption, boolean useAsProfilePicture, AsyncCallback<Post> callback);

    void postUpdateImage(Post post, String caption, AsyncCallback<Post> callback);

    /**
     * posts, postsOfImages and postsByTag all page through PostsCriteria and deliver Posts;
     * postsByTag selects by permalink and tag id instead of username.
     */
    void posts(String username, PostsCriteria criteria, AsyncCallback<Posts> callback);

    void postsOfImages(String username, PostsCriteria criteria, AsyncCallback<Posts> callback);

    void postsByTag(String permalink, int tagId, PostsCriteria criteria, AsyncCallback<Posts> callback);

    void postRetrieve(int postId, AsyncCallback<Post> callback);

    /**
     * Love and unlove both deliver an Integer rather than a Boolean.
     */
    void postLove(Post post, AsyncCallback<Integer> callback);

    void postUnlove(Post post, AsyncCallback<Integer> callback);

    void postLoves(Post post, PostLoveCriteria criteria, AsyncCallback<PostLoves> callback);

    void postComments(Post post, PostCommentCriteria criteria, AsyncCallback<PostComments> callback);

    void postComment(Post post, String text, AsyncCallback<PostComment> callback);

    /**
     * The comment is identified by its int id together with the Post it belongs to.
     */
    void postCommentDelete(Post post, int postCommentId, AsyncCallback<Boolean> callback);

    void postDelete(Post post, AsyncCallback<Boolean> asyncCallback);

    /**
     * Sends the referrer parameters for the app's device id; the Boolean reports the outcome.
     */
    void trackingCallback(String appDeviceId, Map<String, String> refererParameters, AsyncCallback<Boolean> callback);

}
