/*
 * Persists app state as key/value pairs in one private SharedPreferences file, reached through
 * getILoveSharedPreferences. Related values are written through one editor and committed
 * synchronously, so a group such as the auth token and permalink, or the three Browse Secretly
 * state fields, is stored or removed as a unit. Reads turn missing keys into defaults or
 * sentinels: 0 for counts and balance, -1 for constraint fields and the Facebook sync time, and
 * null for strings. A whole object comes back as null when any part of its group is absent.
 * Referer campaign values and per-activity first-time flags share the same file under their own
 * keys.
 */
package com.solletor.android.ilove.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyConstraints;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyConstraintsAction;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyConstraintsImpl;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyState;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyStateImpl;
import com.obnerio.ilove.api.login.AuthToken;
import com.obnerio.ilove.api.login.AuthTokenFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility methods around {@link SharedPreferences}.
 */
public class SharedPreferenceUtils {

	/**
	 * Name of the preferences file; every key below is stored in it.
	 */
	private static final String SHARED_PREFERENCE_ILOVE_KEY = "iLOVE";
	private static final String AUTH_TOKEN_KEY = "auth_token";
	private static final String PERMALINK_KEY = "permalink";

	public static final String CREDIT_BALANCE_KEY = "credit_balance";
	
	private static final String NEWEST_VISITOR_COUNT_KEY = "newest_visitor_count";
	private static final String INAPP_NOTIFICATION_COUNT_KEY = "unread_inapp_notification_count";
	private static final String UNREAD_CONVERSATION_COUNT_KEY = "unread_conversation_count";
	private static final String NOTIFICATION_FLASH_ICON_STATE_KEY = "notification_flash_icon_state";
	
	private static final String FREEMIUM_BROWSE_SECRETLY_ACTIVE_KEY = "freemium_browse_secretly_active";
	private static final String FREEMIUM_BROWSE_SECRETLY_REMAINING_KEY = "freemium_browse_secretly_remaining";
	private static final String FREEMIUM_BROWSE_SECRETLY_EXPIRED_AT_KEY = "freemium_browse_secretly_expired_at";

	private static final String FREEMIUM_BROWSE_SECRETLY_CONSTRAINTS_ACTION_KEY = "browse_secretly_constraints_action";
	private static final String FREEMIUM_BROWSE_SECRETLY_CONSTRAINTS_COST_KEY = "browse_secretly_constraints_cost";
	private static final String FREEMIUM_BROWSE_SECRETLY_CONST_DURATION_KEY = "browse_secretly_constraints_duration";

	private static final String FACEBOOK_ACCESS_TOKEN_KEY = "facebook_access_token";
	private static final String FACEBOOK_USER_ID_KEY = "facebook_user_id";
	/**
	 * A format pattern: buildKey fills %s with a domain, so "photos" gives
	 * "facebook_last_sync_photos" and each domain keeps its own time.
	 */
	private static final String FACEBOOK_LAST_SYNC_KEY = "facebook_last_sync_%s";
	
	/**
	 * Clears the saved {@link AuthToken}.
	 */
	public static void clearAuthToken(Context context) {
		SharedPreferences sharedPreferences = getILoveSharedPreferences(context);
		// Both halves of the token are removed in one commit, so getAuthToken returns null
		// afterwards.
		sharedPreferences.edit().remove(AUTH_TOKEN_KEY)
								.remove(PERMALINK_KEY)
								.commit();
	}
	
	/**
	 * Gets the saved {@link AuthToken} or <code>null</code> if not found or not previously declared.
	 */
	public static AuthToken getAuthToken(Context context) {
		SharedPreferences sharedPreferences = getILoveSharedPreferences(context);
		
		String authToken = sharedPreferences.getString(AUTH_TOKEN_KEY, null);
		String permalink = sharedPreferences.getString(PERMALINK_KEY, null);
		// A token is rebuilt only when both strings are present; if either is missing the result
		// is null.
		return authToken != null && permalink != null ? AuthTokenFactory.newAuthToken(authToken, permalink) : null;
	}
	
