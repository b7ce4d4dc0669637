/*
 * Produces a random token. It first applies PRNGFixes, logging and carrying on if that fails, then
 * draws 64 bytes from a SHA1PRNG SecureRandom. It returns them Base64-encoded, or null if that
 * step fails.
 */
package com.solletor.android.util;

import android.util.Base64;
import android.util.Log;

import java.security.SecureRandom;

public class PRNG {
	public static String generate() {
		try {
			PRNGFixes.apply();
		} catch (Exception e1) {
			Log.w("iLOVE", "Applying PRNG fix fail!", e1);
		}

		try {
			SecureRandom rand = SecureRandom.getInstance("SHA1PRNG");

			byte bytes[] = new byte[64];
			rand.nextBytes(bytes);
			
			// Base64.DEFAULT wraps lines, so the 88-character result of 64 bytes contains line
			// breaks.
			return Base64.encodeToString(bytes, Base64.DEFAULT);
		} catch (Exception e) {
			Log.w("iLOVE", "Generating new PRNG fail!", e);
			return null;
		}
	}
}
