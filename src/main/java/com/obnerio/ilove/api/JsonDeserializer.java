/*
 * Turns JSON objects from the service into the app's domain objects, one static build method per
 * response shape, which callers pick to match the reply they received. Each builder reads its
 * fields through the shared private converters (toString, toInt, toInteger, toBoolean, toURI, the
 * date helpers), so blank text, the literal text "null" and JSON null all read as absent. Larger
 * builders compose smaller ones: profiles are reused inside messages, posts, comments, loves and
 * notifications, and most list builders attach the pagination block read by buildPagination.
 * Absent optional fields become null, 0, false or an empty list, while missing required keys raise
 * JSONException.
 */
package com.obnerio.ilove.api;

import com.obnerio.ilove.api.domain.BodyType;
import com.obnerio.ilove.api.domain.DrinkingHabit;
import com.obnerio.ilove.api.domain.Education;
import com.obnerio.ilove.api.domain.Ethnicity;
import com.obnerio.ilove.api.domain.ExercisingHabit;
import com.obnerio.ilove.api.domain.EyeColor;
import com.obnerio.ilove.api.domain.FacebookAuthInfo;
import com.obnerio.ilove.api.domain.FacebookAuthInfoImpl;
import com.obnerio.ilove.api.domain.Gender;
import com.obnerio.ilove.api.domain.HairColor;
import com.obnerio.ilove.api.domain.ImageUri;
import com.obnerio.ilove.api.domain.Kids;
import com.obnerio.ilove.api.domain.KnownLanguage;
import com.obnerio.ilove.api.domain.LookingFor;
import com.obnerio.ilove.api.domain.MaritalStatus;
import com.obnerio.ilove.api.domain.ModerationState;
import com.obnerio.ilove.api.domain.MyProfile;
import com.obnerio.ilove.api.domain.MyProfileImpl;
import com.obnerio.ilove.api.domain.Piercing;
import com.obnerio.ilove.api.domain.Religion;
import com.obnerio.ilove.api.domain.SharedCounter;
import com.obnerio.ilove.api.domain.SharedCounterImpl;
import com.obnerio.ilove.api.domain.SiteContent;
import com.obnerio.ilove.api.domain.SiteContentImpl;
import com.obnerio.ilove.api.domain.SmokingHabit;
import com.obnerio.ilove.api.domain.TargetGender;
import com.obnerio.ilove.api.domain.Tattoo;
import com.obnerio.ilove.api.domain.UserPhoto;
import com.obnerio.ilove.api.domain.UserPhotoImpl;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.UserProfileBasic;
import com.obnerio.ilove.api.domain.UserProfileDetail;
import com.obnerio.ilove.api.domain.UserProfileDetailImpl;
import com.obnerio.ilove.api.domain.UserProfileImpl;
import com.obnerio.ilove.api.domain.UserProfiles;
import com.obnerio.ilove.api.domain.UserProfilesImpl;
import com.obnerio.ilove.api.domain.UserSettings;
import com.obnerio.ilove.api.domain.UserSettingsImpl;
import com.obnerio.ilove.api.domain.ZodiacSign;
import com.obnerio.ilove.api.domain.communication.Conversations;
import com.obnerio.ilove.api.domain.communication.ConversationsImpl;
import com.obnerio.ilove.api.domain.communication.Message;
import com.obnerio.ilove.api.domain.communication.MessageConstraints;
import com.obnerio.ilove.api.domain.communication.MessageConstraintsAction;
import com.obnerio.ilove.api.domain.communication.MessageConstraintsImpl;
import com.obnerio.ilove.api.domain.communication.MessageImpl;
import com.obnerio.ilove.api.domain.communication.MessageType;
import com.obnerio.ilove.api.domain.freemium.ActionType;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyConstraints;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyConstraintsAction;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyConstraintsImpl;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyState;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyStateImpl;
import com.obnerio.ilove.api.domain.freemium.CreditsDetail;
import com.obnerio.ilove.api.domain.freemium.CreditsDetailImpl;
import com.obnerio.ilove.api.domain.freemium.CreditsDetails;
import com.obnerio.ilove.api.domain.freemium.CreditsDetailsImpl;
import com.obnerio.ilove.api.domain.freemium.PayoutType;
import com.obnerio.ilove.api.domain.freemium.SkuProduct;
import com.obnerio.ilove.api.domain.freemium.SkuProductImpl;
import com.obnerio.ilove.api.domain.freemium.SkuProducts;
import com.obnerio.ilove.api.domain.freemium.SkuProductsImpl;
import com.obnerio.ilove.api.domain.icebreaker.IceBreaker;
import com.obnerio.ilove.api.domain.icebreaker.IceBreakerImpl;
import com.obnerio.ilove.api.domain.icebreaker.IceBreakers;
import com.obnerio.ilove.api.domain.icebreaker.IceBreakersImpl;
import com.obnerio.ilove.api.domain.inappnotifications.InAppNotification;
import com.obnerio.ilove.api.domain.inappnotifications.InAppNotificationImpl;
import com.obnerio.ilove.api.domain.inappnotifications.InAppNotificationType;
import com.obnerio.ilove.api.domain.inappnotifications.InAppNotifications;
import com.obnerio.ilove.api.domain.inappnotifications.InAppNotificationsImpl;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfile;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfileDetails;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfileDetailsImpl;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfileImpl;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfiles;
import com.obnerio.ilove.api.domain.passionmatch.PassionMatchProfilesImpl;
import com.obnerio.ilove.api.domain.passionmatch.PhotoDetail;
import com.obnerio.ilove.api.domain.passionmatch.PhotoDetailImpl;
import com.obnerio.ilove.api.domain.passionmatch.SharedFriend;
import com.obnerio.ilove.api.domain.passionmatch.SharedFriendImpl;
import com.obnerio.ilove.api.domain.passionmatch.SharedPassion;
import com.obnerio.ilove.api.domain.passionmatch.SharedPassionImpl;
import com.obnerio.ilove.api.domain.profile.OpenQuestionAnswer;
import com.obnerio.ilove.api.domain.profile.OpenQuestionAnswerImpl;
import com.obnerio.ilove.api.domain.profile.friends.Friend;
import com.obnerio.ilove.api.domain.profile.friends.FriendImpl;
import com.obnerio.ilove.api.domain.profile.friends.Friends;
import com.obnerio.ilove.api.domain.profile.friends.FriendsImpl;
import com.obnerio.ilove.api.domain.profile.passions.Passion;
import com.obnerio.ilove.api.domain.profile.passions.PassionImpl;
import com.obnerio.ilove.api.domain.profile.passions.PassionType;
import com.obnerio.ilove.api.domain.profile.passions.Passions;
import com.obnerio.ilove.api.domain.profile.passions.PassionsImpl;
import com.obnerio.ilove.api.domain.virtualgift.ReceivedVirtualGift;
import com.obnerio.ilove.api.domain.virtualgift.ReceivedVirtualGiftImpl;
import com.obnerio.ilove.api.domain.virtualgift.VirtualGift;
import com.obnerio.ilove.api.domain.virtualgift.VirtualGiftImpl;
import com.obnerio.ilove.api.domain.virtualgift.VirtualGifts;
import com.obnerio.ilove.api.domain.virtualgift.VirtualGiftsImpl;
import com.obnerio.ilove.api.favorites.Favorited;
import com.obnerio.ilove.api.favorites.FavoritedImpl;
import com.obnerio.ilove.api.login.AuthToken;
import com.obnerio.ilove.api.login.AuthTokenImpl;
import com.obnerio.ilove.api.posts.Post;
import com.obnerio.ilove.api.posts.PostComment;
import com.obnerio.ilove.api.posts.PostCommentImpl;
import com.obnerio.ilove.api.posts.PostComments;
import com.obnerio.ilove.api.posts.PostCommentsImpl;
import com.obnerio.ilove.api.posts.PostImpl;
import com.obnerio.ilove.api.posts.PostLove;
import com.obnerio.ilove.api.posts.PostLoveImpl;
import com.obnerio.ilove.api.posts.PostLoves;
import com.obnerio.ilove.api.posts.PostLovesImpl;
import com.obnerio.ilove.api.posts.Posts;
import com.obnerio.ilove.api.posts.PostsImpl;
import com.obnerio.ilove.api.posts.Tag;
import com.obnerio.ilove.api.posts.TagImpl;
import com.obnerio.ilove.api.posts.TagType;
import com.obnerio.ilove.api.posts.Tags;
import com.obnerio.ilove.api.posts.TagsImpl;
import com.obnerio.util.ISO8601DateFormat;
import com.obnerio.util.StringUtils;

