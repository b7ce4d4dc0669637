/*
 * Opens CommunicationThreadActivity for a profile, always for a result under
 * COMMUNICATION_THREAD_REQUEST_CODE. That code is the one the inbox listens for to reload page 1.
 */
package com.solletor.android.ilove.feature.communication;

import android.app.Activity;
import android.content.Intent;

import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.util.IntentUtils;
import com.obnerio.ilove.api.domain.UserProfile;

/**
 * Entry points for opening the message thread with a given profile. The profile travels as the
 * {@link IntentUtils#EXTRA_NAME} extra, as in the push notification intents.
 */
public class CommunicationIntentHelper {

	/**
	 * Opens the thread with the profile to write a message to it.
	 */
	public static void doSendMessage(Activity activity, UserProfile profile) {
		// Writing needs no separate screen; the thread itself has the input box.
		doShowMessageThread(activity, profile);
	}

	public static void doShowMessageThread(Activity activity, UserProfile profile) {
		Intent intent = IntentUtils.newWithExtra(activity, CommunicationThreadActivity.class, profile);
		activity.startActivityForResult(intent, Constants.COMMUNICATION_THREAD_REQUEST_CODE);
	}

}
