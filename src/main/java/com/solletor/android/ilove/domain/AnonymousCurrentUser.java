/*
 * Stands in for CurrentUser when there is no signed-in session. Every query returns null or false,
 * except isAnonymous(), which returns true, and getSearchCriteria(), which returns
 * SearchCriteria.newCriteria(). Every asynchronous request returns at once without touching its
 * callback. The class has no fields, so nothing passed in (search criteria, location, settings,
 * tokens) is kept between calls, and no method depends on another having been called first. Code
 * holding a CurrentUser can call isAnonymous() to detect this case before issuing requests whose
 * callbacks would otherwise never fire.
 */
package com.solletor.android.ilove.domain;

import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;

import com.solletor.android.ilove.api.AsyncCallback;
import com.google.inject.Singleton;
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

import java.util.List;

@SuppressWarnings("serial")
@Singleton
public class AnonymousCurrentUser implements CurrentUser {

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#getAuthToken()
     */
    @Override
    public AuthToken getAuthToken() {
        // No token exists for this session, so callers that build authenticated requests from
        // getAuthToken() must check for null. Together with isAnonymous() returning true, this
        // marks the signed-out case.
        return null;
    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#getMyProfile()
     */
    @Override
    public MyProfile getMyProfile() {
        // Returns null rather than an empty profile, so code reading fields of the result must
        // test for null first. myProfile(...) never delivers a profile through its callback
        // either, so this class offers no way to obtain one.
        return null;
    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#signOut()
     */
    @Override
    public void signOut() {
    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#myProfile(boolean, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void myProfile(boolean forceFresh, AsyncCallback<MyProfile> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#updateUserLocation(com.obnerio.ilove.api.domain.UserAttributes, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void updateUserLocation(UserAttributes userAttributes,
            AsyncCallback<MyProfile> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#isMe(com.obnerio.ilove.api.domain.UserProfileBasic)
     */
    @Override
    public boolean isMe(UserProfileBasic userProfile) {
        // With no own profile or permalink to compare against, no profile is ever treated as the
        // current user's. The argument is never read, so null is accepted and also gives false.
        return false;
    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#updateUserAttributes(com.obnerio.ilove.api.domain.UserAttributes, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void updateUserAttributes(UserAttributes userAttributes,
            AsyncCallback<UserProfileDetail> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#isAnonymous()
     */
    @Override
    public boolean isAnonymous() {
        // The only method here that returns true. Callers can test it before relying on any of the
        // asynchronous methods, none of whose callbacks are called in this class.
        return true;
    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#detailsOf(java.lang.String, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void detailsOf(String permalink, AsyncCallback<UserProfileDetail> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#search(com.obnerio.ilove.api.search.SearchCriteria, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void search(SearchCriteria searchCriteria,
            AsyncCallback<UserProfiles> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#searchByUsername(com.obnerio.ilove.api.search.UsernameSearchCriteria, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void searchByUsername(UsernameSearchCriteria usernameCriteria,
            AsyncCallback<UserProfiles> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#getPermalink()
     */
    @Override
    public String getPermalink() {
        // There is no own profile and so no permalink to return. isMe(...) returns false for the
        // same reason, so the two methods agree.
        return null;
    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#getSearchCriteria()
     */
    @Override
    public SearchCriteria getSearchCriteria() {
        // Unlike the other getters this does not return null, so callers can read a criteria
        // without a null check. Each call returns the result of SearchCriteria.newCriteria().
        // Because setSearchCriteria(...) stores nothing, a criteria set earlier is never what
        // comes back.
        return SearchCriteria.newCriteria();
    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#setSearchCriteria(com.obnerio.ilove.api.search.SearchCriteria)
     */
    @Override
    public void setSearchCriteria(SearchCriteria searchCriteria) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#favorites(com.obnerio.ilove.api.favorites.FavoritesCriteria, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void favorites(FavoritesCriteria criteria,
            AsyncCallback<UserProfiles> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#addToFavorites(com.obnerio.ilove.api.domain.UserProfileBasic, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void addToFavorites(UserProfileBasic userProfile,
            AsyncCallback<Favorited> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#removeFromFavorites(com.obnerio.ilove.api.domain.UserProfileBasic, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void removeFromFavorites(UserProfileBasic userProfile,
            AsyncCallback<Boolean> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#visitors(com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void visitors(AsyncCallback<UserProfiles> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#block(com.obnerio.ilove.api.domain.UserProfile, boolean, java.lang.String, java.lang.String, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void block(UserProfile userProfile, boolean block,
            String reasonType, String reasonText, AsyncCallback<Boolean> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#unblock(com.obnerio.ilove.api.domain.UserProfile, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void unblock(UserProfile userProfile, AsyncCallback<Boolean> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#blockages(com.obnerio.ilove.api.blockages.BlockagesCriteria, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void blockages(BlockagesCriteria criteria,
            AsyncCallback<UserProfiles> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#setLocation(android.location.Location, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void setLocation(Location location, AsyncCallback<Boolean> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#getLocation()
     */
    @Override
    public Location getLocation() {
        // Returns null even after setLocation(...), which discards its argument and never calls
        // its callback. This class does not read CurrentLocation either, so a location stored
        // there is not reported here.
        return null;
    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#locate(android.location.Location, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void locate(Location location, AsyncCallback<Address> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#inbox(com.obnerio.ilove.api.domain.communication.ConversationCriteria, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void inbox(ConversationCriteria criteria,
            AsyncCallback<Conversations> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#inbox(com.obnerio.ilove.api.domain.communication.ConversationCriteria, java.lang.String, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void inbox(ConversationCriteria criteria, String permalink,
            AsyncCallback<Conversations> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#deleteInbox(java.util.List, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void deleteInbox(List<String> threadPermalinks,
            AsyncCallback<Boolean> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#sendMessage(java.lang.String, java.lang.String, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void sendMessage(String to, String message,
            AsyncCallback<Message> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#sendFeedback(java.lang.String, java.lang.String, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void sendFeedback(String subject, String message,
            AsyncCallback<Boolean> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#photoSetAsProfile(com.obnerio.ilove.api.posts.Post, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void photoSetAsProfile(Post photo, AsyncCallback<Boolean> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#notificationRegister(java.lang.String, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void notificationRegister(String regid, AsyncCallback<Boolean> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#notificationUnregister(java.lang.String, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void notificationUnregister(String regid, AsyncCallback<Boolean> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#notifyProfileVisit(com.obnerio.ilove.api.domain.UserProfile, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void notifyProfileVisit(UserProfile profile,
            AsyncCallback<BrowseSecretlyState> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#confirmEmailUpdate(java.lang.String, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void confirmEmailUpdate(String token, AsyncCallback<Boolean> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#requestEmailUpdate(java.lang.String, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void requestEmailUpdate(String email, AsyncCallback<Boolean> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#changePassword(java.lang.String, java.lang.String, java.lang.String, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void changePassword(String previous, String password,
            String confirm, AsyncCallback<LoggedUser> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#settings(com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void settings(AsyncCallback<UserSettings> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#settingsUpdate(com.obnerio.ilove.api.domain.UserSettingsAttribute, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void settingsUpdate(UserSettingsAttribute attribute,
            AsyncCallback<UserSettings> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#browseSecretlyBuy(com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void browseSecretlyBuy(AsyncCallback<BrowseSecretlyState> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#browseSecretly(boolean, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void browseSecretly(boolean enable,
            AsyncCallback<BrowseSecretlyState> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#freemiumCreditsDetails(com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void freemiumCreditsDetails(AsyncCallback<CreditsDetails> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#posts(java.lang.String, com.obnerio.ilove.api.posts.PostsCriteria, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void posts(String userProfilePermalink, PostsCriteria criteria,
            AsyncCallback<Posts> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#postsByTag(java.lang.String, int, com.obnerio.ilove.api.posts.PostsCriteria, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void postsByTag(String userProfilePermalink, int tagId,
            PostsCriteria criteria, AsyncCallback<Posts> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#postsOfImages(java.lang.String, com.obnerio.ilove.api.posts.PostsCriteria, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void postsOfImages(String userProfilePermalink,
            PostsCriteria criteria, AsyncCallback<Posts> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#postCreateImage(android.graphics.Bitmap, java.lang.String, boolean, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void postCreateImage(Bitmap bitmap, String description,
            boolean setAsProfile, AsyncCallback<Post> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#postRetrieve(int, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void postRetrieve(int id, AsyncCallback<Post> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#postUpdateImage(com.obnerio.ilove.api.posts.Post, java.lang.String, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void postUpdateImage(Post photo, String description,
            AsyncCallback<Post> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#postDelete(com.obnerio.ilove.api.posts.Post, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void postDelete(Post photo, AsyncCallback<Boolean> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#postComment(com.obnerio.ilove.api.posts.Post, java.lang.String, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void postComment(Post post, String comment,
            AsyncCallback<PostComment> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#postComments(com.obnerio.ilove.api.posts.Post, com.obnerio.ilove.api.posts.PostCommentCriteria, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void postComments(Post post, PostCommentCriteria criteria,
            AsyncCallback<PostComments> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#postCommentDelete(com.obnerio.ilove.api.posts.Post, int, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void postCommentDelete(Post post, int commentId,
            AsyncCallback<Boolean> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#postLoves(com.obnerio.ilove.api.posts.Post, com.obnerio.ilove.api.posts.PostLoveCriteria, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void postLoves(Post post, PostLoveCriteria criteria,
            AsyncCallback<PostLoves> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#postLove(com.obnerio.ilove.api.posts.Post, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void postLove(Post post, AsyncCallback<Integer> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#postUnlove(com.obnerio.ilove.api.posts.Post, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void postUnlove(Post photo, AsyncCallback<Integer> cb) {

    }

    /**
     * The product list is never delivered because cb is not touched. This holds for every void
     * method in this class: each returns synchronously, and any caller waiting on its callback
     * gets no answer, neither a result nor an error.
     */
    @Override
    public void skuProducts(AsyncCallback<SkuProducts> cb) {

    }

    /**
     * The SkuPurchase is neither read nor checked, so passing null raises no exception here. No
     * Boolean result ever reaches cb, so a purchase requested through this class has no reported
     * outcome.
     */
    @Override
    public void skuPurchaseProduct(SkuPurchase skuPurchase,
            AsyncCallback<Boolean> cb) {

    }

    /**
     * Whatever criteria is passed, cb never receives an InAppNotifications value, not even an
     * empty one.
     */
    @Override
    public void inAppNotifications(InAppNotificationCriteria criteria,
            AsyncCallback<InAppNotifications> cb) {

    }

    /**
     * No PassionMatchProfiles, empty or otherwise, is delivered. Code that waits for this result
     * before calling passionMatchProfileDetails(...) or passionMatchSendResults(...) cannot move
     * past this step.
     */
    @Override
    public void passionMatchProfiles(AsyncCallback<PassionMatchProfiles> cb) {

    }

    /**
     * The permalink is not looked up, so a null or unknown permalink behaves the same as a valid
     * one: the method returns and cb is left untouched.
     */
    @Override
    public void passionMatchProfileDetails(String userProfilePermalink,
            AsyncCallback<PassionMatchProfileDetails> cb) {

    }

    /**
     * results, moreProfiles and the excluded list are all ignored. The list is neither read nor
     * modified, and even with moreProfiles set to true, no further PassionMatchProfiles arrives
     * through cb.
     */
    @Override
    public void passionMatchSendResults(PassionMatchResults results,
            boolean moreProfiles, List<PassionMatchProfile> excluded,
            AsyncCallback<PassionMatchProfiles> cb) {

    }
    
    /**
     * The gift list is never fetched and cb gets no VirtualGifts. As a result, this class yields
     * no VirtualGift to pass to sendVirtualGift(...).
     */
    @Override
    public void virtualGifts(AsyncCallback<VirtualGifts> cb) {

    }

    /**
     * Neither the recipient permalink nor the gift is read, so no Message arrives in cb. A null
     * gift or permalink causes no exception.
     */
    @Override
    public void sendVirtualGift(String permalink, VirtualGift gift,
            AsyncCallback<Message> cb) {

    }

    /**
     * Like virtualGifts(...), this returns without a result. cb receives no IceBreakers, so there
     * is no IceBreaker from this source to pass to sendIceBreaker(...).
     */
    @Override
    public void iceBreakers(AsyncCallback<IceBreakers> cb) {

    }

    /**
     * Mirrors sendVirtualGift(...): the permalink and IceBreaker go unread, and cb never receives
     * the Message it is typed for.
     */
    @Override
    public void sendIceBreaker(String permalink, IceBreaker iceBreaker,
            AsyncCallback<Message> cb) {

    }

    /* (non-Javadoc)
     * @see com.solletor.android.ilove.domain.CurrentUser#friendsOf(java.lang.String, com.solletor.android.ilove.api.AsyncCallback)
     */
    @Override
    public void friendsOf(String permalink, AsyncCallback<Friends> cb) {
        
    }

    /**
     * forceFresh changes nothing, because the method keeps no cached copy and makes no request. cb
     * never receives Passions for any permalink.
     */
    @Override
    public void passionsOf(String userProfilePermalink, boolean forceFresh,
            AsyncCallback<Passions> cb) {

    }

    /**
     * Both lists are left as given and never iterated. Duplicates, overlaps between created and
     * removed, empty lists and null lists all have the same outcome: nothing is updated and no
     * Boolean reaches cb.
     */
    @Override
    public void updatePassions(List<Integer> created,
            List<Integer> removed, AsyncCallback<Boolean> cb) {

    }

    /**
     * The access token and permissions strings are discarded at once rather than stored in a
     * field, and cb gets no result. The call finishes before returning, with nothing left running
     * afterwards.
     */
    @Override
    public void synchronizeWithFacebook(String accessToken, String permissions, AsyncCallback<Boolean> cb) {

    }

    /**
     * questionId is not range-checked and the answer text is not read. Any pair, including a
     * negative id or null text, returns at once with cb uncalled.
     */
    @Override
    public void updateOpenQuestionAnswer(int questionId, String text, AsyncCallback<Boolean> cb) {

    }

}
