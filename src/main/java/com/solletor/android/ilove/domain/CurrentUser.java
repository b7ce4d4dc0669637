package com.solletor.android.ilove.domain;

import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;

import com.solletor.android.ilove.api.AsyncCallback;
import com.obnerio.ilove.api.blockages.BlockagesCriteria;
import com.obnerio.ilove.api.domain.MyProfile;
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

import java.io.Serializable;
import java.util.List;

/**
 * Provides a convenient API to manage resources on the currently logged in user
 * 
 */
public interface CurrentUser extends Serializable {

    /**
     * Get user authentication token if available
     * 
     * @return
     */
    public AuthToken getAuthToken();

    /**
     * Get my profile (with the data cached, if available)
     * 
     * @param forceFresh
     *            true if fresh copy must be retrieved
     * @param cb
     */
    public void myProfile(boolean forceFresh, AsyncCallback<MyProfile> cb);

    /**
     * Sign out
     */
    public void signOut();

    /**
     * Get my profile
     * 
     * @return
     */
    public MyProfile getMyProfile();

    /**
     * Update the user attributes
     * 
     * @param userAttributes
     * @param cb
     */
    public void updateUserAttributes(UserAttributes userAttributes, AsyncCallback<UserProfileDetail> cb);

    /**
     * Update the user attributes regarding location
     * 
     * @param userAttributes
     * @param cb
     */
    public void updateUserLocation(UserAttributes userAttributes, AsyncCallback<MyProfile> cb);

    /**
     * Tests if the other user profile is my profile
     * 
     * @param userProfile
     * @return
     */
    public boolean isMe(UserProfileBasic userProfile);

    /**
     * Tests if the current session belongs to an anymous user
     * 
     * @return
     */
    public boolean isAnonymous();

    /**
     * Details of an user profile
     * 
     * @param permalink
     * @param cb
     */
    public void detailsOf(String permalink, AsyncCallback<UserProfileDetail> cb);

    /**
     * Search user profiles
     * 
     * @param searchCriteria
     * @param cb
     */
    public void search(SearchCriteria searchCriteria, AsyncCallback<UserProfiles> cb);

    /**
     * Search by username
     * 
     * @param usernameCriteria
     * @param cb
     */
    public void searchByUsername(UsernameSearchCriteria usernameCriteria, AsyncCallback<UserProfiles> cb);

    /**
     * Get permalink
     * 
     * @return
     */
    public String getPermalink();

    /**
     * Implementations may return a shared instance or a fresh one; the anonymous implementation
     * returns a new object on every call.
     */
    public SearchCriteria getSearchCriteria();

    /**
     * Whether the criteria is kept depends on the implementation; the anonymous one discards it.
     */
    public void setSearchCriteria(SearchCriteria searchCriteria);

    /**
     * Results arrive through the callback; the anonymous implementation never invokes it.
     */
    public void favorites(FavoritesCriteria criteria, AsyncCallback<UserProfiles> cb);

    /**
     * The Favorited result describes the outcome of adding this profile.
     */
    public void addToFavorites(UserProfileBasic userProfile, AsyncCallback<Favorited> cb);

    /**
     * The Boolean result reports whether the removal succeeded.
     */
    public void removeFromFavorites(UserProfileBasic userProfile, AsyncCallback<Boolean> cb);

    /**
     * Lists profiles that visited the current user.
     */
    public void visitors(AsyncCallback<UserProfiles> cb);

    public void block(UserProfile userProfile, boolean block, String reasonName, String reasonDescription, AsyncCallback<Boolean> cb);

    /**
     * Reverses a block of the given profile; the Boolean result reports success.
     */
    public void unblock(UserProfile userProfile, AsyncCallback<Boolean> cb);

    /**
     * Lists blocked profiles, filtered and paged by the criteria.
     */
    public void blockages(BlockagesCriteria criteria, AsyncCallback<UserProfiles> cb);

    /**
     * Sends a location for the current user; the anonymous implementation neither stores nor
     * reports it.
     */
    public void setLocation(Location location, AsyncCallback<Boolean> cb);

    /**
     * May be null when no location is known.
     */
    public Location getLocation();

    /**
     * Resolves a location to an Android Address through the callback.
     */
    public void locate(Location location, AsyncCallback<Address> cb);