import java.net.URI;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper methods for unmarshalling incoming JSON representation.
 * 
 */
public class JsonDeserializer {
	
	/**
	 * Shared across all calls; SimpleDateFormat is not thread-safe, so parseDate uses it only
	 * while holding its lock. Times are read as GMT unless the string carries
	 * its own offset.
	 */
	private static final DateFormat ISO8601_DATEFORMAT = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ssZ") {
		
		// Removes the last colon when only two digits follow it at the end of the text, so an
		// offset like "2012-05-01T10:00:00+02:00" becomes "...+0200", which the "Z" pattern letter
		// can parse.
		public Date parse(String source, ParsePosition pos) {            
			String newSource = source.replaceFirst(":(?=[0-9]{2}$)", ""); 
			return super.parse(newSource, pos);                                        
        }        
	};
	static {
		ISO8601_DATEFORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	
	/**
	 * Pagination is null when the reply has no "results" block, while the profile list under
	 * userListKey is required.
	 */
	public static UserProfiles buildSearchResult(JSONObject json, String userListKey) throws JSONException {
		return new UserProfilesImpl(buildPagination(json), buildUserProfiles(json, userListKey));
	}

	/**
	 * Returns null when "results" is absent; otherwise page, perPage and results must all be
	 * present or getInt throws. Example:
	 * {"results":{"page":2,"perPage":20,"results":20,"total_results":57}} gives page 2, 20 per
	 * page, 20 on this page, 57 in total.
	 */
	public static Pagination buildPagination(JSONObject json) throws JSONException {
		Pagination pagination = null;
		if (json.has("results")) {
			JSONObject results = json.getJSONObject("results");
			pagination = new PaginationImpl(results.getInt("page"),
					results.getInt("perPage"), results.getInt("results"),
					toTotalResults(results));
		}
		return pagination;
	}

	/**
	 * The array under userListKey is required. Each element becomes a full profile via
	 * buildUserProfile, and the list keeps the server's order.
	 */
	public static List<UserProfile> buildUserProfiles(JSONObject json, String userListKey) throws JSONException  {
		JSONArray users = json.getJSONArray(userListKey);
		List<UserProfile> userProfiles = new ArrayList<UserProfile>(users.length());
		for (int index = 0; index < users.length(); index++) {
			JSONObject user = users.getJSONObject(index);
			userProfiles.add(buildUserProfile(user));
		}
		return userProfiles;
	}
	
	/**
	 * Both fields go through toString, so a blank or "null" token or permalink becomes null rather
	 * than an empty string.
	 */
	public static AuthToken buildAuthToken(JSONObject json) throws JSONException {
		return new AuthTokenImpl(toString(json, "auth_token"),
				toString(json, "permalink"));
	}
	
	/**
	 * Reads the camelCase field names; buildUserProfileBasic reads the snake_case form of the same
	 * record. Only "gender" is read with getString, so it is the one field whose absence throws.
	 * Absent Integer fields become null, absent int counts become 0 and absent flags become false.
	 * "lastLogin" is taken as epoch seconds through toDate, not as an ISO date.
	 */
	public static UserProfile buildUserProfile(JSONObject json) throws JSONException {
		return new UserProfileImpl(toInteger(json,"id"), toString(json,"username"), 
				toString(json, "permalink"), toInteger(json,"age"), 
				Gender.get(json.getString("gender")), 
				toString(json,"summary"), toString(json, "searchingFor"),
				toURI(json, "url"), toURI(json, "profilePicture"),
				toInteger(json, "profile_picture_id"), toDate(json, "lastLogin"),
				toString(json, "city"), toString(json, "countryCode"), 
				toString(json, "postcode"), 
				
				toDouble(json,"distanceFromCurrentLocation"),
				
				toString(json, "flirtSignal"),
				toBoolean(json, "onlineStatus"), toBoolean(json, "onlineToChat"),
				toBoolean(json, "favorite"), toBoolean(json, "blocked"), 
				toBoolean(json, "matched"),
				buildPhotoCount(json, "photos"),
				toInt(json, "fb_friends_count"),
				buildSharedCounter(json, "passions"),
				buildTargetGenderFromInt(json));
	}
	
	/**
	 * Counts entries without reading them. An absent key gives 0, but a key present with a
	 * non-array value makes getJSONArray throw.
	 */
	public static int buildPhotoCount(JSONObject json, String photosKey) throws JSONException {
		int result = 0;
		if (json.has(photosKey)) {			
			JSONArray photoArray = json.getJSONArray(photosKey);
			result = photoArray.length();
		}
		return result;
	}
	
	/**
	 * Returns null when the block is absent. Inside it, a missing "count" or "shared_count" reads
	 * as 0.
	 */
	public static SharedCounter buildSharedCounter(JSONObject json, String passionsKey) 
			throws JSONException {
		SharedCounter result = null;
		if (json.has(passionsKey)) {
			JSONObject sharedPassions = json.getJSONObject(passionsKey);
			result = new SharedCounterImpl(
				toInt(sharedPassions, "count"), 
				toInt(sharedPassions, "shared_count"));
		}
		return result;
	}
	
	/**
	 * Maps the codes "0", "1" and "2" to FEMALE, MALE and BOTH. The value is trimmed by toString
	 * first, so " 1 " still gives MALE. Any other code, or an absent key, gives null.
	 */
	private static TargetGender buildTargetGenderFromInt(JSONObject json)
			throws JSONException {
		
		if (json.has("lookingForGender")) {
			String valueStr = toString(json, "lookingForGender");
			
			if ("0".equalsIgnoreCase(valueStr)) {
				return TargetGender.FEMALE;
			} else if ("1".equalsIgnoreCase(valueStr)) {
				return TargetGender.MALE;
			} else if ("2".equalsIgnoreCase(valueStr)) {
				return TargetGender.BOTH;
			}
		}
		 
		return null;
	}
		
	public static MyProfile buildMyProfile(JSONObject json) throws JSONException {
		JSONObject coordinatesJson = null;
		if (json.has("coordinates")) {
			coordinatesJson = json.getJSONObject("coordinates");
		}
		return new MyProfileImpl(buildUserProfileDetail(json),
				toBoolean(json, "validSubscription"),
				buildFacebookAuthInfo(json),
				toDouble(coordinatesJson, "latitude"), 
				toDouble(coordinatesJson, "longitude")); 
	}
	
	/**
	 * Builds the base profile from the same object, so one JSON record must carry both the summary
	 * and the detail fields. The "interests" object and its four arrays, and the "photos" array,
	 * are required here, unlike in buildUserProfile.
	 */
	public static UserProfileDetail buildUserProfileDetail(JSONObject json) throws JSONException  {
		return new UserProfileDetailImpl(buildUserProfile(json), 
				toInteger(json,"height"), toInteger(json,"weight"), 
				BodyType.get(toInteger(json, "bodyType")), 
				EyeColor.get(toInteger(json, "eyeColor")), 
				HairColor.get(toInteger(json, "hairColor")), 
				Religion.get(toInteger(json, "religiousView")),
				MaritalStatus.get(toInteger(json, "maritalStatus")),
				SmokingHabit.get(toInteger(json, "smoker")),
				Kids.get(toInteger(json, "kids")),
				ZodiacSign.get(toInteger(json, "zodiacSign")),
				Piercing.get(toArrayOfInteger(json, "interests", "piercings")), 
				LookingFor.get(toArrayOfInteger(json, "interests", "looking_for_activities")),
				Education.get(toInteger(json, "education")),
				Ethnicity.get(toInteger(json, "ethnicity")),
				ExercisingHabit.get(toInteger(json, "exercisingHabit")),
				Tattoo.get(toArrayOfInteger(json, "interests", "tattoos")),
				DrinkingHabit.get(toInteger(json, "drinkingHabit")),
				KnownLanguage.get(toArrayOfInteger(json, "interests", "known_languages")),								
				toString(json, "occupation") ,
				buildUserPhotoCount(json), buildReceivedVirtualGifts(json, "received_gifts"),
				buildOpenQuestionAnswers(json));
	}
	
	/**
	 * Unlike buildPhotoCount, "photos" is required here and its absence throws JSONException.
	 */
	public static int buildUserPhotoCount(JSONObject json) throws JSONException {
		JSONArray photosJson = json.getJSONArray("photos");
		return photosJson.length();
	}
	
	/**
	 * The permalink comes from the caller, normally the photo author's, because the photo JSON
	 * itself is not read for an owner.
	 */
	public static UserPhoto buildUserPhoto(String permalink, JSONObject json) throws JSONException {
		String uriKey = "url";
		// "file_path" takes precedence over "url" when present
		if (json.has("file_path")) {
			uriKey = "file_path";
		} 
		return new UserPhotoImpl(permalink, 
				toURI(json, uriKey),
				toInteger(json, "id"),
				toString(json, "caption"),
				ModerationState.get(toString(json, "moderation_state")));
	}
	
	public static Favorited buildFavorited(JSONObject json) throws JSONException {
		return new FavoritedImpl(toBoolean(json, "matched")); 
	}
	
	
	public static SiteContent buildSiteContent(JSONObject json) throws JSONException {
		return new SiteContentImpl(toString(json, "key"),
				toString(json, "title"), toString(json, "content"));
	}

	/**
	 * Reads the list from "conversations" when that key exists, else from "messages"; with
	 * neither, getJSONArray throws. Messages are sorted with MessageImpl.BY_NEWEST_COMPARATOR
	 * before wrapping. The top-level pagination and constraints come from the same reply object.
	 */
	public static Conversations buildUserInbox(String inboxOwnerPermalink, JSONObject json) 
			throws JSONException {
		List<Message> messages = new ArrayList<Message>();
		JSONArray _messages = json.has("conversations") 
				? json.getJSONArray("conversations")
				: json.getJSONArray("messages");
		for (int messageIndex = 0; messageIndex < _messages.length(); messageIndex++) {
			JSONObject message = _messages.getJSONObject(messageIndex);
			messages.add(buildUserInboxMessage(inboxOwnerPermalink, message));
		}
		Collections.sort(messages,
				MessageImpl.BY_NEWEST_COMPARATOR);
		return new ConversationsImpl(buildPagination(json), messages, buildUserInboxMessageConstraints(json));
	}
		
	/**
	 * An item may wrap its fields in a "message" object or hold them directly. A missing or null
	 * "type" becomes MessageType.MESSAGE. Constraints are read from the outer item, not from the
	 * inner "message" object. inboxOwnerPermalink must not be null, or equals throws.
	 */
	public static Message buildUserInboxMessage(String inboxOwnerPermalink, JSONObject message) 
			throws JSONException {
		JSONObject _message = message.has("message") ? message.getJSONObject("message") : message;
		MessageType type = _message.isNull("type") ? MessageType.MESSAGE : MessageType.get(_message.getString("type"));
		Message result = new MessageImpl(toInteger(_message, "id"),
				toParseDate(_message, "created_at"), 
				toBoolean(_message, "deleted_by_recipient"),
				toBoolean(_message, "deleted_by_sender"),
				toString(_message, "recipient_permalink"), 
				toString(_message, "sender_permalink"),
				toBoolean(_message, "start_of_conversation"),
				toString(_message,"text"),
				toBoolean(_message,"unread"),
				type,
				toURI(_message, "image_url"),
				buildUserInboxMessageConstraints(message));
		
		// A message the inbox owner sent is marked read, so the owner's own outgoing messages
		// never count as unread.
		if (inboxOwnerPermalink.equals(result.getSenderPermalink())) {
			result.markAsRead();
		}
		// The other party uses the snake_case basic profile layout, with no summary or distance.
		if (_message.has("interlocutor")) {
			JSONObject interlocutorJson = _message.getJSONObject("interlocutor");
			UserProfile interlocutor = buildUserProfileBasic(interlocutorJson);
			result.setOtherUserProfile(interlocutor);
		}
		return result;
	}
	
	/**
	 * Gives null when "constraints" is absent or JSON null. Inside it, "action" is read with
	 * getString and must be present, while "cost" and "remaining" may be null.
	 */
	private static MessageConstraints buildUserInboxMessageConstraints(JSONObject json)
			throws JSONException {
		MessageConstraints result = null;
		if (json.has("constraints") && !json.isNull("constraints") ) {
			JSONObject constraints = json.getJSONObject("constraints");
			result = new MessageConstraintsImpl(
					toInteger(constraints, "cost"),  
					MessageConstraintsAction.get(constraints.getString("action")), 
					toInteger(constraints, "remaining"));
		}
		return result;
	}

	/**
	 * The nested path settings.user and settings.notifications.email / .mobile must all exist, or
	 * getJSONObject throws. Each notification switch reads false when absent. "weekly_matches" and
	 * "external_mail" are read only from the email block.
	 */
	public static UserSettings buildUserSettings(JSONObject json) throws JSONException {
		JSONObject settings = json.getJSONObject("settings");
		JSONObject user = settings.getJSONObject("user");
		JSONObject notifications = settings.getJSONObject("notifications");
		JSONObject email_notifications = notifications.getJSONObject("email");
		JSONObject mobile_notifications = notifications.getJSONObject("mobile");
		return new UserSettingsImpl(
			toString(user, "email"),
			toBoolean(email_notifications,"new_message"),
			toBoolean(mobile_notifications,"new_message"),
			toBoolean(email_notifications, "new_visitor"),
			toBoolean(mobile_notifications, "new_visitor"),
			toBoolean(email_notifications, "comment_photo"),
			toBoolean(mobile_notifications, "comment_photo"),
			toBoolean(email_notifications, "love_photo"),
			toBoolean(mobile_notifications, "love_photo"),
			toBoolean(email_notifications, "hottie_online"),
			toBoolean(mobile_notifications, "hottie_online"),
			toBoolean(email_notifications, "hottie_profile_update"),
			toBoolean(mobile_notifications, "hottie_profile_update"),
			toBoolean(email_notifications, "weekly_matches"),
			toBoolean(email_notifications, "external_mail") );
	}

	/**
	 * Reads the snake_case layout used for embedded authors, lovers and interlocutors. Summary,
	 * searchingFor, url, distance and flirtSignal are passed as null, and blocked is always false,
	 * because this layout is not read for them.
	 */
	private static UserProfile buildUserProfileBasic(JSONObject json) throws JSONException {
		return new UserProfileImpl(toInteger(json,"id"), toString(json,"username"), 
				toString(json, "permalink"), toInteger(json,"age"), 
				Gender.get(json.getString("gender")), 
				null, 
				null, null,
				toURI(json, "profile_picture"), 
				toInteger(json, "profile_picture_id"),
				toDate(json, "last_login"),
				toString(json, "city"), 
				toString(json,"country_code"), 
				toString(json, "postcode"), 
				
				null,
				null,
				toBoolean(json,"online_status"), toBoolean(json,"online_to_chat"),
				toBoolean(json, "favorite"), false, 
				toBoolean(json, "matched"),
				buildPhotoCount(json, "photos"),
				toInt(json, "fb_friends_count"),
				buildSharedCounter(json, "passions"), 
				buildTargetGenderFromInt(json)); 
	}
	
	/**
	 * Rethrows any JSONException unchecked, so callers need no throws clause. "status" is required
	 * in both branches. A "detail" object selects the longer constructor, which also carries
	 * duration and credit cost. Example: {"status":{"active":true,"remaining_seconds":90}} uses
	 * the three-argument form with constraints null.
	 */
	public static BrowseSecretlyState buildBrowseSecretlyState(JSONObject json)  {
		try {

			BrowseSecretlyConstraints constraints = null;
			if (json.has("constraints") && !json.isNull("constraints") ){
				JSONObject constr = json.getJSONObject("constraints");
				constraints = new BrowseSecretlyConstraintsImpl(toInteger(constr, "duration_minutes"), 
																	toInteger(constr, "cost"), 
																	BrowseSecretlyConstraintsAction
																			.get(toString(constr, "action")));
			}

			return (json.has("detail")) ? 
					new BrowseSecretlyStateImpl(toInteger(json.getJSONObject("detail"), "duration_minutes"),
												toInteger(json.getJSONObject("detail"), "credits_required"),							
												toBoolean(json.getJSONObject("status"), "active"),
												toInteger(json.getJSONObject("status"), "remaining_seconds"),
												constraints)
					:
						new BrowseSecretlyStateImpl(toBoolean(json.getJSONObject("status"), "active"),
						toInteger(json.getJSONObject("status"), "remaining_seconds"),
						constraints);
		} catch (JSONException ex) {
			throw new  RuntimeException("Deserialization fail", ex);
		} 

	}

	public static CreditsDetails buildFreemiumCreditsDetails(JSONObject json) throws JSONException {
		// The subscription flag is true whenever the key exists, whatever its value, even JSON
		// null.
		CreditsDetailsImpl creditsDetails = new CreditsDetailsImpl(json.has("subscription"));
		JSONArray wrapper = json.getJSONArray("credits_details");
		for (int i = 0; i < wrapper.length(); i++) {
			JSONObject detail = wrapper.getJSONObject(i);
			creditsDetails.addDetail(buildFreemiumCreditsDetail(detail));
		}
		return creditsDetails;
	}

	/**
	 * "action" and "goal" are upper-cased through StringUtils. A missing value stays null rather
	 * than becoming an empty string.
	 */
	public static CreditsDetail buildFreemiumCreditsDetail(JSONObject json) throws JSONException {
		return new CreditsDetailImpl(toInteger(json, "id"),
											toUpperCaseString(json, "action"), 
											toUpperCaseString(json, "goal"), 
											toBoolean(json, "achieved"), 
											ActionType.get(toString(json, "action_type")), 
											toInteger(json, "credits"),
											toInteger(json, "duration"), 
											toInteger(json, "trigger_count"));
	}

	/**
	 * Keeps only image posts. Approved images are kept for everyone, pending ones only when their
	 * author's permalink equals the token's, and images in any other state are dropped. Sorting
	 * happens after filtering, and pagination comes from the top-level reply.
	 */
	public static Posts buildPosts(AuthToken authToken, JSONObject json) throws JSONException {
		List<Post> posts = new ArrayList<Post>();
		JSONArray listOfPost = json.getJSONArray("posts");
		for (int i = 0; i < listOfPost.length(); i++ ) {
			JSONObject postJson = listOfPost.getJSONObject(i);
			Post post = buildPost(postJson);

			if (post.isImageType()) {
				/**
				 * Show moderated photos.
				 * In case of "pending", it is visible only to the photo's owner 
				 */                    
				if (post.getImage().getModerationState().isPending()) {
					if (post.getImage().isAuthor(authToken.getPermalink())) {
						posts.add(post);
					}
				} else if (post.getImage().getModerationState().isApproved()) {
					posts.add(post);
				}
			}
		}
		
		Collections.sort(posts, PostsImpl.BY_NEWEST_COMPARATOR);
		return new PostsImpl(buildPagination(json), posts);
	}
	
	/**
	 * Accepts a post either wrapped in "post" or given directly. "author" and "tags" are required.
	 * A photo is built only when object_type equals "Image" ignoring case; for other types it
	 * stays null.
	 */
	public static Post buildPost(JSONObject json) throws JSONException {
		JSONObject postJson = json;
		if (postJson.has("post")){
			postJson = postJson.getJSONObject("post");
		}
				
		UserProfile author = buildUserProfileBasic(postJson.getJSONObject("author"));
		String object_type = toString(postJson, "object_type");
		
		UserPhoto photo = null;
		if ("Image".equalsIgnoreCase(object_type)) {
			JSONObject photoJson = postJson.getJSONObject("object");
			photo = buildUserPhoto(author.getPermalink(), photoJson);
		}
		return new PostImpl(toInteger(postJson, "id"), 
				author, 
				object_type, 
				photo,
				toParseDate(postJson, "created_at"),
				toInt(postJson, "lovings_count"),
				toBoolean(postJson, "loved_by_current_user"),
				toInt(postJson, "comments_count"),
				buildTags(postJson)
				); 
	}
	
	/**
	 * Comments are sorted with PostCommentImpl.BY_OLDEST_FIRST_COMPARATOR, unlike the newest-first
	 * comparators used for posts and loves.
	 */
	public static PostComments buildPostComments(JSONObject json) throws JSONException {
		List<PostComment> postComments = new ArrayList<PostComment>();
		JSONArray comments = json.getJSONArray("comments");
		for (int i = 0; i < comments.length(); i++) {
			JSONObject commentJson = comments.getJSONObject(i);
			postComments.add(buildPostComment(commentJson));
		}
		Collections.sort(postComments, PostCommentImpl.BY_OLDEST_FIRST_COMPARATOR);
		return new PostCommentsImpl(buildPagination(json), postComments);
	}

	/**
	 * "author" is required and read with the snake_case basic profile layout. The id is a plain
	 * int, so an absent id reads as 0.
	 */
	public static PostComment buildPostComment(JSONObject json) throws JSONException {
		UserProfile author = buildUserProfileBasic(json.getJSONObject("author"));
		return new PostCommentImpl(toInt(json, "id"), 
				toString(json, "text"),
				author, 
				toParseDate(json, "created_at"));
	}
	
	/**
	 * Each entry's "lover" is required. The list is sorted with PostLoveImpl.BY_NEWEST_COMPARATOR
	 * before being wrapped.
	 */
	public static PostLoves buildPostLoves(JSONObject json) throws JSONException {
		List<PostLove> postLoves = new ArrayList<PostLove>();
		JSONArray loves = json.getJSONArray("loves");
		for (int i = 0; i < loves.length(); i++) {
			JSONObject loveJson = loves.getJSONObject(i);
			postLoves.add(buildPhotoLove(loveJson));
		}
		Collections.sort(postLoves, PostLoveImpl.BY_NEWEST_COMPARATOR);
		return new PostLovesImpl(buildPagination(json), postLoves);
	}
	
	public static PostLove buildPhotoLove(JSONObject json) throws JSONException {
		UserProfile lover = buildUserProfileBasic(json.getJSONObject("lover"));
		return new PostLoveImpl(toInt(json, "id"), 
				lover, 
				toParseDate(json, "loved_at"));
	}
	
	/**
	 * Duplicates are dropped using Tag equality, keeping the first occurrence and the array order.
	 * Pagination is read from the object holding "tags", and is null when that object has no
	 * "results" block.
	 */
	public static Tags buildTags(JSONObject json) throws JSONException {
		List<Tag> tagList = new ArrayList<Tag>();
		JSONArray listTag = json.getJSONArray("tags");
		
		for (int idx = 0; idx < listTag.length(); idx++) {
			Tag tag = buildTag(listTag.getJSONObject(idx));
			
			if (!tagList.contains(tag)) {
				tagList.add(tag);
			}
		}
		return new TagsImpl(buildPagination(json), tagList);
	}
	
	public static Tag buildTag(JSONObject json) throws JSONException {
		return new TagImpl(toInt(json, "id"), 
				toString(json, "key"), 
				toString(json, "title"),
				TagType.get(toString(json, "type"))
				);		
	}
	
	/**
	 * The products array is read from the "users" key of the reply.
	 */
	public static SkuProducts buildSkuProducts(JSONObject json) throws JSONException {
		List<SkuProduct> list = new ArrayList<SkuProduct>();
		JSONArray wrapper = json.getJSONArray("users");
		for (int i = 0; i < wrapper.length(); i++) {
			JSONObject skuProduct = wrapper.getJSONObject(i);
			list.add(buildSkuProduct(skuProduct));
		}
		return new SkuProductsImpl(list);
	}
	
	private static SkuProduct buildSkuProduct(JSONObject json) throws JSONException {
		return new SkuProductImpl(
				toString(json, "product_no"),
				toDouble(json, "price"),
				toString(json, "currency_string"),
				toString(json, "duration"),
				PayoutType.get(toString(json, "payout_type")));
	}

	/**
	 * Notifications without an interacting user are left out of the list, so the list can be
	 * shorter than the array.
	 */
	public static InAppNotifications buildInAppNotifications(JSONObject json) 
									throws JSONException {
		
		List<InAppNotification> list = new ArrayList<InAppNotification>();
		JSONArray wrapper = json.getJSONArray("in_app_notifications");
		for (int i = 0; i < wrapper.length(); i++) {
			JSONObject note = wrapper.getJSONObject(i);
			InAppNotification inAppNotification = buildInAppNotification(note);
			if (inAppNotification.getInteractUser() != null) {
				list.add(buildInAppNotification(note));
			}
			
		}	
		return new InAppNotificationsImpl(buildPagination(json), list);
	}
	
	/**
	 * "interact_user" is optional and gives null when absent or JSON null. A missing "count"
	 * defaults to 1, not 0. The text comes from "text" when that key exists, else from
	 * "description".
	 */
	private static InAppNotification buildInAppNotification(JSONObject json) 
									throws JSONException {
		
		UserProfileBasic interactUserInfo = null;
		if (json.has("interact_user") && 
				!json.isNull("interact_user")) {
			
			interactUserInfo = 
				buildUserProfileBasic(json.getJSONObject("interact_user"));
		}
		return new InAppNotificationImpl(toInt(json, "id"),
						toParseDate(json, "updated_at"),
						InAppNotificationType.get(toString(json, "notification_type")),
						toBoolean(json, "read"),
						interactUserInfo,
						toInteger(json, "interact_object_id"),
						toString(json, "interact_object_type"),
						(json.has("count"))? toInteger(json, "count") : 1,
						toString(json, "text", "description"));
	}

    /**
     * "remaining" stays null when "constraints" is absent or JSON null. A non-object value there
     * fails the cast with ClassCastException.
     */
    public static PassionMatchProfiles buildPassionMatchProfiles(JSONObject json) throws JSONException {
        JSONArray users = json.getJSONArray("users");
        List<PassionMatchProfile> profiles = new ArrayList<PassionMatchProfile>(users.length());
        for (int index = 0; index < users.length(); index++) {
            JSONObject user = users.getJSONObject(index);
            profiles.add(buildPassionMatchProfile(user));
        }
        
		Integer constraintsRemaining = null;
		if ((json.has("constraints")) && !json.isNull("constraints")) {
		    	JSONObject constraints = (JSONObject) json.get("constraints");
		    	constraintsRemaining = toInteger(constraints, "remaining");
		}
        return new PassionMatchProfilesImpl(profiles, constraintsRemaining);
    }
    
    /**
     * Counts default to 0 when absent. "gender" is required through getString, as in the other
     * profile builders.
     */
    public static PassionMatchProfile buildPassionMatchProfile(JSONObject json) throws JSONException {
        return new PassionMatchProfileImpl(toInteger(json, "id"),
                toString(json, "username"),
                toString(json, "permalink"),
                toInteger(json, "age"),
                Gender.get(json.getString("gender")),
                toURI(json, "profile_picture"),
                toInteger(json, "profile_picture_id"),
                toString(json, "city"),
                toString(json, "country_code"),
                toDouble(json, "distanceFromCurrentLocation"),               
                toBoolean(json, "liked_me"),
                toInt(json, "photos_count"),
                toInt(json, "shared_passions_count"),
                toInt(json, "shared_fb_friends_count"));
    }

    /**
     * "photos", "shared_passions" and "shared_fb_friends" must all be present, or the matching
     * helper throws.
     */
    public static PassionMatchProfileDetails buildPassionMatchProfileDetails(JSONObject json) throws JSONException {
        return new PassionMatchProfileDetailsImpl(buildPassionMatchProfilePhotos(json),
                buildPassionMatchProfileSharedPassions(json),
                buildPassionMatchProfileSharedFriends(json));
    }

    /**
     * Each photo URL is wrapped in an ImageUri; an absent "url" passes null into that wrapper.
     */
    private static List<PhotoDetail> buildPassionMatchProfilePhotos(JSONObject json) throws JSONException {
        List<PhotoDetail> photos = new ArrayList<PhotoDetail>();
        JSONArray jsonPhotos = json.getJSONArray("photos");
        for (int index = 0; index < jsonPhotos.length(); index++) {
            JSONObject jsonPhoto = jsonPhotos.getJSONObject(index);
            photos.add(new PhotoDetailImpl(toInteger(jsonPhoto, "id"), new ImageUri(toURI(jsonPhoto, "url"))));
        }
        return photos;
    }

    /**
     * Each entry keeps its id, name and fb_like_id; any absent field becomes null.
     */
    private static List<SharedPassion> buildPassionMatchProfileSharedPassions(JSONObject json) throws JSONException {
        List<SharedPassion> sharedPassions = new ArrayList<SharedPassion>();
        JSONArray jsonSharedPassions = json.getJSONArray("shared_passions");
        for (int index = 0; index < jsonSharedPassions.length(); index++) {
            JSONObject jsonSharedPassion = jsonSharedPassions.getJSONObject(index);
            sharedPassions.add(new SharedPassionImpl(toInteger(jsonSharedPassion, "id"),
                    toString(jsonSharedPassion, "name"),
                    toString(jsonSharedPassion, "fb_like_id")));
        }
        return sharedPassions;
    }

    /**
     * Friends are identified by the "fb_user_id" string; no profile lookup is made.
     */
    private static List<SharedFriend> buildPassionMatchProfileSharedFriends(JSONObject json) throws JSONException {
        List<SharedFriend> sharedFriends = new ArrayList<SharedFriend>();
        JSONArray jsonSharedFriends = json.getJSONArray("shared_fb_friends");
        for (int index = 0; index < jsonSharedFriends.length(); index++) {
            JSONObject jsonSharedFriend = jsonSharedFriends.getJSONObject(index);
            sharedFriends.add(new SharedFriendImpl(toString(jsonSharedFriend, "fb_user_id"),
                    toString(jsonSharedFriend, "name")));
        }
        return sharedFriends;
    }
    
    /**
     * "virtual_gifts" is required, and entries keep the server's order.
     */
    public static VirtualGifts buildVirtualGifts(JSONObject json) throws JSONException {
		List<VirtualGift> virtualGifts = new ArrayList<VirtualGift>();
		JSONArray jsonGifts = json.getJSONArray("virtual_gifts");
		for (int index = 0; index < jsonGifts.length(); index++) {
			JSONObject jsonGift = jsonGifts.getJSONObject(index);
			virtualGifts.add(buildVirtualGift(jsonGift));
		}
		return new VirtualGiftsImpl(virtualGifts);
    }
    
    private static VirtualGift buildVirtualGift(JSONObject json) throws JSONException {
    	return new VirtualGiftImpl(toInteger(json, "id"), 
    			toURI(json, "image_url"),
    			toInteger(json, "credits"),     			
    			toString(json, "description"));
    }
    
    /**
     * An absent key gives an empty list, not null, so profiles without gifts still get a usable
     * list.
     */
    private static List<ReceivedVirtualGift> buildReceivedVirtualGifts(JSONObject json, String key)
    		throws JSONException {
    	List<ReceivedVirtualGift> gifts = new ArrayList<ReceivedVirtualGift>();
    	if (json.has(key)) {
    		JSONArray jsonGifts = json.getJSONArray(key);
    		for (int index = 0; index < jsonGifts.length(); index++) {
    			JSONObject jsonGift = jsonGifts.getJSONObject(index);
    			gifts.add(buildReceivedVirtualGift(jsonGift));
    		}
    	}
    	return gifts;
    }
    
    /**
     * "count" is the first constructor argument here; an absent count becomes null.
     */
    private static ReceivedVirtualGift buildReceivedVirtualGift(JSONObject json) throws JSONException {
    	return new ReceivedVirtualGiftImpl(toInteger(json, "count"), 
    						toInteger(json, "id"), 
    						toString(json, "description"), 
    						toURI(json, "image_url"));
    }
	
	/**
	 * "ice_breakers" is required, and each entry is read in the same id, image, credits,
	 * description layout as a virtual gift.
	 */
	public static IceBreakers buildIceBreakers(JSONObject json) throws JSONException {
		List<IceBreaker> iceBreakers = new ArrayList<IceBreaker>();
		JSONArray jsonIceBreakers = json.getJSONArray("ice_breakers");
		for (int index = 0; index < jsonIceBreakers.length(); index++) {
			JSONObject jsonIceBreaker = jsonIceBreakers.getJSONObject(index);
			iceBreakers.add(buildIceBreaker(jsonIceBreaker));
		}
		return new IceBreakersImpl(iceBreakers);
	}

	private static IceBreaker buildIceBreaker(JSONObject json) throws JSONException {
		return new IceBreakerImpl(toInteger(json, "id"), toURI(json, "image_url"), toInteger(json, "credits"), toString(json, "description"));
	}

	/**
	 * "fb_friends" is required; each entry keeps only the id and name.
	 */
	public static Friends buildFriends(JSONObject json) throws JSONException {
		List<Friend> friends = new ArrayList<Friend>();
		JSONArray jsonFriends = json.getJSONArray("fb_friends");
		for (int index = 0; index < jsonFriends.length(); index++) {
			JSONObject jsonFriend = jsonFriends.getJSONObject(index);
			friends.add(buildFriend(jsonFriend));
		}
		return new FriendsImpl(friends);
	}

	private static Friend buildFriend(JSONObject json) throws JSONException {
		return new FriendImpl(toString(json, "fb_user_id"), toString(json, "name"));
	}

	/**
	 * "passions" is required. Each entry's "type" is read with getString in buildPassion, so its
	 * absence throws.
	 */
	public static Passions buildPassions(JSONObject json) throws JSONException {
		List<Passion> passions = new ArrayList<Passion>();
		JSONArray jsonPassions = json.getJSONArray("passions");
		for (int index = 0; index < jsonPassions.length(); index++) {
			JSONObject jsonPassion = jsonPassions.getJSONObject(index);
			passions.add(buildPassion(jsonPassion));
		}
		return new PassionsImpl(passions);
	}

	private static Passion buildPassion(JSONObject json) throws JSONException {
		return new PassionImpl(toInteger(json, "id"), toString(json, "name"),
				toString(json, "fb_like_id"), toString(json, "category"), PassionType
						.get(json.getString("type")));
	}
	
	/**
	 * Returns null unless "fb_auth_infos" exists and its "has_access_token" is true. That flag is
	 * read with getBoolean, so a missing flag throws.
	 */
	private static FacebookAuthInfo buildFacebookAuthInfo(JSONObject json) throws JSONException {
		if (json.has("fb_auth_infos")) {
			JSONObject fbJson = json.getJSONObject("fb_auth_infos"); 
			if (fbJson.getBoolean("has_access_token")) {
				return new FacebookAuthInfoImpl(toString(fbJson, "permissions"));
			}
		}
		return null;
	}
	
	/**
	 * An absent "profileAnswers" gives an empty list.
	 */
	private static List<OpenQuestionAnswer> buildOpenQuestionAnswers(JSONObject json) 
			throws JSONException {
		List<OpenQuestionAnswer> answers = new ArrayList<OpenQuestionAnswer>();
		if (json.has("profileAnswers")) {
			JSONArray answersJson = json.getJSONArray("profileAnswers");
			for (int index = 0; index < answersJson.length(); index++) {
				JSONObject answerJson = answersJson.getJSONObject(index);
				answers.add(buildOpenQuestionAnswer(answerJson));
			}
		}
		return answers;
	}
	
	private static OpenQuestionAnswer buildOpenQuestionAnswer(JSONObject json)
			throws JSONException {
		return new OpenQuestionAnswerImpl(toInteger(json, "id"),
				toInteger(json, "profile_question_id"), 
				toString(json, "question"),
				toString(json, "answer"));
	}
	
	/**
	 * Central string normaliser that every other converter goes through. A null object, an absent
	 * key or JSON null gives null, since isNull is true for absent keys. Blank text or "null" in
	 * any case also gives null; anything else is trimmed. Example: "  Paris " becomes "Paris", and
	 * "NULL" becomes null.
	 */
	private static String toString(JSONObject json, String key) throws JSONException  {
		String result = null;
		if (json != null && !json.isNull(key)) {
			String _result = json.getString(key);
			if (_result != null 
					&& _result.trim().length() != 0
					&& !_result.equalsIgnoreCase("null")) {
				result = _result.trim();
			}
		}
		return result;
	}

	/**
	 * The first key that exists wins, even when its value normalises to null. Example:
	 * {"text":null,"description":"x"} gives null, because "description" is never reached.
	 */
	private static String toString(JSONObject json, String... keys) throws JSONException {
		String result = null;
		for (String key : keys) {
			if (json.has(key)) {
				result = toString(json, key);
				break;
			}
		}
		return result;
	}
	
	private static String toUpperCaseString(JSONObject json, String key) throws JSONException {
		String _result = toString(json, key);
		return (_result == null) ? null : StringUtils.toUpperCase(_result);
	}

	/**
	 * Absent values read as 0. Text that is not a whole number, such as "3.5", throws the
	 * unchecked NumberFormatException, not JSONException.
	 */
	private static int toInt(JSONObject json, String key) throws JSONException {
		int result = 0;
		String _result = toString(json, key);
		if (_result != null) {
			result = Integer.parseInt(_result);
		}
		return result;
	}
	
	/**
	 * Same parsing as toInt, but an absent value stays null so callers can tell missing from zero.
	 */
	private static Integer toInteger(JSONObject json, String key) throws JSONException {
		Integer result = null;
		String _result = toString(json, key);
		if (_result != null) {
			result = Integer.parseInt(_result);
		}
		return result;
	}

	/**
	 * Absent values stay null. Non-numeric text throws NumberFormatException.
	 */
	private static Double toDouble(JSONObject json, String key)
			throws JSONException {
		Double result = null;
		String _result = toString(json, key);
		if (_result != null) {
			result = Double.parseDouble(_result);
		}
		return result;
	}

	/**
	 * For fields sent as epoch seconds, not ISO text; absent or non-numeric values give null.
	 */
	private static Date toDate(JSONObject json, String key) throws JSONException {
		Date result = null;
		String _result = toString(json, key);
		if (_result != null) {
			result = toDate(_result);
		}
		return result;
	}
	
	/**
	 * For fields sent as ISO 8601 text; an absent value gives null through parseDate.
	 */
	private static Date toParseDate(JSONObject json, String key) throws JSONException {
		return parseDate(toString(json, key));
	}
	
	/**
	 * Tries the shared formatter first, holding its lock, and falls back to ISO8601DateFormat only
	 * on ParseException. If both fail, the second error's message is rethrown as JSONException. A
	 * null input returns null without parsing.
	 */
	public static  Date parseDate(String dateStr) throws JSONException {
		Date result = null;
		try {
			if (dateStr != null) {
				synchronized (ISO8601_DATEFORMAT) {
					result = ISO8601_DATEFORMAT.parse(dateStr);
				}
			}
		} catch (ParseException ex) {
			try {
				result = new ISO8601DateFormat().parse(dateStr);
			} catch (ParseException ex1) {
				throw new JSONException(ex1.getMessage());
			}
		}
		return result;
	}
	
	/**
	 * Multiplies seconds by 1000 for Date's milliseconds. Example: "1330000000" becomes
	 * 1330000000000 ms. Text that is not a long gives null instead of an error.
	 */
	private static Date toDate(String epochTime) { // should be in second
		Date result = null;
		try {
			result = new Date(Long.parseLong(epochTime) * 1000);
		} catch (NumberFormatException ex) {
		}
		return result;
	}

	/**
	 * Absent and blank values read as false, through the normalised string.
	 */
	private static boolean toBoolean(JSONObject json, String key) throws JSONException {
		return toBoolean(toString(json, key));
	}
	
	/**
	 * Boolean.parseBoolean ignores case, so "TRUE" gives true, while "1", "yes" or any other text
	 * gives false.
	 */
	private static boolean toBoolean(String bool) {
		return (bool != null && bool.length() != 0) ? 
				Boolean.parseBoolean(bool) : false;
	}

	/**
	 * URI.create throws the unchecked IllegalArgumentException for malformed text. An absent value
	 * gives null.
	 */
	private static URI toURI(JSONObject json, String key) throws JSONException {
		URI result = null;
		String _result = toString(json, key);
		if (_result != null) {
			result = URI.create(_result);
		}
		return result;
	}

	/**
	 * Prefers "totalResults" over "total_results", and gives 0 when neither is present.
	 */
	private static int toTotalResults(JSONObject json)
			throws JSONException {
		int results = 0;
		if (json.has("totalResults")) {
			results = json.getInt("totalResults");
		} else if (json.has("total_results")) {
			results = json.getInt("total_results");
		}
		return results;
	}
	
	/**
	 * Both the outer object and the inner array are required. Each element must read as an int
	 * through getInt, or JSONException is thrown.
	 */
	private static List<Integer> toArrayOfInteger(JSONObject json, String objectKey, String key) 
			throws JSONException {
		List<Integer> ints = new ArrayList<Integer>();
		JSONObject interests = json.getJSONObject(objectKey);
		JSONArray array = interests.getJSONArray(key);
		for (int index = 0; index < array.length(); index++) {
			ints.add(array.getInt(index));
		}
		return ints;
	}

}