	/**
	 * Saves the {@link AuthToken} into the iLOVE {@link SharedPreferences}.
	 * 
	 * {@see #getILoveSharedPreferences()}.
	 */
	public static void saveAuthToken(Context context, AuthToken authToken) {
		SharedPreferences sharedPreferences = getILoveSharedPreferences(context);
		// authToken must not be null; the token and permalink are committed together.
		sharedPreferences.edit().putString(AUTH_TOKEN_KEY, authToken.getToken())
								.putString(PERMALINK_KEY, authToken.getPermalink())
								.commit();
	}

	/**
	 * Gets the Browse Secretly Freemium state.
	 */
	public static BrowseSecretlyState getBrowseSecretlyState(Context context) {
		SharedPreferences sharedPreferences = getILoveSharedPreferences(context);
		// Missing keys default to inactive, 0 remaining seconds and an expiry time of 0;
		// constraints come from their own keys and may be null.
		return new BrowseSecretlyStateImpl(sharedPreferences.getBoolean(FREEMIUM_BROWSE_SECRETLY_ACTIVE_KEY, false),
		                                   sharedPreferences.getInt(FREEMIUM_BROWSE_SECRETLY_REMAINING_KEY, 0),
		                                   sharedPreferences.getLong(FREEMIUM_BROWSE_SECRETLY_EXPIRED_AT_KEY, 0),
		                                   getBrowseSecretlyConstraints(context));

	}
	
	/**
	 * Sets the Browse Secretly Freemium state.
	 */
	public static void setBrowseSecretlyState(Context context, BrowseSecretlyState state) {
        SharedPreferences sharedPreferences = getILoveSharedPreferences(context);
        // getExpiredAt must be non-null, since its time in milliseconds is stored as a long.
        sharedPreferences.edit().putBoolean(FREEMIUM_BROWSE_SECRETLY_ACTIVE_KEY, state.isActive())
                            .putInt(FREEMIUM_BROWSE_SECRETLY_REMAINING_KEY, state.getRemainingSeconds())
                            .putLong(FREEMIUM_BROWSE_SECRETLY_EXPIRED_AT_KEY, state.getExpiredAt().getTime())
                            .commit();	        
        // Constraints go in a second commit, and a null constraints object removes any saved ones.
        setBrowseSecretlyConstraints(context, state.getConstraints());
	}
	
	/**
	 * Clears the Browse Secretly Freemium state.
	 */
	public static void clearBrowseSecretlyState(Context context) {
        SharedPreferences sharedPreferences = getILoveSharedPreferences(context);
        // Only the three state keys are removed; saved constraints stay until
        // clearBrowseSecretlyConstraints runs.
        sharedPreferences.edit().remove(FREEMIUM_BROWSE_SECRETLY_ACTIVE_KEY)
                                .remove(FREEMIUM_BROWSE_SECRETLY_REMAINING_KEY)
                                .remove(FREEMIUM_BROWSE_SECRETLY_EXPIRED_AT_KEY)
                                .commit();
	}

	/**
	 * Sets the Browse Secretly Freemium Constraints.
	 */
	public static void setBrowseSecretlyConstraints(Context context, BrowseSecretlyConstraints constraints) {
		if (constraints == null) {
			clearBrowseSecretlyConstraints(context);
		} else {
	        SharedPreferences sharedPreferences = getILoveSharedPreferences(context);
	        // The action is stored via toString and parsed back with
	        // BrowseSecretlyConstraintsAction.get when read.
	        sharedPreferences.edit().putInt(FREEMIUM_BROWSE_SECRETLY_CONST_DURATION_KEY, constraints.getDuration())
	                                .putInt(FREEMIUM_BROWSE_SECRETLY_CONSTRAINTS_COST_KEY, constraints.getCost())
	                                .putString(FREEMIUM_BROWSE_SECRETLY_CONSTRAINTS_ACTION_KEY, constraints.getAction().toString())
	                                .commit();
		}
	}	

