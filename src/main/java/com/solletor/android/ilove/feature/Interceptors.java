/*
 * Keeps one interception source string in the app's shared preferences with a ten-minute lifetime.
 * Setting a source stores it together with an expiry timestamp. Reading it returns null and
 * removes both keys once that time has passed. interceptionSourceIfNone writes only when no live
 * source exists, so the first source set within the window wins. clear removes the source.
 */
package com.solletor.android.ilove.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.solletor.android.ilove.util.StringUtils;

public class Interceptors {

	public static final String INTERCEPTION_SOURCE = "interception_source";
	
	private static final String INTERCEPTION_SOURCE_EXPIRES_AT = "interception_source_expires_at";
	
	public static final String INTERCEPTION_CONTEXT = "interception_context";

	/**
	 * In milliseconds: 10*60*1000 = 600000, which newExpiresAt adds to the current time.
	 */
	private static final int TEN_MINUTES = 10*60*1000;

	public static final String PASSION_MATCH_GAME_INTERCEPTOR = "passion_game";

	public static final String VIRTUAL_GIFT_FILLITNOW_INTERCEPTOR = "VirtualGift/Fillupnow";

	public static final String MESSAGE_FILLITNOW_INTERCEPTOR = "MessageInterceptor/Fillupnow";

	public static final String BROWSE_SECRETLY_FILLITNOW_INTERCEPTOR = "BrowseSecretly/Fillupnow";

	public static final String SUGGEST_BROWSE_SECRETLY_FILLITNOW_INTERCEPTOR = "SuggestBrowseSecretly/Fillupnow";

	public static final String ICE_BREAKER_FILLITNOW_INTERCEPTOR = "IceBreaker/Fillupnow";

	public static String PUSH_NOTIFICATION_INTERCEPTOR(String category) {
		// For example, category "chat" gives "PushNotification/chat".
		return String.format("PushNotification/%s", category);
	}

	public static void clear(Context context) {
		interceptionSource(context, null);
	}

	public static String interceptionSource(Context context) {
		final SharedPreferences storage = getStorage(context);
		String source = storage.getString(INTERCEPTION_SOURCE, null);
		
		// -1 means no expiry was stored, and a source without one never expires here.
		final long expiresAt = storage.getLong(INTERCEPTION_SOURCE_EXPIRES_AT, -1);
		
		if (StringUtils.isNotEmpty(source) && expiresAt != -1) {
			if (expiresAt <= System.currentTimeMillis()) {
				source = null;
				// Removes the expired keys so that later reads skip this check.
				interceptionSource(context, null);
			}
		}
		
		return source;
	}

	public static void interceptionSource(Context context, String source) {
		final SharedPreferences.Editor editor = getStorage(context).edit();
		if (null == source) {
			editor.remove(INTERCEPTION_SOURCE).remove(INTERCEPTION_SOURCE_EXPIRES_AT);
		} else {
			editor.putString(INTERCEPTION_SOURCE, source).putLong(INTERCEPTION_SOURCE_EXPIRES_AT, newExpiresAt());
		}
		// commit writes synchronously, so a read right after it sees the new value.
		editor.commit();

		Log.d("iLOVE", String.format("InterceptionSource set to '%s'", source));
	}
	
	public static void interceptionSourceIfNone(Context context, String source){
		String currentSource = interceptionSource(context);
		
		if (StringUtils.isEmpty(currentSource))
			interceptionSource(context, source);
	}

	private static SharedPreferences getStorage(Context context) {
		return SharedPreferenceUtils.getILoveSharedPreferences(context);
	}
	
	private static long newExpiresAt() {
		return System.currentTimeMillis() + TEN_MINUTES ;
	}
}
