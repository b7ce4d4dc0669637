/*
 * Builds Intents that carry one Serializable under the fixed key EXTRA_NAME and reads extras back,
 * cast unchecked to the caller's type.
 */
package com.solletor.android.ilove.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

public class IntentUtils {

	public static final String EXTRA_NAME = "eXtrA";
	
	public static Intent newWithExtra(Context context, Class classe, Serializable extra) {
		Intent intent = new Intent(context, classe);
		Bundle extras = new Bundle();
		extras.putSerializable(EXTRA_NAME, extra);
		intent.putExtras(extras);	
		return intent;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T getExtraFrom(Intent intent) {
		// A value of another type throws ClassCastException where the caller assigns it.
		return (T)intent.getSerializableExtra(EXTRA_NAME);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T getSerializableExtra(Intent intent, String key) {
		// Null for a null intent or an absent key.
		return  intent != null && intent.hasExtra(key)
				? (T)intent.getSerializableExtra(key)
				: null;
	}

	public static String getStringExtra(Intent intent, String key) {
		// Null when the intent or its extras bundle is missing.
		return  intent != null && intent.getExtras() != null
				? intent.getExtras().getString(key)
				: null;
	}
}
