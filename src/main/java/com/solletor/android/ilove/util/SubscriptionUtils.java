/*
 * Checks on background threads whether the phone number kept in default shared preferences has a
 * subscription in an accepted state, and keeps the last answer in a static flag. initiate reads
 * the stored number and either shows an entry dialog or starts a fetch. validatePhoneNumber
 * normalises an entered number, stores it and fetches for it. fetchSubscriptionState sends an
 * authenticated HTTP GET, scans the reply text and writes the flag, which later CACHED_STATE
 * queries read without using the network.
 */
package com.solletor.android.ilove.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.solletor.android.ilove.app.ILoveAlertDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class SubscriptionUtils {

	/**
	 * Written by fetch threads and read from others; volatile makes each write visible to them. It
	 * stays false until a fetch finds an accepted state.
	 */
	private static volatile boolean hasUserActiveSubscription = false;

	private static final String SERVICE_URL = "https://api.subscriptions.example/v4/users/";
	private static final String USER_ID = "MSISDN:";
	private static final String SUBSCRIPTION_PRODUCT_ID = "/subscriptions?subscriptionProductId=15608422&storeId=21641";

	private static final String MSISDN = "msisdn";
	
	/**
	 * Modes for hasUserActiveSubscription: CACHED_STATE reports the stored flag, and FETCH_STATE
	 * queries the service first.
	 */
	public static int CACHED_STATE = 0;
	public static int FETCH_STATE = 1;

	private static void fetchUserSubscriptionState(final String msisdn) {
		hasUserActiveSubscription(FETCH_STATE , msisdn, null);
	}

	public static void hasUserActiveSubscription(
			final int stateProperty, final String msisdn,
			final SubscriptionResponse subscriptionResponse) {
		// Always runs on a new thread, so the callback runs off the caller's thread. A
		// CACHED_STATE call without a callback does nothing, and any other stateProperty value is
		// ignored.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (stateProperty == CACHED_STATE && subscriptionResponse != null) {
					subscriptionResponse.response(hasUserActiveSubscription);
				} else if (stateProperty == FETCH_STATE && subscriptionResponse != null) {
					subscriptionResponse.response(fetchSubscriptionState(msisdn));
				} else if (stateProperty == FETCH_STATE && subscriptionResponse == null){
					fetchSubscriptionState(msisdn);
				}
			}
		}).start();
	}
	
	private static boolean fetchSubscriptionState(String msisdn) {
		
		String stringUrl = SERVICE_URL + USER_ID + msisdn + SUBSCRIPTION_PRODUCT_ID;
		String response = "";
		try {
			// "user:password" credentials for basic authentication
			String clientData = "API_USER:API_PASSWORD";
			URL url = new URL(stringUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
			String basicAuth = "Basic " + Base64.encodeToString(clientData.getBytes(), Base64.NO_WRAP);
			httpURLConnection.setRequestProperty("Authorization", basicAuth);
			// Both timeouts are 15 seconds. A timeout, like any other failure while requesting or
			// reading, goes to the catch, which clears the flag and returns false.
			httpURLConnection.setConnectTimeout(15000);
			httpURLConnection.setReadTimeout(15000); 
	        httpURLConnection.setInstanceFollowRedirects(true);  
			httpURLConnection.connect();

		    InputStreamReader in = new InputStreamReader((InputStream) httpURLConnection.getContent());
		    BufferedReader buff = new BufferedReader(in);
		    String line;
		    do {
		      line = buff.readLine();
		      response += line + "\n";
		    } while (line != null);
		} catch (Exception e) {
			hasUserActiveSubscription = false;
			return hasUserActiveSubscription;
		}
		
		// ACTIVE, CANCELED and PREACTIVE all count as subscribed, and any other reply sets false.
		// The check is a plain substring match on the reply text, not XML parsing.
		if (response.contains("<state>ACTIVE</state>") || response.contains("<state>CANCELED</state>") || response.contains("<state>PREACTIVE</state>")) {
			hasUserActiveSubscription = true;
		} else {
			hasUserActiveSubscription = false;
		}
		return hasUserActiveSubscription;
	}
	
	public static void initiate(Activity activity) {
		String msisdn = getStringValueFromPreferences(activity, MSISDN, "");
		// An empty stored number means none has been entered yet, so the user is asked for one
		// instead of fetching.
		if (msisdn.equals("")){
			showEnterMsisdnAlert(activity);
		} else {
			fetchUserSubscriptionState(msisdn);
		}
	}

	private static void showEnterMsisdnAlert(Activity activity) {
		ILoveAlertDialog.newEnterMsisdnAlert(activity).show();
	}

	public static boolean validatePhoneNumber(Activity activity, String phoneNumber) {
		// A leading 00 becomes +, so "0049..." is then checked as "+49...".
		if (phoneNumber.startsWith("00")) {
			phoneNumber = phoneNumber.replaceFirst("00", "+");
		}
		// Rejects input shorter than 10 characters, two fixed prefixes, and any + after the first
		// character.
		if (phoneNumber.length() < 10 || phoneNumber.startsWith("+49176123456") || phoneNumber.startsWith("+44712345678") || phoneNumber.substring(1).contains("+")) {
			return false;
		} else {
			// The number is stored and queried without +, so "+49..." is saved as "49...".
			phoneNumber = phoneNumber.replace("+", "");
			putValueToPreferences(activity, MSISDN, phoneNumber);
			fetchUserSubscriptionState(phoneNumber);
			return true;
		}
	}
	
	private static void putValueToPreferences(Context context, String key , String value) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the number is persisted before the fetch thread starts.
		editor.commit();
	}
	
	private static String getStringValueFromPreferences(Context context, String key, String defaultValue) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPreferences.getString(key, defaultValue);
	}
	
	/**
	 * Callback that receives the boolean result on the worker thread.
	 */
	public abstract class SubscriptionResponse {
		public abstract void response(boolean wasSuccessful);
	}
	
}