    /**
     * This overload takes no permalink; the next one narrows the inbox to a single permalink.
     */
    public void inbox(ConversationCriteria criteria, AsyncCallback<Conversations> cb);

    /**
     * Same as the other inbox overload, limited to the given permalink.
     */
    public void inbox(ConversationCriteria criteria, String permalink, AsyncCallback<Conversations> cb);

    /**
     * Deletes several threads in one call, identified by their permalinks.
     */
    public void deleteInbox(List<String> threadPermalinks, AsyncCallback<Boolean> cb);

    /**
     * The recipient parameter "to" is a string identifier of the other user.
     */
    public void sendMessage(String to, String message, AsyncCallback<Message> cb);

    /**
     * Sends free-text feedback with a subject.
     */
    public void sendFeedback(String subject, String message, AsyncCallback<Boolean> cb);

    /**
     * Makes an existing photo post the profile image.
     */
    public void photoSetAsProfile(Post photo, AsyncCallback<Boolean> cb);

    /**
     * Registers the given push registration id for this user.
     */
    public void notificationRegister(String regid, AsyncCallback<Boolean> cb);

    /**
     * Must receive the same id that was registered for it to be removed.
     */
    public void notificationUnregister(String regid, AsyncCallback<Boolean> cb);

    /**
     * Ask for user profile location or the next available price to browse secretly in the context of this profile visit
     * 
     * @param profile
     * @param cb
     */
    public void notifyProfileVisit(UserProfile profile, AsyncCallback<BrowseSecretlyState> cb);

    /**
     * Completes an email change using the token from a prior requestEmailUpdate call.
     */
    public void confirmEmailUpdate(String token, AsyncCallback<Boolean> cb);

    /**
     * Starts an email change; confirmEmailUpdate finishes it.
     */
    public void requestEmailUpdate(String email, AsyncCallback<Boolean> cb);

    /**
     * Takes the previous password, the new one and its confirmation; the result is a LoggedUser,
     * so the session credentials may change.
     */
    public void changePassword(String previous, String password, String confirm, AsyncCallback<LoggedUser> cb);

    /**
     * Get the settings
     * 
     * @param cb
     */
    public void settings(AsyncCallback<UserSettings> cb);

    /**
     * Update with given settings attribute
     * 
     * @param settings
     * @param cb
     */
    public void settingsUpdate(UserSettingsAttribute settings, AsyncCallback<UserSettings> cb);

    /**
     * Buy exclusive browsing of profiles (Browse Secretly)
     * 
     * @param cb
     */
    public void browseSecretlyBuy(AsyncCallback<BrowseSecretlyState> cb);

    /**
     * Enable/disable browse secretly mode
     * 
     * @param enable
     * @param cb
     */
    public void browseSecretly(boolean enable, AsyncCallback<BrowseSecretlyState> cb);

    /**
     * Get user's credits details
     * 
     * @param cb
     */
    public void freemiumCreditsDetails(AsyncCallback<CreditsDetails> cb);

    /**
     * Get posts (images, text, text+image)
     * 
     * @param userProfilePermalink
     * @param criteria
     * @param cb
     */
    public void posts(String userProfilePermalink, PostsCriteria criteria, AsyncCallback<Posts> cb);

    /**
     * Like posts, but filtered to one tag id.
     */
    public void postsByTag(String userProfilePermalink, int tagid, PostsCriteria criteria, AsyncCallback<Posts> cb);

    /**
     * Get user image posts
     * 
     * @param userProfilePermalink
     * @param criteria
     * @param cb
     */
    public void postsOfImages(String userProfilePermalink, PostsCriteria criteria, AsyncCallback<Posts> cb);

    /**
     * Create a new post with image
     * 
     * @param bitmap
     * @param setAsProfile
     * @param cb
     */
    public void postCreateImage(Bitmap bitmap, String description, boolean setAsProfile, AsyncCallback<Post> cb);

    /**
     * Fetches a single post by numeric id.
     */
    public void postRetrieve(int id, AsyncCallback<Post> cb);

    /**
     * Update image post description
     * 
     * @param photo
     * @param text
     * @param cb
     */
    public void postUpdateImage(Post photo, String text, AsyncCallback<Post> cb);

    /**
     * Delete post
     * 
     * @param photo
     * @param cb
     */
    public void postDelete(Post photo, AsyncCallback<Boolean> cb);

