/*
 * Drives the Facebook login and the Graph requests for sign-up, filling one shared FacebookData.
 * requestUserAttributes opens a new session for the listed read permissions and, once it is open,
 * loads the user's profile fields. retrieveProfilePhotos then reuses the active session to add the
 * photos of the first profile album. Both report through an AsyncCallback as onPreExecute, then
 * onSuccess or onException, then onFinally, and the activity must forward its results to
 * onActivityResult for the login to complete.
 */
package com.solletor.android.ilove.feature.signup.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solletor.android.ilove.api.AsyncCallback;
import com.solletor.android.ilove.util.AlertUtils;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.facebook.NonCachingTokenCachingStrategy;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;
import com.obnerio.ilove.api.domain.Gender;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class FacebookHelper {
	/**
	 * Filled in place by each request and handed to callbacks as the same instance.
	 */
	private final FacebookData facebookData = new FacebookData();
	private final Activity activity;

	/**
	 * Split on commas into the requested read permissions, and also stored as the permissions
	 * string in the data.
	 */
	public static final String PERMISSIONS = "email,user_birthday,user_location,user_likes,user_photos,user_friends";

	public FacebookHelper(Activity activity) {
		this.activity = activity;
	}

	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		// Routes the login result to the active session that requestUserAttributes set.
		Session.getActiveSession().onActivityResult(activity, requestCode,
				resultCode, data);
	}

	public void requestUserAttributes(final AsyncCallback<FacebookData> callback) {
		// Token caching is disabled, so this session does not keep the token in the SDK cache; the
		// id and token are saved separately through SharedPreferenceUtils once the profile loads.
		final Session session = new Session.Builder(activity)
				.setApplicationId(ApplicationUtils.getFacebookAppId(activity))
				.setTokenCachingStrategy(new NonCachingTokenCachingStrategy())
				.build();
		Session.OpenRequest openRequest = new Session.OpenRequest(activity)
				.setPermissions(Arrays.asList(PERMISSIONS.split(",")));
		session.openForRead(openRequest);
		session.addCallback(new Session.StatusCallback() {
			@Override
			public void call(final Session session, SessionState state,
					Exception exception) {

				// A failed login only shows an alert; the callback receives none of its calls.
				if (exception != null) {
					AlertUtils.alert(activity, exception);
					return;
				}

				// Each status call that finds the session open starts its own profile request.
				if (session.isOpened()) {
					callback.onPreExecute();

					final Bundle params = newBundleWithLocale();
					params.putString("fields",
							"id,email,gender,birthday,location,picture");
					Request getRequest = new Request(session, "me", params,
							null, new Request.Callback() {
								@Override
								public void onCompleted(Response response) {
									try {
										GraphUser user = response
												.getGraphObjectAs(GraphUser.class);

										facebookData
												.setPermissions(PERMISSIONS);
										facebookData.setId(user.getId());
										facebookData.setAccessToken(session
												.getAccessToken());

										facebookData
												.setEmail(parseEmail(user
														.getProperty("email")));
										facebookData
												.setGender(parseGender(user
														.getProperty("gender")));
										facebookData.setBirthday(parseBirthday(user.getBirthday()));
										facebookData
												.setPhotoSilhouette(isPhotoSilouhette(user
														.getProperty("picture")));

										
										// Saved before onSuccess, so the stored id and token are
										// present when the callback runs.
										SharedPreferenceUtils.saveFacebookData(activity, user.getId(), session.getAccessToken());
										
										callback.onSuccess(facebookData);
									} catch (Exception ex) {
										Log.w("iLOVE",
												"Retrieving Facebook attributes fail",
												ex);
										callback.onException(ex);
									} finally {
										// Runs after either success or failure, pairing with the
										// onPreExecute above.
										callback.onFinally();
									}
								}
							});
					getRequest.executeAsync();
				}
			}
		});
		// Made active so that onActivityResult and retrieveProfilePhotos can reach it.
		Session.setActiveSession(session);
	}

	public void retrieveProfilePhotos(final FacebookData facebookData,
			final AsyncCallback<FacebookData> callback) {

		callback.onPreExecute();

		// Relies on the active session, which requestUserAttributes sets.
		final Session session = Session.getActiveSession();
		final Bundle params = newBundleWithLocale();
		params.putString("fields", "id,type");
		Request request = new Request(session, "me/albums", params, null,
				new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						// Set once the album request is sent, so the finally block leaves
						// onFinally to that request's callback and the caller sees exactly one
						// onFinally.
						boolean pending = false;
						try {
							List<GraphObject> albums = toList(response);
							for (GraphObject album : albums) {
								String type = (String) album
										.getProperty("type");
								// Only the first album of type profile is used: for albums [wall,
								// profile], the wall album is skipped, the profile album's photos
								// are requested, and the loop returns.
								if (!"profile".equalsIgnoreCase(type)) {
									continue;
								}
								String albumId = (String) album
										.getProperty("id");

								// Reuses the bundle, keeping the locale and replacing the fields
								// for the photo request.
								params.putString("fields", "id,source");
								Request albumRequest = new Request(session,
										String.format("%s/photos", albumId),
										params, null, new Request.Callback() {
											@Override
											public void onCompleted(Response albumResponse) {
												try {
													List<GraphObject> photoList = toList(albumResponse);
													for (GraphObject photo : photoList) {
														String id = (String) photo
																.getProperty("id");
														String source = (String) photo
																.getProperty("source");
														// The first photo becomes the profile photo if the
														// data has none yet.
														facebookData.addPhoto(id, source);
													}
													callback.onSuccess(facebookData);
												} catch (Exception ex) {
													Log.w("iLOVE", "Retrieving Facebook albums fail",
															ex);
													callback.onException(ex);
												} finally {
													callback.onFinally();
												}
											}
										});

								// the album photo callback reports the result once the photos arrive
								albumRequest.executeAsync();
								pending = true;
								return;
							}
							// Returns the facebookData argument when no profile album is found.
							callback.onSuccess(facebookData);
						} catch (Exception ex) {
							Log.w("iLOVE", "Retrieving Facebook albums fail",
									ex);
							callback.onException(ex);
						} finally {
							if (!pending) {
								callback.onFinally();
							}
						}
					}
				});
		request.executeAsync();
	}

	private String parseEmail(Object value) {
		return value == null ? null : String.valueOf(value);
	}

	private Gender parseGender(Object genderValue) {
		Gender gender = null;
		if (genderValue != null) {
			String genderString = String.valueOf(genderValue);
			if ("female".equalsIgnoreCase(genderString)) {
				gender = Gender.FEMALE;
			} else if ("male".equalsIgnoreCase(genderString)) {
				gender = Gender.MALE;
			}
		}
		return gender;
	}

	/**
	 * Parses the MM/dd/yyyy form in the default time zone, so "07/14/1990" gives a Calendar for 14
	 * July 1990; null input or a parse failure gives null.
	 */
	private Calendar parseBirthday(String birthday) {
		Calendar calendar = null;
		if (birthday != null) {
			try {
				Date value = new SimpleDateFormat("MM/dd/yyyy")
						.parse(birthday);

				calendar = Calendar.getInstance();
				calendar.setTime(value);
			} catch (ParseException ex) {
				Log.w("iLOVE", "Facebook birthday parsing fail", ex);
                calendar = null;
			}
		}
		return calendar;
	}

	/**
	 * Reads picture.data.is_silhouette: no picture or no flag gives true, but a picture that is
	 * not a JSON object with data gives false.
	 */
	private boolean isPhotoSilouhette(Object pictureObject) {
		boolean silhouette = Boolean.TRUE;
		if (pictureObject != null) {
			try {
				JSONObject pictureObj = (JSONObject) pictureObject;
				silhouette = pictureObj.getJSONObject("data").optBoolean(
						"is_silhouette", Boolean.TRUE);
			} catch (Exception ex) {
				Log.w("iLOVE", "Facebook picture parsing fail", ex);
				silhouette = Boolean.FALSE;
			}
		}
		return silhouette;
	}

	private Bundle newBundleWithLocale() {
		Bundle params = new Bundle();
		// Every request asks for en_US, which matches the English gender words that parseGender
		// compares.
		params.putString("locale", "en_US");
		return params;
	}

	/**
	 * Returns the data list of a paged Graph result, or an empty list when the result or its data
	 * is missing.
	 */
	private List<GraphObject> toList(Response response) {
		GraphMultiResult multiResult = response
				.getGraphObjectAs(GraphMultiResult.class);
		List<GraphObject> data;
		if (multiResult == null) {
			data = Collections.emptyList();
		} else {
			GraphObjectList<GraphObject> objects = multiResult.getData();
			data = (objects == null) ? Collections.<GraphObject> emptyList()
					: objects.castToListOf(GraphObject.class);
		}
		return data;
	}
}
