/*
 * Implements the Api interface as a thin REST client. Each public method builds a form parameter
 * list, sends it through the injected HttpClientRequestProcessor to a /v1 JSON endpoint, and turns
 * the JSONObject reply into a domain object using the statically imported JsonDeserializer
 * builders. Each NameValuePair list is created by newParameters, which adds the locale and, for
 * signed-in calls, the auth token; most reads that return people or posts also add the image_style
 * field. HTTP failures are translated per method: 404 usually becomes ProfileNotFoundException,
 * 403 becomes ProfileBlockedException or a domain error, 422 becomes UnprocessableEntityException
 * carrying the server's entity errors, and most other failures become a RuntimeException wrapping
 * the cause. Methods that obtain a token then make a second call to load the signed-in user's
 * profile.
 */
package com.obnerio.ilove.api;

import static com.obnerio.ilove.api.JsonDeserializer.*;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.obnerio.ilove.api.blockages.BlockagesCriteria;
import com.obnerio.ilove.api.domain.GeoLocation;
import com.obnerio.ilove.api.domain.MyProfile;
import com.obnerio.ilove.api.domain.SiteContent;
import com.obnerio.ilove.api.domain.UserAttributes;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.UserProfileDetail;
import com.obnerio.ilove.api.domain.UserProfiles;
import com.obnerio.ilove.api.domain.UserProfilesImpl;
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
import com.obnerio.ilove.api.exception.ServiceUnavailableException;
import com.obnerio.ilove.api.exception.UnprocessableEntityException;
import com.obnerio.ilove.api.favorites.Favorited;
import com.obnerio.ilove.api.favorites.FavoritesCriteria;
import com.obnerio.ilove.api.login.AuthToken;
import com.obnerio.ilove.api.login.LoggedUser;
import com.obnerio.ilove.api.login.LoggedUserImpl;
import com.obnerio.ilove.api.net.HttpClientRequestProcessor;
import com.obnerio.ilove.api.net.exception.EntityErrors;
import com.obnerio.ilove.api.net.exception.HttpBadRequestException;
import com.obnerio.ilove.api.net.exception.HttpForbiddenException;
import com.obnerio.ilove.api.net.exception.HttpNotFoundException;
import com.obnerio.ilove.api.net.exception.HttpServiceUnavailableException;
import com.obnerio.ilove.api.net.exception.HttpUnprocessableEntityException;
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
import com.obnerio.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Guice keeps one instance per injector, so the single requestProcessor is shared by every caller.
 * The class keeps no per-call state outside local variables; each method performs one or two
 * independent requests.
 */
@Singleton
public class RestApiImpl implements Api {

	/**
	 * Set by Guice field injection after the constructor has run, and dereferenced by every
	 * endpoint method. An instance created with new instead of through the injector therefore
	 * fails on its first request.
	 */
	@Inject
	private HttpClientRequestProcessor requestProcessor;
	
	/**
	 * Public no-argument constructor that Guice can use; it does nothing, and requestProcessor is
	 * still unset at this point.
	 */
	public RestApiImpl() {
	}

	/**
	 * The result depends on how the GET ends. A normal reply or an HttpNotFoundException both
	 * leave ok true, so a 404 still counts as the server being reachable.
	 * HttpServiceUnavailableException is rethrown as ServiceUnavailableException, and any other
	 * exception yields false.
	 */
	@Override
	public boolean ping() {
		boolean ok = true;
		try {
			requestProcessor.get("/v1/ping.json", newParameters());
		} catch (HttpNotFoundException ex) {
		} catch (HttpServiceUnavailableException ex) {
			// This is thrown from inside a catch block, so the later catch (Exception) does not
			// intercept it and it reaches the caller; a 503 is the one outcome reported by
			// exception rather than by the return value.
			throw new ServiceUnavailableException();
		} catch (Exception ex) {
			ok = false;
		}
		return ok;
	}

