/*
 * Checked exception for a Facebook error reply; build turns an error JSON object into a readable
 * message.
 */
package com.solletor.android.ilove.feature.signup.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookException extends Exception {

	public FacebookException(String message) {
		super(message);
	}

	public static FacebookException build(JSONObject jsonError)
			throws JSONException {
		// For type T, code 10 and message M, the message is "T(10) : M"; a missing error object or
		// message throws JSONException.
		JSONObject error = jsonError.getJSONObject("error");

		StringBuilder sb = new StringBuilder();
		if (error.has("type")) {
			sb.append("").append(error.getString("type"));
		}
		if (error.has("code")) {
			sb.append("(").append(error.getInt("code")).append(") : ");
		}
		sb.append(error.getString("message"));

		return new FacebookException(sb.toString());
	}
}
