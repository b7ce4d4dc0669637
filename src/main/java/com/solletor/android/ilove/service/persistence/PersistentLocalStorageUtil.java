/*
 * Maps domain objects and per-activity UI state onto PersistentLocalStorage under fixed or
 * composed keys. Every method looks up the shared storage through ApplicationUtils with the given
 * Context. Profile and search-criteria reads fall back to entries under older keys: the profile is
 * migrated to its new key on read, while old search criteria are only dropped once new ones are
 * written. Activity-scoped keys are prefixed with the activity's class name, and the put methods
 * clear the key instead of writing when the activity is finishing.
 */
package com.solletor.android.ilove.service.persistence;

import android.app.Activity;
import android.content.Context;

import com.solletor.android.ilove.util.ApplicationUtils;
import com.obnerio.ilove.api.domain.MyProfile;
import com.obnerio.ilove.api.domain.MyProfileImpl;
import com.obnerio.ilove.api.domain.UserProfileDetail;
import com.obnerio.ilove.api.search.SearchCriteria;

import java.io.Serializable;

/**
 * Convenience wrapper providing storage of misc domain objects (enforces the keys to be used)
 * 
 */
public class PersistentLocalStorageUtil {

	/**
	 * The OLD_ keys are read only as fallbacks when nothing is stored under the current keys.
	 */
	private static final String PERSISTENCE_MY_PROFILE_KEY = "_myProfile_";
	private static final String OLD_PERSISTENCE_MY_PROFILE_KEY = "myProfileDetail";
	private static final String PERSISTENCE_SEARCH_CRITERIA_KEY = "searchCriteria";
	private static final String OLD_PERSISTENCE_SEARCH_CRITERIA_KEY = "preferredSearchCriteria";

	public static MyProfile getMyProfile(Context context) {
		PersistentLocalStorage localStorage = getLocalStorage(context);
		return getMyProfile(localStorage);
	}

	public static MyProfile getMyProfile(PersistentLocalStorage localStorage) {
		MyProfile myProfile = localStorage.get(MyProfile.class, PERSISTENCE_MY_PROFILE_KEY);
		if (myProfile == null) {
			// fall back to the profile stored under the old key and migrate it
			UserProfileDetail oldData = localStorage.get(UserProfileDetail.class, OLD_PERSISTENCE_MY_PROFILE_KEY);
			if (oldData != null) {
				// The old entry is cleared and the migrated profile is written under the new key.
				localStorage.clear(OLD_PERSISTENCE_MY_PROFILE_KEY);
				myProfile = new MyProfileImpl(oldData,false,null,null,null);
				localStorage.put(PERSISTENCE_MY_PROFILE_KEY, myProfile);
			}
		}
		return myProfile;
	}
	
	/**
	 * Passing null deletes the stored profile rather than storing a null entry.
	 */
	public static void putMyProfile(Context context, MyProfile myProfileDetail) {
		if (myProfileDetail == null)
			getLocalStorage(context).remove(MyProfile.class, PERSISTENCE_MY_PROFILE_KEY);
		else
			getLocalStorage(context).put(PERSISTENCE_MY_PROFILE_KEY, myProfileDetail);
	}

	/**
	 * The new key is scoped by subSection, e.g. "results:searchCriteria", but the old fallback key
	 * is shared, so every subSection without its own entry sees the same old criteria.
	 */
	public static SearchCriteria getSearchCriteria(Context context, String subSection) {
		SearchCriteria searchCriteria = getLocalStorage(context).get(SearchCriteria.class, buildKey(subSection, PERSISTENCE_SEARCH_CRITERIA_KEY));
		if (searchCriteria == null)
			searchCriteria = getLocalStorage(context).get(SearchCriteria.class, OLD_PERSISTENCE_SEARCH_CRITERIA_KEY);
		return searchCriteria;
	}

	/**
	 * Writing under the new key and then clearing the old one stops the fallback in
	 * getSearchCriteria from applying afterwards, for every subSection.
	 */
	public static void putSearchCriteria(Context context, String subSection, SearchCriteria searchCriteria) {
		PersistentLocalStorage storage = getLocalStorage(context);
		storage.put(buildKey(subSection, PERSISTENCE_SEARCH_CRITERIA_KEY), searchCriteria);
		storage.clear(OLD_PERSISTENCE_SEARCH_CRITERIA_KEY);
	}

	/**
	 * Only the subSection's own entry is removed; an old-key entry, if still present, is returned
	 * by getSearchCriteria again.
	 */
	public static void clearSearchCriteria(Context context, String subSection) {
		PersistentLocalStorage storage = getLocalStorage(context);
		storage.remove(SearchCriteria.class, buildKey(subSection, PERSISTENCE_SEARCH_CRITERIA_KEY));
	}

	/**
	 * When the activity is finishing the entry is deleted instead, so these values survive only
	 * while the activity is not finishing, for example across recreation.
	 */
	public static void put(Activity activity, String key, Serializable value) {
		if (activity.isFinishing())
			getLocalStorage(activity).clear(buildKey(activity, key));
		else
			getLocalStorage(activity).put(buildKey(activity, key), value);
	}

	public static void clear(Activity activity, String key) {
		getLocalStorage(activity).clear(buildKey(activity, key));
	}

	public static void putBoolean(Activity activity, String key, boolean value) {
		if (activity.isFinishing())
			getLocalStorage(activity).clear(buildKey(activity, key));
		else
			getLocalStorage(activity).put(buildKey(activity, key), value);
	}

	public static void putInt(Activity activity, String key, int value) {
		if (activity.isFinishing())
			getLocalStorage(activity).clear(buildKey(activity, key));
		else
			getLocalStorage(activity).put(buildKey(activity, key), value);
	}

	/**
	 * A non-null initialValue wins and storage is not read; with null, the stored value is
	 * returned, or null if absent.
	 */
	public static <T extends Serializable> T get(Activity activity, Class<T> clazz, String key, T initialValue) {
		return initialValue == null ? getLocalStorage(activity).get(clazz, buildKey(activity, key)) : initialValue;
	}

	/**
	 * A missing or unreadable entry reads as false.
	 */
	public static boolean getBoolean(Activity activity, String key) {
		Boolean result = getLocalStorage(activity).get(Boolean.class, buildKey(activity, key));
		return result == null ? false : result.booleanValue();
	}

	/**
	 * Zero doubles as "no initial value": getInt(a, "page", 3) returns 3 without reading, while
	 * getInt(a, "page", 0) with 5 stored returns 5, and with nothing stored returns 0.
	 */
	public static int getInt(Activity activity, String key, int initialValue) {
		int result = initialValue;
		if (initialValue == 0) {
			Integer value = getLocalStorage(activity).get(Integer.class, buildKey(activity, key));
			result = value == null ? 0 : value.intValue();
		}
		return result;
	}

	/**
	 * Scopes keys per activity class, e.g. "com.example.MainActivity:page", so two activities
	 * using the same key do not collide.
	 */
	private static String buildKey(Activity activity, String key) {
		return buildKey(activity.getClass().getName(), key);
	}

	/**
	 * Joins prefix and key with a colon; the result also becomes the storage file name.
	 */
	private static String buildKey(String keyPrefix, String key) {
		return String.format("%s:%s", keyPrefix, key);
	}

	/**
	 * Obtains the storage instance registered with the application for the PersistentLocalStorage
	 * type.
	 */
	private static PersistentLocalStorage getLocalStorage(Context context) {
		return ApplicationUtils.getInstance(context, PersistentLocalStorage.class);
	}

}