	/**
	 * Posts the username without an auth token. optBoolean defaults to false, so a reply that
	 * lacks is_unique reads as not unique instead of failing. Any transport or HTTP error is
	 * wrapped in RuntimeException.
	 */
	@Override
	public boolean uniqueUsername(String username) {
		try {
			List<NameValuePair> parameters = newParameters();
			parameters.add(new BasicNameValuePair("username", username));
			JSONObject response = requestProcessor.post("/v1/users/validate_unique_username.json", parameters);
			return response.optBoolean("is_unique", false);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Registration takes two requests. The registration post yields a token through
	 * buildAuthToken, and that token is then handed to authenticate, which makes a second request
	 * and builds the LoggedUser with the full profile. A 422 from the registration post becomes
	 * UnprocessableEntityException with the server's field errors.
	 */
	@Override
	public LoggedUser register(UserAttributes userAttributes) throws UnprocessableEntityException, AuthenticationException {
		try {
			List<NameValuePair> parameters = newParameters();
			// appendTo writes the attribute fields after the locale entry that newParameters
			// already placed first.
			userAttributes.appendTo(parameters);
			JSONObject response;
			// hasPremiumCode chooses between the two registration endpoints; both replies are
			// parsed the same way afterwards.
			if (userAttributes.hasPremiumCode()) {
				response = requestProcessor.post("/v1/users/jj_geo_register.json", parameters);
			} else {
				response = requestProcessor.post("/v1/users/geo_register.json", parameters);
			}
			AuthToken token = buildAuthToken(response);
			return authenticate(token);
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (org.apache.http.auth.AuthenticationException ex) {
			throw new AuthenticationException(ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * After the login post, the token's own permalink is passed to profileOf, which therefore
	 * takes its edit.json branch and builds the result with buildMyProfile; the MyProfile cast
	 * relies on that branch. Only an HTTP authentication failure on the login post becomes
	 * AuthenticationException. Anything thrown by profileOf falls to the generic clause and ends
	 * in RuntimeException.
	 */
	@Override
	public LoggedUser login(String username, String password) throws AuthenticationException {
		try {
			List<NameValuePair> parameters = newParameters();
			parameters.add(new BasicNameValuePair("username", username));
			parameters.add(new BasicNameValuePair("password", password));
			JSONObject response = requestProcessor.post("/v1/sessions/login.json", parameters);
			AuthToken authToken = buildAuthToken(response);
			// Passing the token's own permalink is what routes profileOf to the own-profile
			// endpoint; passing any other permalink would make the cast fail with
			// ClassCastException.
			LoggedUser loggedUser = new LoggedUserImpl(authToken, (MyProfile)profileOf(authToken, authToken.getPermalink()));
			return loggedUser;
		} catch (org.apache.http.auth.AuthenticationException ex) {
			throw new AuthenticationException(ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Uses the same login endpoint and the same profile follow-up as login, but identifies the
	 * user by fb_access_token and fb_permissions instead of username and password.
	 */
	@Override
	public LoggedUser loginWithFacebook(String token, String requiredPermissions) throws AuthenticationException {
		try {
			List<NameValuePair> parameters = newParameters();
			parameters.add(new BasicNameValuePair("fb_access_token", token));
			parameters.add(new BasicNameValuePair("fb_permissions", requiredPermissions));
			JSONObject response = requestProcessor.post("/v1/sessions/login.json", parameters);
			AuthToken authToken = buildAuthToken(response);
			LoggedUser loggedUser = new LoggedUserImpl(authToken, (MyProfile)profileOf(authToken, authToken.getPermalink()));
			return loggedUser;
		} catch (org.apache.http.auth.AuthenticationException ex) {
			throw new AuthenticationException(ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Validates an existing token by posting it to sessions/authenticate and builds the MyProfile
	 * from that same reply, so one request yields both. The caller's token is reused unchanged in
	 * the returned LoggedUser.
	 */
	@Override
	public LoggedUser authenticate(AuthToken authToken) throws AuthenticationException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.post("/v1/sessions/authenticate.json", parameters);
			LoggedUser loggedUser = new LoggedUserImpl(authToken, buildMyProfile(response));
			return loggedUser;
		} catch (org.apache.http.auth.AuthenticationException ex) {
			throw new AuthenticationException(ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Always requests the edit view of the token's own permalink, and a 404 is reported against
	 * that permalink.
	 */
	@Override
	public MyProfile myProfile(AuthToken authToken) throws ProfileNotFoundException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.get(String.format("/v1/users/%s/edit.json", authToken.getPermalink()), parameters);
			return buildMyProfile(response);
		} catch (HttpNotFoundException ex) {
			throw new ProfileNotFoundException(authToken.getPermalink(), ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Chooses the endpoint by comparing the token's permalink with the requested one, ignoring
	 * case. For example, a token for ABC asking for abc takes the own-profile edit.json route and
	 * returns a MyProfile, while other users come from users/<permalink>.json through
	 * buildUserProfileDetail. 404 and 403 map to ProfileNotFoundException and
	 * ProfileBlockedException, both carrying the requested permalink.
	 */
	@Override
	public UserProfileDetail profileOf(AuthToken authToken, String permalink) throws ProfileNotFoundException, ProfileBlockedException {
		try {
			UserProfileDetail userProfileDetail;
			List<NameValuePair> parameters = newParameters(authToken);
			addProfilePictureStyleParameter(parameters);
			boolean myProfileRequested = authToken.getPermalink().equalsIgnoreCase(permalink);
			if (myProfileRequested) {
				JSONObject response = requestProcessor.get(String.format("/v1/users/%s/edit.json", permalink), parameters);
				userProfileDetail = buildMyProfile(response);
			} else {
				JSONObject response = requestProcessor.get(String.format("/v1/users/%s.json", permalink), parameters);
				userProfileDetail = buildUserProfileDetail(response);
			}
			return userProfileDetail;
		} catch (HttpNotFoundException ex) {
			throw new ProfileNotFoundException(permalink, ex);
		} catch (HttpForbiddenException ex) {
			throw new ProfileBlockedException(permalink, ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public UserProfiles search(AuthToken authToken, SearchCriteria searchCriteria) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			// Each criteria entry is wrapped in a searches[...] key; an entry gender=f is sent as
			// searches[gender]=f.
			for (Entry<String, String> entry: searchCriteria.entrySet()) {
				parameters.add(new BasicNameValuePair("searches[" + entry.getKey() + "]", entry.getValue()));
			}
			addProfilePictureStyleParameter(parameters);
			// The image_style field is appended after the criteria, and the result list is read
			// from the reply's "users" key by buildSearchResult.
			JSONObject response = requestProcessor.post("/v1/searches.json", parameters);
			return buildSearchResult(response, "users");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Uses the same searches[key] encoding and the same "users" result key as search, but posts to
	 * the usernames search endpoint.
	 */
	@Override
	public UserProfiles searchByUsername(AuthToken authToken, UsernameSearchCriteria usernameSearchCriteria) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			for (Entry<String, String> entry: usernameSearchCriteria.entrySet()) {
				parameters.add(new BasicNameValuePair("searches[" + entry.getKey() + "]", entry.getValue()));
			}
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.post("/v1/searches/usernames.json", parameters);
			return buildSearchResult(response, "users");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Unlike the other list calls, this builds the list with buildUserProfiles and wraps it in
	 * UserProfilesImpl directly rather than going through buildSearchResult.
	 */
	@Override
	public UserProfiles visitors(AuthToken authToken) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.get("/v1/visitors.json", parameters);
			List<UserProfile> userProfiles = buildUserProfiles(response, "users");
			return new UserProfilesImpl(userProfiles);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

    /**
     * Criteria keys are sent exactly as given, without the searches[...] wrapping that search
     * uses; the results are read from the "favorite_users" key.
     */
    @Override
	public UserProfiles favorites(AuthToken authToken, FavoritesCriteria favoritesCriteria) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			for (Entry<String, String> entry: favoritesCriteria.entrySet()) {
				parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.get("/v1/favorites.json", parameters);
			return buildSearchResult(response, "favorite_users");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The target permalink is sent in the user_id field, and a 404 is reported as
	 * ProfileNotFoundException for that permalink.
	 */
	@Override
	public Favorited addToFavorites(AuthToken authToken, String permalink) throws ProfileNotFoundException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			parameters.add(new BasicNameValuePair("user_id", permalink));
			JSONObject response = requestProcessor.post("/v1/favorite.json", parameters);
			return buildFavorited(response);
		} catch (HttpNotFoundException ex) {
			throw new ProfileNotFoundException(permalink, ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Returns true whenever the DELETE completes. Every failure is raised as an exception, so
	 * false is never returned.
	 */
	@Override
	public boolean removeFromFavorites(AuthToken authToken, String permalink) throws ProfileNotFoundException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			parameters.add(new BasicNameValuePair("user_id", permalink));
			requestProcessor.delete("/v1/unfavorite.json", parameters);
			return true;
		} catch (HttpNotFoundException ex) {
			throw new ProfileNotFoundException(permalink, ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The block and report flags are always sent, each as "1" or "0". Report is "1" when at least
	 * one of reason or text is non-null, and each of those fields is added only when present. For
	 * example, block=true, reason "spam" and text null send block=1, report=1 and
	 * report_reason=spam, with no report_text.
	 */
	@Override
	public boolean block(AuthToken authToken, String permalink, boolean block, String reportReason, String reportText) throws ProfileNotFoundException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			parameters.add(new BasicNameValuePair("blockages[block]", block ? "1" : "0"));
			parameters.add(new BasicNameValuePair("blockages[report]", reportReason == null && reportText == null ? "0" : "1"));
			if (reportReason != null) {
				parameters.add(new BasicNameValuePair("blockages[report_reason]", reportReason));
			}
			if (reportText != null) {
				parameters.add(new BasicNameValuePair("blockages[report_text]", reportText));
			}
			requestProcessor.post(String.format("/v1/users/%s/blockages.json", permalink), parameters);
			return true;
		} catch (HttpNotFoundException ex) {
			throw new ProfileNotFoundException(permalink, ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Sends a DELETE to the same blockages path that block posts to, carrying only the locale and
	 * token.
	 */
	@Override
	public boolean unblock(AuthToken authToken, String permalink) throws ProfileNotFoundException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			requestProcessor.delete(String.format("/v1/users/%s/blockages.json", permalink), parameters);
			return true;
		} catch (HttpNotFoundException ex) {
			throw new ProfileNotFoundException(permalink, ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Criteria keys are sent unwrapped, and the result list is read from the "blockages" key.
	 */
	@Override
	public UserProfiles blockages(AuthToken authToken, BlockagesCriteria blockagesCriteria) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			for (Entry<String, String> entry: blockagesCriteria.entrySet()) {
				parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.get("/v1/blockages.json", parameters);
			return buildSearchResult(response, "blockages");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

    /**
     * The coordinates are sent as String.valueOf text and the reply body is ignored. An HTTP
     * authentication failure becomes AuthenticationException.
     */
    @Override
	public boolean location(AuthToken authToken, GeoLocation geoLocation) throws AuthenticationException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			parameters.add(new BasicNameValuePair("latitude", String.valueOf(geoLocation.getLatitude())));
			parameters.add(new BasicNameValuePair("longitude", String.valueOf(geoLocation.getLongitude())));
			requestProcessor.post("/v1/location.json", parameters);
			return true;
		} catch (org.apache.http.auth.AuthenticationException ex) {
			throw new AuthenticationException(ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Makes an unauthenticated GET. The section string goes straight into the path with no URL
	 * encoding.
	 */
	@Override
	public SiteContent siteContent(String section) {
		try {
			JSONObject response = requestProcessor.get(String.format("/v1/sitecontent/%s.json", section), newParameters());
			return buildSiteContent(response);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Lists the signed-in user's conversations. The own permalink is passed to buildUserInbox
	 * together with the reply.
	 */
	@Override
	public Conversations inbox(AuthToken authToken, ConversationCriteria conversationCriteria) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			for (Entry<String, String> entry: conversationCriteria.entrySet()) {
				parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.get(String.format("/v1/users/%s/conversations.json", authToken.getPermalink()), parameters);
			return buildUserInbox(authToken.getPermalink(), response);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Reads the messages exchanged with permalink, nested under the signed-in user's path. A 404
	 * is reported against the other user's permalink, not the own one.
	 */
	@Override
	public Conversations inbox(AuthToken authToken, ConversationCriteria conversationCriteria, String permalink) throws ProfileNotFoundException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			for (Entry<String, String> entry: conversationCriteria.entrySet()) {
				parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.get(String.format("/v1/users/%s/conversations/%s/messages.json", authToken.getPermalink(), permalink), parameters);
			return buildUserInbox(authToken.getPermalink(), response);
		} catch (HttpNotFoundException ex) {
			throw new ProfileNotFoundException(permalink, ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Deletes the conversation with permalink under the own path, and returns true once the DELETE
	 * completes.
	 */
	@Override
	public boolean deleteInbox(AuthToken authToken, String permalink) throws ProfileNotFoundException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			requestProcessor.delete(String.format("/v1/users/%s/conversations/%s.json", authToken.getPermalink(), permalink), parameters);
			return true;
		} catch (HttpNotFoundException ex) {
			throw new ProfileNotFoundException(permalink, ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The text travels as message[text], and the reply is parsed as a single message using the own
	 * permalink. A 422 carries the server's validation errors; a 404 means the recipient permalink
	 * was not found.
	 */
	@Override
	public Message sendMessage(AuthToken authToken, String permalink, String text) throws UnprocessableEntityException, ProfileNotFoundException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			addProfilePictureStyleParameter(parameters);
			parameters.add(new BasicNameValuePair("message[text]", text));
			JSONObject response = requestProcessor.post(String.format("/v1/users/%s/conversations/%s/messages.json", authToken.getPermalink(), permalink), parameters);
			return buildUserInboxMessage(authToken.getPermalink(), response);
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (HttpNotFoundException ex) {
			throw new ProfileNotFoundException(permalink, ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Sends subject and comments, ignores the reply, and returns true once the post completes.
	 */
	@Override
	public boolean sendFeedback(AuthToken authToken, String subject, String comments) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			parameters.add(new BasicNameValuePair("subject", subject));
			parameters.add(new BasicNameValuePair("comments", comments));
			requestProcessor.post("/v1/feedback.json", parameters);
			return true;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Makes two requests: a PUT with the attributes, whose reply is discarded, then profileOf on
	 * the own permalink to return fresh data. A 422 from the PUT becomes
	 * UnprocessableEntityException. Exceptions from the re-read, including profile-not-found, fall
	 * to the generic clause and are wrapped in RuntimeException.
	 */
	@Override
	public UserProfileDetail updateUserAttributes(AuthToken authToken, UserAttributes userAttributes) throws UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			userAttributes.appendTo(parameters);
			requestProcessor.put(String.format("/v1/users/%s.json", authToken.getPermalink()), parameters);
			return profileOf(authToken, authToken.getPermalink());
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Posts to update_location instead of using PUT, then re-reads the own profile. The MyProfile
	 * cast holds because profileOf receives the token's own permalink.
	 */
	@Override
	public MyProfile updateUserLocation(AuthToken authToken, UserAttributes location) throws UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			location.appendTo(parameters);
			requestProcessor.post(String.format("/v1/users/%s/update_location.json", authToken.getPermalink()), parameters);
			return (MyProfile)profileOf(authToken, authToken.getPermalink());
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The int photoId is formatted with %s, which gives its decimal text; 42 yields
	 * photos/42/set_as_profile.json under the own path.
	 */
	@Override
	public boolean photoSetAsProfile(AuthToken authToken, int photoId) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			String url = String.format("/v1/users/%s/photos/%s/set_as_profile.json", authToken.getPermalink(), photoId);
			requestProcessor.post(url, parameters);
			return true;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The registration id becomes part of the URL path and the reply is ignored.
	 */
	@Override
	public boolean notificationRegister(AuthToken authToken, String registrationId) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			String url = String.format("/v1/push_notification/%s.json", registrationId);
			requestProcessor.put(url, parameters);
			return true;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Removes the registration at the same path that notificationRegister sends its PUT to.
	 */
	@Override
	public boolean notificationUnregister(AuthToken authToken, String previousRegistrationId) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			String url = String.format("/v1/push_notification/%s.json", previousRegistrationId);
			requestProcessor.delete(url, parameters);
			return true;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Records a visit to permalink and returns the browse-secretly state parsed from the reply.
	 */
	@Override
	public BrowseSecretlyState notifyProfileVisit(AuthToken authToken, String permalink) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			JSONObject response = requestProcessor.post(String.format("/v1/users/%s/visitor.json", permalink), parameters);
			return buildBrowseSecretlyState(response);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Sent without a token. The value goes in the "email" field even when it is a username.
	 */
	@Override
	public boolean requestPasswordReset(String emailOrUsername, String deepLinkingUri) {
		try {
			List<NameValuePair> parameters = newParameters();
			parameters.add(new BasicNameValuePair("email", emailOrUsername));
			// The protocol field is added only for a non-blank URI, so null, "" and "   " all
			// leave it out.
			if (deepLinkingUri != null && deepLinkingUri.trim().length() > 0) {
				parameters.add(new BasicNameValuePair("protocol", deepLinkingUri));
			}
			String url = "/v1/request_password_reset.json";
			requestProcessor.post(url, parameters);
			return true;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * On success, the returned token is used to load the own profile through profileOf. The
	 * failure statuses are all turned into UnprocessableEntityException so callers handle a single
	 * type. An authentication failure, a 403 and a 400 each get one locally built error naming the
	 * user, temporary_token or password field, while a 422 keeps the server's own errors.
	 */
	@Override
	public LoggedUser passwordReset(String permalink, String password, String temporaryToken) throws UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters();
			parameters.add(new BasicNameValuePair("permalink", permalink));
			parameters.add(new BasicNameValuePair("password", password));
			// The same password fills both password and password_confirmation, so this call cannot
			// send a mismatch itself.
			parameters.add(new BasicNameValuePair("password_confirmation", password));
			parameters.add(new BasicNameValuePair("t", temporaryToken));
			String url = "/v1/reset_password.json";
			JSONObject response = requestProcessor.post(url, parameters);
			
			AuthToken authToken = buildAuthToken(response);
			LoggedUser loggedUser = new LoggedUserImpl(authToken, (MyProfile)profileOf(authToken, authToken.getPermalink()));
			return loggedUser;
		} catch (org.apache.http.auth.AuthenticationException ex) {
			// This branch has no server error list, so the field, code and message are fixed
			// values built here.
			EntityErrors entityErrors = new EntityErrors();
			entityErrors.add("user", "unverified_or_ban", "This user cannot access iLove at the moment.");
			throw new UnprocessableEntityException(entityErrors, ex);
		} catch (HttpForbiddenException ex) {
			// On this endpoint a 403 is reported as an expired temporary token.
			EntityErrors entityErrors = new EntityErrors();
			entityErrors.add("temporary_token", "expired", "The token has expired");
			throw new UnprocessableEntityException(entityErrors, ex);
		} catch (HttpBadRequestException ex) {
			// A 400 is reported as a missing or mismatched password.
			EntityErrors entityErrors = new EntityErrors();
			entityErrors.add("password", "invalid", "The password is missing or the password confirmation mismatch");
			throw new UnprocessableEntityException(entityErrors, ex);
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * On success the reply carries a new token. The profile is loaded with that new token rather
	 * than the one passed in, and the returned LoggedUser holds it. A 403 is reported as a wrong
	 * current password in the current_password field.
	 */
	@Override
	public LoggedUser changePassword(AuthToken authToken, String currentPassword, String newPassword, String newPasswordConfirmation) throws UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			parameters.add(new BasicNameValuePair("current_password", currentPassword));
			parameters.add(new BasicNameValuePair("new_password", newPassword));
			parameters.add(new BasicNameValuePair("new_password_confirmation", newPasswordConfirmation));
			String url = String.format("/v1/users/%s/change_password.json", authToken.getPermalink());
			JSONObject response = requestProcessor.post(url, parameters);
			
			// Everything after this point uses newAuthToken; mixing in the old authToken here
			// would fetch the profile with the superseded credentials.
			AuthToken newAuthToken = buildAuthToken(response);
			LoggedUser loggedUser = new LoggedUserImpl(newAuthToken, (MyProfile)profileOf(newAuthToken, newAuthToken.getPermalink()));
			return loggedUser;
		} catch (org.apache.http.auth.AuthenticationException ex) {
			EntityErrors entityErrors = new EntityErrors();
			entityErrors.add("user", "unverified_or_ban", "This user cannot access iLove at the moment.");
			throw new UnprocessableEntityException(entityErrors, ex);
		} catch (HttpForbiddenException ex) {
			EntityErrors entityErrors = new EntityErrors();
			entityErrors.add("current_password", "passwords_current_mismatch", "The current password you gave is incorrect.");
			throw new UnprocessableEntityException(entityErrors, ex);
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Posts the new address. Only a 422 is mapped, carrying the server's errors; every other
	 * failure becomes RuntimeException.
	 */
	@Override
	public boolean requestEmailUpdate(AuthToken authToken, String newEmail) throws UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			parameters.add(new BasicNameValuePair("email", newEmail));
			requestProcessor.post(String.format("/v1/users/%s/update_email.json", authToken.getPermalink()), parameters);
			return true;
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The temporary token is sent in the "key" field to verify_email, and true is returned once
	 * the post completes.
	 */
	@Override
	public boolean confirmEmailUpdate(AuthToken authToken, String temporaryToken) throws UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			parameters.add(new BasicNameValuePair("key", temporaryToken));
			requestProcessor.post(String.format("/v1/users/%s/verify_email.json", authToken.getPermalink()), parameters);
			return true;
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Both catch clauses wrap the cause the same way, so a 404 looks the same to the caller as any
	 * other failure.
	 */
	@Override
	public UserSettings settings(AuthToken authToken) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			JSONObject response = requestProcessor.get("/v1/user/settings.json", parameters);
			return buildUserSettings(response);
		} catch (HttpNotFoundException ex) {
			throw new RuntimeException(ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * appendTo writes the settings fields, and the PUT reply is parsed directly as the updated
	 * settings, so no second read is needed.
	 */
	@Override
	public UserSettings settingsUpdate(AuthToken authToken, UserSettingsAttribute userSettingsAttribute) throws UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			userSettingsAttribute.appendTo(parameters);
			JSONObject response = requestProcessor.put("/v1/user/settings.json", parameters);
			return buildUserSettings(response);
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * A 403 still carries a state. The error body is parsed with buildBrowseSecretlyState and
	 * delivered inside BrowseSecretlyException, so callers can read the current state when the
	 * request is refused. A 422 keeps the server's errors.
	 */
	@Override
	public BrowseSecretlyState browseSecretlyActivate(AuthToken authToken) throws BrowseSecretlyException, UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			JSONObject response = requestProcessor.post("/v1/browse_secretly/activate.json", parameters);
			return buildBrowseSecretlyState(response);
		} catch (HttpForbiddenException ex) {
			throw new BrowseSecretlyException(buildBrowseSecretlyState(ex.getBody()));
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Handles a 403 the same way as activation. There is no 422 mapping, so a 422 ends in
	 * RuntimeException.
	 */
	@Override
	public BrowseSecretlyState browseSecretlyDeactivate(AuthToken authToken) throws BrowseSecretlyException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			JSONObject response = requestProcessor.post("/v1/browse_secretly/deactivate.json", parameters);
			return buildBrowseSecretlyState(response);
		} catch (HttpForbiddenException ex) {
			throw new BrowseSecretlyException(buildBrowseSecretlyState(ex.getBody()));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Uses the same status mappings as activation, against the buy endpoint.
	 */
	@Override
	public BrowseSecretlyState browseSecretlyBuy(AuthToken authToken) throws BrowseSecretlyException, UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			JSONObject response = requestProcessor.post("/v1/browse_secretly/buy.json", parameters);
			return buildBrowseSecretlyState(response);
		} catch (HttpForbiddenException ex) {
			throw new BrowseSecretlyException(buildBrowseSecretlyState(ex.getBody()));
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}		
	}

	/**
	 * Makes an authenticated GET with no fields beyond locale and token.
	 */
	@Override
	public CreditsDetails freemiumCreditsDetails(AuthToken authToken) {
		try {
			JSONObject response = requestProcessor.get("/v1/freemium/credits_details.json", newParameters(authToken));
			return buildFreemiumCreditsDetails(response);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Criteria entries are sent unwrapped, and buildPosts also receives the token. A 404 becomes
	 * ProfileNotFoundException and a 403 becomes ProfileBlockedException.
	 */
	@Override
	public Posts posts(AuthToken authToken, String permalink, PostsCriteria postsCriteria) throws ProfileNotFoundException, ProfileBlockedException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			for (Entry<String, String> entry: postsCriteria.entrySet()) {
				parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.get(String.format("/v1/users/%s/posts.json", permalink), parameters);
			return buildPosts(authToken, response);
		} catch (HttpNotFoundException ex) {
			throw new ProfileNotFoundException(permalink, ex);
		} catch (HttpForbiddenException ex) {
			throw new ProfileBlockedException(permalink, ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The hashtag id is formatted into the path. Unlike posts, a 403 is not mapped here and ends
	 * in RuntimeException.
	 */
	@Override
	public Posts postsByTag(AuthToken authToken, String permalink, int hashtagId, PostsCriteria postsCriteria) throws ProfileNotFoundException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			for (Entry<String, String> entry: postsCriteria.entrySet()) {
				parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.get(String.format("/v1/users/%s/tags/%s/posts.json", permalink, hashtagId), parameters);
			return buildPosts(authToken, response);
		} catch (HttpNotFoundException ex) {
			throw new ProfileNotFoundException(permalink, ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Same shape as postsByTag, against the photos/posts path; a 403 likewise ends in
	 * RuntimeException.
	 */
	@Override
	public Posts postsOfImages(AuthToken authToken, String permalink, PostsCriteria postsCriteria) throws ProfileNotFoundException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			for (Entry<String, String> entry: postsCriteria.entrySet()) {
				parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.get(String.format("/v1/users/%s/photos/posts.json", permalink), parameters);
			return buildPosts(authToken, response);
		} catch (HttpNotFoundException ex) {
			throw new ProfileNotFoundException(permalink, ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Sends a multipart body instead of a form list, so newParameters is not used: auth_token is
	 * added by hand and no locale field is included. The text parts use UTF-8, so non-ASCII
	 * captions keep their characters. The caption is added only when non-empty, and
	 * set_as_profile=1 only when updateProfile is true.
	 */
	@Override
	public Post postCreateImage(AuthToken authToken, byte[] imageFile, String description, boolean updateProfile) {
		try {
			Charset utf8 = Charset.forName("UTF-8");
			MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, utf8);
			
			multipartEntity.addPart("auth_token", new StringBody(authToken.getToken(), utf8));
			if (description != null && description.length() > 0) {
				multipartEntity.addPart("image[caption]", new StringBody(description, utf8));
			}
			// The image bytes are labelled image/jpg and given a millisecond-timestamp file name
			// from generatePhotoFilename.
			multipartEntity.addPart("image[source_file]", new ByteArrayBody(imageFile, "image/jpg", generatePhotoFilename()));
			if (updateProfile) {
				multipartEntity.addPart("set_as_profile", new StringBody("1", utf8));
			}
			JSONObject response = requestProcessor.post(String.format("/v1/users/%s/posts.json", authToken.getPermalink()), multipartEntity);
			return buildPost(response);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}		
	}

	/**
	 * The 404 clause wraps the cause exactly like the generic one, so every failure reaches the
	 * caller as RuntimeException.
	 */
	@Override
	public Post postRetrieve(AuthToken authToken, int id) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.get(String.format("/v1/posts/%s.json", id), parameters);
			return buildPost(response);
		} catch (HttpNotFoundException ex) {
			throw new RuntimeException(ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Sends only the caption through PUT, and parses the reply as the updated post.
	 */
	@Override
	public Post postUpdateImage(AuthToken authToken, int id, String description) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			parameters.add(new BasicNameValuePair("image[caption]", description));
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.put(String.format("/v1/posts/%s.json", id), parameters);
			return buildPost(response);
		} catch (HttpNotFoundException ex) {
			throw new RuntimeException(ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * A 404 is swallowed and true is still returned, so deleting a post that is already gone
	 * counts as success; every other failure throws.
	 */
	@Override
	public boolean postDelete(AuthToken authToken, int id) {
		try {
			requestProcessor.delete(String.format("/v1/posts/%s.json", id), newParameters(authToken));
		} catch (HttpNotFoundException ex) {
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return true;
	}

	/**
	 * Comments are addressed by the post owner's permalink plus the post id, and criteria entries
	 * are sent unwrapped.
	 */
	@Override
	public PostComments postComments(AuthToken authToken, String permalink, int id, PostCommentCriteria postCommentCriteria) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			for (Entry<String, String> entry: postCommentCriteria.entrySet()) {
				parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.get(String.format("/v1/users/%s/posts/%s/comments.json", permalink, id), parameters);
			return buildPostComments(response);
		} catch (HttpNotFoundException ex) {
			throw new RuntimeException(ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The text is sent as comment[text] and the reply is parsed as the created comment. A 422
	 * carries the server's errors.
	 */
	@Override
	public PostComment postComment(AuthToken authToken, String permalink, int id, String comment) throws UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			parameters.add(new BasicNameValuePair("comment[text]", comment));
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.post(String.format("/v1/users/%s/posts/%s/comments.json", permalink, id), parameters);
			return buildPostComment(response);
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * As in postDelete, a 404 is ignored and the method still returns true.
	 */
	@Override
	public boolean postCommentDelete(AuthToken authToken, String permalink, int id, int commentId) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			requestProcessor.delete(String.format("/v1/users/%s/posts/%s/comments/%s.json", permalink, id, commentId), parameters);
		} catch (HttpNotFoundException ex) {
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return true;
	}

	/**
	 * Lists who loved the post, using unwrapped criteria keys and the image_style field.
	 */
	@Override
	public PostLoves postLoves(AuthToken authToken, String permalink, int id, PostLoveCriteria loveCriteria) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			for (Entry<String, String> entry: loveCriteria.entrySet()) {
				parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.get(String.format("/v1/users/%s/posts/%s/loves.json", permalink, id), parameters);
			return buildPostLoves(response);
		} catch (HttpNotFoundException ex) {
			throw new RuntimeException(ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Returns lovings_count from the reply. getInt throws JSONException when that field is missing
	 * or not numeric, and that exception ends in RuntimeException.
	 */
	@Override
	public int postLove(AuthToken authToken, String permalink, int id) throws UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			JSONObject jsonObject = requestProcessor.post(String.format("/v1/users/%s/posts/%s/loves.json", permalink, id), parameters);
			return jsonObject.getInt("lovings_count");
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Sends a DELETE to the same loves path and returns the updated count read the same way.
	 */
	@Override
	public int postUnlove(AuthToken authToken, String permalink, int id) throws UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			JSONObject jsonObject = requestProcessor.delete(String.format("/v1/users/%s/posts/%s/loves.json", permalink, id), parameters);
			return jsonObject.getInt("lovings_count");
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Requests 20 results per page. A null prefix fails at trim and is wrapped in
	 * RuntimeException.
	 */
	@Override
	public Tags hashTags(AuthToken authToken, String tagPrefix) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			parameters.add(new BasicNameValuePair("per_page", "20"));
			
			// The prefix is trimmed, passed through StringUtils.toLowerCase, then URL-encoded
			// before going into the path; URLEncoder writes an inner space as a plus sign, so "ab
			// cd" becomes "ab+cd".
			String tag = encode(StringUtils.toLowerCase(tagPrefix.trim()));
			JSONObject response = requestProcessor.get(String.format("/v1/hashtags/%s.json", tag), parameters);
			return buildTags(response);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Makes an unauthenticated GET for the product list, parsed with buildSkuProducts.
	 */
	@Override
	public SkuProducts skuProducts() {
		try {
			JSONObject response = requestProcessor.get("/v1/subscriptions/google_wallet.json", newParameters());
			return buildSkuProducts(response);
		}  catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The payment method, signature and raw purchase data are sent as form fields, and the product
	 * id selects the path. The reply is ignored.
	 */
	@Override
	public boolean skuPurchaseProduct(AuthToken authToken, SkuPurchase skuPurchase) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			parameters.add(new BasicNameValuePair("payment_method", skuPurchase.getPaymentMethod()));
			parameters.add(new BasicNameValuePair("signature",skuPurchase.getSignature()));
			parameters.add(new BasicNameValuePair("purchase", skuPurchase.getPurchaseData()));
			requestProcessor.post(String.format("/v1/subscriptions/%s/purchase.json", skuPurchase.getProductId()) , parameters);
			return true;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Criteria are sent unwrapped to the own in_app_notifications path, together with the
	 * image_style field.
	 */
	@Override
	public InAppNotifications inAppNotifications(AuthToken authToken, InAppNotificationCriteria inAppNotificationCriteria) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			for (Entry<String, String> entry: inAppNotificationCriteria.entrySet()) {
				parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.get(String.format("/v1/users/%s/in_app_notifications.json", authToken.getPermalink()), parameters);
			return buildInAppNotifications(response);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Sent without a token. The fixed type=ppi and the device id under "android" go first, then
	 * each referrer entry is copied as its own field with its key unchanged. A null map fails at
	 * keySet and is wrapped in RuntimeException.
	 */
	@Override
	public boolean trackingCallback(String appDeviceId, Map<String, String> referrerParameters) {
		try {
			List<NameValuePair> parameters = newParameters();
			parameters.add(new BasicNameValuePair("type", "ppi"));
			parameters.add(new BasicNameValuePair("android", appDeviceId));
			for (String key: referrerParameters.keySet()) {
				parameters.add(new BasicNameValuePair(key, referrerParameters.get(key)));
			}
			// String.format with no arguments returns the path unchanged.
			requestProcessor.get(String.format("/v1/tracking/callback.json"), parameters);
			return true;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The criteria are wrapped as searches[key], as in search, and sent by GET to the own
	 * passion_match_games path.
	 */
	@Override
	public PassionMatchProfiles passionMatchProfiles(AuthToken authToken, SearchCriteria searchCriteria) throws UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			for (Entry<String, String> entry: searchCriteria.entrySet()) {
				parameters.add(new BasicNameValuePair("searches[" + entry.getKey() + "]", entry.getValue()));
			}
			addProfilePictureStyleParameter(parameters);
			
			JSONObject response = requestProcessor.get(String.format("/v1/users/%s/passion_match_games.json", authToken.getPermalink()), parameters);
			return buildPassionMatchProfiles(response);
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The results are posted to the same path that passionMatchProfiles reads, and the reply is
	 * parsed the same way.
	 */
	@Override
	public PassionMatchProfiles passionMatchSendResults(AuthToken authToken, SearchCriteria searchCriteria, PassionMatchResults results, boolean more, List<PassionMatchProfile> excludes) throws UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			for (Entry<String, String> entry: searchCriteria.entrySet()) {
				parameters.add(new BasicNameValuePair("searches[" + entry.getKey() + "]", entry.getValue()));
			}
			// Ids are sent as repeated array fields: likes 3 and 7 give likes[]=3 and likes[]=7.
			// The has checks skip a side with nothing to send.
			if (results.hasLikes()) {
				for (Integer like: results.getLikes()) {
					parameters.add(new BasicNameValuePair("likes[]", String.valueOf(like)));
				}
			}
			if (results.hasDislikes()) {
				for (Integer dislike: results.getDislikes()) {
					parameters.add(new BasicNameValuePair("dislikes[]", String.valueOf(dislike)));
				}
			}
			
			// no_users=1 is added only when more is false.
			if (!more) {
				parameters.add(new BasicNameValuePair("no_users", "1"));
			}
			
			// excludes may be null. Otherwise each profile's numeric id is sent as its own
			// excludes[] field.
			if (excludes != null) {
				for (PassionMatchProfile exclude: excludes) {
					parameters.add(new BasicNameValuePair("excludes[]", String.valueOf(exclude.getId())));
				}				
			}
			
			addProfilePictureStyleParameter(parameters);
			
			JSONObject response = requestProcessor.post(String.format("/v1/users/%s/passion_match_games.json", authToken.getPermalink()), parameters);
			return buildPassionMatchProfiles(response);
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Nested under the own path, with the other user's permalink last. A 404 or 403 is reported
	 * against that other permalink.
	 */
	@Override
	public PassionMatchProfileDetails passionMatchProfileDetails(AuthToken authToken, String permalink) throws ProfileNotFoundException, ProfileBlockedException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.get(String.format("/v1/users/%s/passion_match_games/user_details/%s.json", authToken.getPermalink(), permalink), parameters);
			return buildPassionMatchProfileDetails(response);
		} catch (HttpNotFoundException ex) {
			throw new ProfileNotFoundException(permalink, ex);
		} catch (HttpForbiddenException ex) {
			throw new ProfileBlockedException(permalink, ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * An authenticated GET with the image_style field, parsed with buildVirtualGifts.
	 */
	@Override
	public VirtualGifts virtualGifts(AuthToken authToken) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.get("/v1/virtual_gifts.json", parameters);
			return buildVirtualGifts(response);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The gift id and the recipient permalink both go into the path, and the reply is parsed as an
	 * inbox message, as in sendMessage.
	 */
	@Override
	public Message sendVirtualGift(AuthToken authToken, String permalink, int virtualGiftId) throws UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			JSONObject response = requestProcessor.post(String.format("/v1/users/%s/virtual_gifts/%s/send_to/%s.json", authToken.getPermalink(), virtualGiftId, permalink), parameters);
			return buildUserInboxMessage(authToken.getPermalink(), response);
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * An authenticated GET with the image_style field, parsed with buildIceBreakers.
	 */
	@Override
	public IceBreakers iceBreakers(AuthToken authToken) {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.get("/v1/ice_breakers.json", parameters);
			return buildIceBreakers(response);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Same shape as sendVirtualGift, with the ice breaker id in the path.
	 */
	@Override
	public Message sendIceBreaker(AuthToken authToken, String permalink, int iceBreakerId) throws UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			JSONObject response = requestProcessor.post(String.format("/v1/users/%s/ice_breakers/%s/send_to/%s.json", authToken.getPermalink(), iceBreakerId, permalink), parameters);
			return buildUserInboxMessage(authToken.getPermalink(), response);
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Reads the fb_friends list of permalink. A 404 or 403 maps to the profile exceptions.
	 */
	@Override
	public Friends friendsOf(AuthToken authToken, String permalink) throws ProfileNotFoundException, ProfileBlockedException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.get(String.format("/v1/users/%s/fb_friends.json", permalink), parameters);
			return buildFriends(response);
		} catch (HttpNotFoundException ex) {
			throw new ProfileNotFoundException(permalink, ex);
		} catch (HttpForbiddenException ex) {
			throw new ProfileBlockedException(permalink, ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public Passions passionsOf(AuthToken authToken, String permalink, boolean noCache) throws ProfileNotFoundException, ProfileBlockedException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			// no_cache=1 is added only when requested; otherwise the field is absent rather than
			// sent as 0.
			if (noCache) {
				parameters.add(new BasicNameValuePair("no_cache", "1"));
			}
			addProfilePictureStyleParameter(parameters);
			JSONObject response = requestProcessor.get(String.format("/v1/users/%s/user_passions.json", permalink), parameters);
			return buildPassions(response);
		} catch (HttpNotFoundException ex) {
			throw new ProfileNotFoundException(permalink, ex);
		} catch (HttpForbiddenException ex) {
			throw new ProfileBlockedException(permalink, ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * UnprocessableEntityException is declared, but every failure here, a 422 included, is wrapped
	 * in RuntimeException. The passion id is placed in the path of a PUT.
	 */
	@Override
	public boolean addPassion(AuthToken authToken, int passionId) throws UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			requestProcessor.put(String.format("/v1/users/%s/user_passions/%s.json", authToken.getPermalink(), passionId), parameters);
			return true;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Sends a DELETE to the same path that addPassion sends its PUT to, with the same
	 * all-RuntimeException failure handling.
	 */
	@Override
	public boolean removePassion(AuthToken authToken, int passionId) throws UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			requestProcessor.delete(String.format("/v1/users/%s/user_passions/%s.json", authToken.getPermalink(), passionId), parameters);
			return true;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Sends the fb token and permissions for the signed-in account. Only a 422 is mapped to
	 * UnprocessableEntityException.
	 */
	@Override
	public boolean synchronizeWithFacebook(AuthToken authToken, String token, String requiredPermissions) throws UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			parameters.add(new BasicNameValuePair("fb_access_token", token));
			parameters.add(new BasicNameValuePair("fb_permissions", requiredPermissions));
			requestProcessor.post(String.format("/v1/users/%s/fb_synchronize.json", authToken.getPermalink()), parameters);
			return true;
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * The parameter named response holds the answer text, sent in the "text" field; the question
	 * id goes into the path.
	 */
	@Override
	public boolean updateOpenQuestionAnswer(AuthToken authToken, int questionId, String response) throws UnprocessableEntityException {
		try {
			List<NameValuePair> parameters = newParameters(authToken);
			parameters.add(new BasicNameValuePair("text", response));
			String url = String.format("/v1/open_questions/%s.json", questionId);
			requestProcessor.put(url, parameters);
			return true;
		} catch (HttpUnprocessableEntityException ex) {
			throw new UnprocessableEntityException(ex.getEntityErrors(), ex);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

    /**
     * Every form list starts with the locale, taken from the JVM default locale through
     * getUserLocale, so the server only ever receives en or de.
     */
    private List<NameValuePair> newParameters() {
    	List<NameValuePair> parameters = new ArrayList<NameValuePair>();
    	parameters.add(new BasicNameValuePair("locale", getUserLocale(Locale.getDefault())));
    	return parameters;
    }
    
    private List<NameValuePair> newParameters(AuthToken authToken) {
    	List<NameValuePair> parameters = newParameters();
    	// A null token yields a list with only the locale, so the request goes out
    	// unauthenticated. Otherwise auth_token follows the locale.
    	if (authToken != null) {
    		parameters.add(new BasicNameValuePair("auth_token", authToken.getToken()));
    	}
    	return parameters;
    }
    
	/**
	 * Appends image_style with the fixed value ":style". Callers add it after their criteria, and
	 * calling it twice would send the field twice.
	 */
	private void addProfilePictureStyleParameter(List<NameValuePair> parameters) {
	    parameters.add(new BasicNameValuePair("image_style", ":style"));
	}

	/**
	 * Produces the current millisecond time followed by "_android.jpg"; 12345 gives
	 * "12345_android.jpg", and two uploads in the same millisecond get the same name.
	 */
	private String generatePhotoFilename() {
		return String.format("%s_android.jpg", System.currentTimeMillis());
	}

	// Only English and German are supported; anything else falls back to English.
	private String getUserLocale(Locale locale) {
		String lang = locale.getLanguage();
		// A French device locale "fr" yields "en". The check ignores case, so "DE" is also
		// accepted and returned as given.
		if (!"en".equalsIgnoreCase(lang) && !"de".equalsIgnoreCase(lang)) {
			lang = "en";
		}
		return lang;
	}

	/**
	 * URL-encodes with UTF-8, which every Java platform must support, so the catch is not expected
	 * to run; if it did, the input would be returned unencoded.
	 */
	private String encode(String param) {
		try {
			param = URLEncoder.encode(param, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
		}
		return param;
	}

}