    /**
     * Add comment
     * 
     * @param post
     * @param comment
     * @param cb
     */
    public void postComment(Post post, String comment, AsyncCallback<PostComment> cb);

    /**
     * Get comments
     * 
     * @param post
     * @param criteria
     * @param cb
     */
    public void postComments(Post post, PostCommentCriteria criteria, AsyncCallback<PostComments> cb);

    /**
     * Delete own comment
     * 
     * @param post
     * @param commentId
     * @param cb
     */
    public void postCommentDelete(Post post, int commentId, AsyncCallback<Boolean> cb);

    /**
     * List users that loved a post
     * 
     * @param post
     * @param criteria
     * @param cb
     */
    public void postLoves(Post post, PostLoveCriteria criteria, AsyncCallback<PostLoves> cb);

    /**
     * Love a post
     * 
     * @param photo
     * @param cb
     */
    public void postLove(Post photo, AsyncCallback<Integer> cb);

    /**
     * Unlove a post
     * 
     * @param photo
     * @param cb
     */
    public void postUnlove(Post photo, AsyncCallback<Integer> cb);

    /**
     * Get the freemium products
     * 
     * @param cb
     */
    public void skuProducts(AsyncCallback<SkuProducts> cb);

    /**
     * Purchase a product
     * 
     * @param skuPurchase
     * @param cb
     */
    public void skuPurchaseProduct(SkuPurchase skuPurchase, AsyncCallback<Boolean> cb);

    /**
     * Get user's in app notifications available for display
     * 
     * @param criteria
     * @param cb
     */
    public void inAppNotifications(InAppNotificationCriteria criteria, AsyncCallback<InAppNotifications> cb);

    /**
     * Get passion match profiles
     * 
     * @param cb
     */
    public void passionMatchProfiles(AsyncCallback<PassionMatchProfiles> cb);

    /**
     * Get passion match profile details
     * 
     * @param userProfilePermalink
     * @param cb
     */
    public void passionMatchProfileDetails(String userProfilePermalink, AsyncCallback<PassionMatchProfileDetails> cb);

    /**
     * Passion match send results (to display mutual match or get another set of profiles)
     * 
     * @param results
     * @param moreProfiles
     * @param excluded
     * @param cb
     */
    public void passionMatchSendResults(PassionMatchResults results, boolean moreProfiles, List<PassionMatchProfile> excluded, AsyncCallback<PassionMatchProfiles> cb);

    /**
     * Available virtual gifts catalog
     * 
     * @param cb
     */
    public void virtualGifts(AsyncCallback<VirtualGifts> cb);

    /**
     * Send a virtual gift
     * 
     * @param toPermalink
     * @param virtualGift
     * @param cb
     */
    public void sendVirtualGift(String toPermalink, VirtualGift virtualGift, AsyncCallback<Message> cb);

    /**
     * Available ice breakers
     * 
     * @param cb
     */
    public void iceBreakers(AsyncCallback<IceBreakers> cb);

    /**
     * Send ice breaker
     * 
     * @param to
     * @param iceBreaker
     * @param cb
     */
    public void sendIceBreaker(String to, IceBreaker iceBreaker, AsyncCallback<Message> cb);

    /**
     * List user friends
     * 
     * @param permalink
     * @param cb
     */
    public void friendsOf(String permalink, AsyncCallback<Friends> cb);

    /**
     * Get the available passions of user
     * 
     * @param userProfilePermalink
     * @param noCache
     * @param cb
     */
    public void passionsOf(String userProfilePermalink, boolean noCache, AsyncCallback<Passions> cb);

    /**
     * Syncrhonize with facebook
     * 
     * @param accessToken
     * @param permissions
     * @param cb
     */
    public void synchronizeWithFacebook(String accessToken, String permissions, AsyncCallback<Boolean> cb);

    /**
     * Update passions
     * 
     * @param created
     * @param removed
     * @param cb
     */
    public void updatePassions(List<Integer> created, List<Integer> removed, AsyncCallback<Boolean> cb);

    /**
     * Update open question answer
     * 
     * @param questionId
     * @param answer
     * @param cb
     */
    public void updateOpenQuestionAnswer(int questionId, String answer, AsyncCallback<Boolean> cb);

}
