/*
 * Stateless checks for account input: email syntax, minimum username and password lengths, a
 * case-insensitive username-password comparison, and an age window measured from the current date.
 */
package com.solletor.android.ilove.util;

import android.util.Patterns;

import java.util.Calendar;
import java.util.regex.Pattern;

public class ValidationUtils {

	public static final int MINIMUM_AGE = 18;
	private static final int MAXIMUM_AGE = 100;
	private static final int MINIMUM_USERNAME_LENGTH = 3;
	private static final int MINIMUM_PASSWORD_LENGTH = 3;

	public static boolean isValidEmail(CharSequence target) {
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		// Uses a hand-written pattern when the platform constant is null. A null target is always
		// rejected.
		if (emailPattern == null) {
			emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}"
					+ "\\@"
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
					+ "("
					+ "\\."
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}"
					+ ")+");
		}
		return (target != null && emailPattern.matcher(target).matches());
	}

	public static boolean isUsernameMeetLength(String username) {
		return username.length() >= MINIMUM_USERNAME_LENGTH;
	}

	public static boolean isPasswordMeetLength(String password) {
		return password.length() >= MINIMUM_PASSWORD_LENGTH;
	}

	public static boolean isSame(String username, String password) {
		return username.equalsIgnoreCase(password);
	}

	/**
	 * True only when the birthday lies strictly before the instant exactly 18 years before now.
	 */
	public static boolean isOlderEnough(Calendar birthday) {
		Calendar dob = Calendar.getInstance();
		dob.add(Calendar.YEAR, -MINIMUM_AGE);
		return birthday.before(dob);
	}

	/**
	 * The same comparison with 100 years: true means born before the instant 100 years before now.
	 */
	public static boolean isTooOld(Calendar birthday) {
		Calendar dob = Calendar.getInstance();
		dob.add(Calendar.YEAR, -MAXIMUM_AGE);
		return birthday.before(dob);
	}

}