	/**
	 * Gets the Browse Secretly Freemium Constraints.
	 */
	public static BrowseSecretlyConstraints getBrowseSecretlyConstraints(Context context) {
		SharedPreferences sharedPreferences = getILoveSharedPreferences(context);
		// -1 marks an absent value, so a stored duration or cost of exactly -1 reads back as no
		// constraints.
		int duration = sharedPreferences.getInt(FREEMIUM_BROWSE_SECRETLY_CONST_DURATION_KEY, -1);
		int cost = sharedPreferences.getInt(FREEMIUM_BROWSE_SECRETLY_CONSTRAINTS_COST_KEY, -1);
		String action = sharedPreferences.getString(FREEMIUM_BROWSE_SECRETLY_CONSTRAINTS_ACTION_KEY, null);
		return duration != -1 && cost != -1 && action != null ?
				new BrowseSecretlyConstraintsImpl(duration, cost, BrowseSecretlyConstraintsAction.get(action))
				: null;
	}
	
	/**
	 * Clears the Browse Secretly Freemium Constraints.
	 */
	public static BrowseSecretlyConstraints clearBrowseSecretlyConstraints(Context context) {
		// Reads first so the removed constraints can be returned; when the three keys are not all
		// present, nothing is removed and null is returned.
		BrowseSecretlyConstraints constraints = getBrowseSecretlyConstraints(context);
		if (constraints != null) {
	        SharedPreferences sharedPreferences = getILoveSharedPreferences(context);
	        sharedPreferences.edit().remove(FREEMIUM_BROWSE_SECRETLY_CONST_DURATION_KEY)
	                                .remove(FREEMIUM_BROWSE_SECRETLY_CONSTRAINTS_COST_KEY)
	                                .remove(FREEMIUM_BROWSE_SECRETLY_CONSTRAINTS_ACTION_KEY)
	                                .commit();
		}
		return constraints;
	}

	
	/**
	 * Gets the iLOVE's application {@link SharedPreferences} which will be used to store and retrieve key/value pairs .
	 */
	public static SharedPreferences getILoveSharedPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable by this app only, and the same name always resolves
		// to the same file.
		return context.getSharedPreferences(SHARED_PREFERENCE_ILOVE_KEY, Context.MODE_PRIVATE);
	}
	
	/**
	 * Saves the given <code>creditBalance</code> into the iLOVE {@link SharedPreferences}.
	 * 
	 * {@see #getILoveSharedPreferences()}.
	 */
	public static void saveCreditBalance(Context context, Integer creditBalance) {
		// A null balance leaves the stored one unchanged.
		if (creditBalance != null) {
			SharedPreferences sharedPreferences = getILoveSharedPreferences(context);
			sharedPreferences.edit().putInt(CREDIT_BALANCE_KEY, creditBalance).commit();
		}
	}

	/**
	 * Gets the saved credit balance in iLOVE's default {@link SharedPreferences}.
	 * 
	 * {@see #getILoveSharedPreferences(Context)}
	 */
	public static int getCreditBalance(Context context) {
		// Returns 0 until a balance has been saved.
		return getILoveSharedPreferences(context).getInt(CREDIT_BALANCE_KEY, 0);
	}
	
	/**
	 * Saves the given notification counts into the iLOVE's default {@link SharedPreferences}.
	 * <code>null</code> counts are left unchanged.
	 * 
	 * {@see #getILoveSharedPreferences(Context)}
	 */
	public static void saveNotificationsCount(Context context, Integer unreadConversationCount, 
			Integer newestVisitorCount, Integer unreadInAppNotificationCount) {
		// One editor and one commit cover all three counts; putInt skips null arguments, so (5,
		// null, 2) updates two keys and keeps the old visitor count.
		SharedPreferences sharedPreferences = getILoveSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		putInt(editor, UNREAD_CONVERSATION_COUNT_KEY, unreadConversationCount);
		putInt(editor, NEWEST_VISITOR_COUNT_KEY, newestVisitorCount);
		putInt(editor, INAPP_NOTIFICATION_COUNT_KEY, unreadInAppNotificationCount);
		editor.commit();
	}
	
	/**
	 * Gets the total number of notifications saved in iLOVE's default {@link SharedPreferences}.
	 * 
	 * {@see #getILoveSharedPreferences(Context)}
	 */
	public static int getTotalNotificationCount(Context context) {
		// Sum of the three stored counts, each 0 when absent: 3 conversations, 1 visitor and 0
		// in-app gives 4.
		return getUnreadConversationCount(context) + getNewestVisitorCount(context) + getUnreadInAppNotificationCount(context);
	}
	
	public static int getUnreadConversationCount(Context context) {
		return getILoveSharedPreferences(context).getInt(UNREAD_CONVERSATION_COUNT_KEY, 0);
	}

	public static void incrementUnreadConversationCount(Context context) {
		SharedPreferences sharedPreferences = getILoveSharedPreferences(context);
		// The read and the write are separate steps, and the increment starts from 0 when no count
		// is stored.
		int currentCount = sharedPreferences.getInt(UNREAD_CONVERSATION_COUNT_KEY, 0);
		sharedPreferences.edit().putInt(UNREAD_CONVERSATION_COUNT_KEY, currentCount + 1).commit();
	}
	
	public static void resetUnreadConversationCount(Context context) {
		SharedPreferences sharedPreferences = getILoveSharedPreferences(context);
		// Removing the key makes later reads return the default 0.
		sharedPreferences.edit().remove(UNREAD_CONVERSATION_COUNT_KEY).commit();
	}
	
	public static int getNewestVisitorCount(Context context) {
		return getILoveSharedPreferences(context).getInt(NEWEST_VISITOR_COUNT_KEY, 0);
	}

	public static int getUnreadInAppNotificationCount(Context context) {
		return getILoveSharedPreferences(context).getInt(INAPP_NOTIFICATION_COUNT_KEY, 0);
	}

	public static boolean getNotificationFlashIconState(Context context) {
		// Returns false until saveNotificationFlashIconState stores a value.
		return getILoveSharedPreferences(context).getBoolean(NOTIFICATION_FLASH_ICON_STATE_KEY, false);
	}
	
	public static void saveNotificationFlashIconState(Context context, boolean state) {
		SharedPreferences sharedPreferences = getILoveSharedPreferences(context);
		sharedPreferences.edit().putBoolean(NOTIFICATION_FLASH_ICON_STATE_KEY, state).commit();
	}
	
	public static void saveReferer(Context context, String referer) {
		SharedPreferences sharedPreferences = getILoveSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Only utm_campaign, utm_medium and utm_source pairs are kept, and each is written under
		// its own name as the key, all in one commit.
		Map<String, String> parameters = extractRefererParameters(referer);
		for (String key : parameters.keySet()) {
			editor.putString(key, parameters.get(key));
		}
		editor.commit();
	}

	public static Map<String, String> getRefererParameters(Context context) {
		SharedPreferences sharedPreferences = getILoveSharedPreferences(context);
		Map<String, String> parameters = new HashMap<String, String>();
		// Reads only the lowercase utm keys and leaves out absent ones, so the map can be empty.
		String[] utms = new String[]{"utm_campaign", "utm_medium", "utm_source"};
		for (String utm : utms) {
			String value = sharedPreferences.getString(utm, null);
			if (value != null) {
				parameters.put(utm, value);
			}
		}
		return parameters;
	}
	
	public static String getRefererParameter(Context context, String parameterName) {
		// Any key in the file can be read here; the result is null when it is absent.
		return getILoveSharedPreferences(context).getString(parameterName, null);
	}

	/**
	 * 
	 * @param referer the Google referer describing the source of the Play Store download.
	 * @return a map of campaign data keys and associated values.
	 */
	public static Map<String, String> extractRefererParameters(String referer) {
		Map<String, String> parameters = new HashMap<String, String>();
		// Splits on & and then on =, so "utm_source=store&utm_medium=cpc&x=1" gives
		// {utm_source=store, utm_medium=cpc}. Keys match case-insensitively but keep their
		// original case. A pair without a value is skipped, only the text before a second = is
		// kept, and an empty referer gives an empty map.
		for (String param : referer.split("&")) {
			String[] pairs = param.split("=");
			String key = pairs[0];
			if (pairs.length > 1 && ("utm_campaign".equalsIgnoreCase(key) ||
			  "utm_medium".equalsIgnoreCase(key) || 
			  "utm_source".equalsIgnoreCase(key))) {
				parameters.put(key, pairs[1]);
			}
		}
		return parameters;
	}

	public static boolean isFacebookSyncAllowed(Context context, String domain) {
		Date lastSyncDate = getLastFacebookSyncDate(context, domain);
		if (lastSyncDate == null) {
			// A domain that has never been synced is allowed to sync.
			return true;
		} else {
			Calendar calendar = Calendar.getInstance();
			// Allowed only when the last sync is before the same time yesterday: a sync at 10:00
			// allows another from just after 10:00 the next day.
			calendar.add(Calendar.DAY_OF_YEAR, -1);
			return lastSyncDate.before(calendar.getTime());
		}
	}

	public static Date getLastFacebookSyncDate(Context context, String domain) {
		SharedPreferences sharedPreferences = getILoveSharedPreferences(context);
		// -1 marks that no sync was recorded and yields null.
		long lastsyncTime = sharedPreferences.getLong(buildKey(FACEBOOK_LAST_SYNC_KEY, domain), -1);
		return lastsyncTime == -1 ? null : new Date(lastsyncTime);
	}

	public static void setLastFacebookSyncDateNow(Context context, String domain) {
		SharedPreferences sharedPreferences = getILoveSharedPreferences(context);
		// Stores the current wall-clock time in milliseconds under the domain-specific key.
		sharedPreferences.edit().putLong(buildKey(FACEBOOK_LAST_SYNC_KEY, domain), System.currentTimeMillis()).commit();
	}

	public static void saveFacebookData(Context context, String userId, String accessToken) {
		SharedPreferences sharedPreferences = getILoveSharedPreferences(context);
		// An empty token, as judged by StringUtils.isEmpty, removes both Facebook values;
		// otherwise both are saved together.
		if (StringUtils.isEmpty(accessToken)) {
			sharedPreferences.edit().remove(FACEBOOK_ACCESS_TOKEN_KEY)
									.remove(FACEBOOK_USER_ID_KEY)
									.commit();
		} else {
			sharedPreferences.edit().putString(FACEBOOK_ACCESS_TOKEN_KEY, accessToken)
									.putString(FACEBOOK_USER_ID_KEY, userId)
									.commit();
		}
	}
	
	public static String getFacebookAccessToken(Context context) {
		return getILoveSharedPreferences(context).getString(FACEBOOK_ACCESS_TOKEN_KEY, null);
	}

	public static boolean hasFacebookAccessToken(Context context) {
		// True whenever a token string is stored.
		return getFacebookAccessToken(context) != null;
	}
	
	public static boolean isFirstTime(Activity activity){
		SharedPreferences sharedPreferences = getILoveSharedPreferences(activity);
		// The key includes the activity's class name relative to the package, so each activity has
		// its own flag.
		String key = String.format("first_time_%s", activity.getLocalClassName());
		try{
			// Returns the stored value, which is true on the first call, and the finally block
			// then saves false, so later calls for the same activity return false.
			return sharedPreferences.getBoolean(key, true);
		}finally{
			sharedPreferences.edit().putBoolean(key, false).commit();
		}
	}

	private static void putInt(SharedPreferences.Editor editor, String key, Integer value) {
		// A null value leaves the key untouched instead of storing anything.
		if (value != null) {
			editor.putInt(key, value);
		}
	}

	private static String buildKey(String key, String suffix) {
		// String.format fills the key's %s placeholder with suffix.
		return String.format(key, suffix);
	}

}
