/*
 * Static helpers for null-tolerant string checks, metric-to-imperial display text and lenient
 * price parsing. Price parsing is a chain: toPrice tries a plain double parse, then the currency
 * formatter, then keeps only digits, commas and dots and retries, and finally turns a comma two
 * places from the end into a decimal point. Each stage returns null instead of throwing, so the
 * caller gets null when no stage understands the input.
 */
package com.solletor.android.ilove.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

public class StringUtils {

	/**
	 * Returns null for null input and the input unchanged when it fits. Otherwise it keeps
	 * fixedSize - 3 characters plus "...", so the result is exactly fixedSize long; for example,
	 * "abcdefgh" with 6 gives "abc...".
	 */
	public static String truncate(String value, int fixedSize) {
		String truncatedValue = null;

		if (value != null) {
			truncatedValue = value;
			if (value.length() > fixedSize) {
				truncatedValue = String.format("%s...",
						value.substring(0, fixedSize - 3));
			}
		}

		return truncatedValue;
	}

	public static Integer toInteger(String value) {
		return toInteger(value, null);
	}

	/**
	 * Any parse failure returns defaultValue. This includes null input, because
	 * Integer.parseInt(null) throws NumberFormatException, and padded text such as " 5".
	 */
	public static Integer toInteger(String value, Integer defaultValue) {
		Integer intValue = defaultValue;
		try {
			intValue = Integer.parseInt(value);
		} catch (NumberFormatException e) {
		}
		return intValue;
	}

	public static int toInt(Integer value) {
		return value == null ? 0 : value;
	}

	public static String toNullIfEmpty(String value) {
		return StringUtils.isEmpty(value) ? null : value;
	}

	public static String toEmptyIfNull(String value) {
		return value == null ? "" : value;
	}

	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isNotEmpty(String value) {
		return value != null && value.trim().length() > 0;
	}

	/**
	 * Unlike the String overload, this checks raw length only, so a whitespace-only sequence
	 * counts as not empty.
	 */
	public static boolean isNotEmpty(CharSequence value) {
		return value != null && value.length() > 0;
	}

	/**
	 * Appends only after existing content and never twice in a row: "a" with ", " becomes "a, ",
	 * and a second call leaves it unchanged. An empty builder stays empty.
	 */
	public static void appendIfNotEmpty(StringBuilder text, String textToAppend) {
		if (text.length() > 0 && !endsWith(text, textToAppend)) {
			text.append(textToAppend);
		}
	}

	public static boolean endsWith(StringBuilder text, String ends) {
		// An empty suffix never matches here, so endsWith(text, "") is false.
		return (ends.length() > 0 && text.length() >= ends.length() ? ends
				.equals(text.substring(text.length() - ends.length())) : false);
	}

	public static String formatHeight(Integer cm, String defaultValue) {
		String height = defaultValue;
		// Null and zero both fall back to defaultValue. For example, 180 cm rounds to 71 inches,
		// which is 5 feet and 11 inches, giving 180 cm / 5' 11".
		if (cm != null && cm != 0) {
			int inches = toInches(cm);
			int feet = inches / 12;
			inches = inches - feet * 12;
			height = String.format("%d cm / %d' %d\"", cm, feet, inches);
		}

		return height;
	}

	public static String formatWeight(Integer kg, String defaultValue) {
		if (kg == null || kg == 0) {
			return defaultValue;
		}
		// For example, 70 kg gives 154.3 lbs. In %3.1f the 3 is only a minimum width.
		return String.format("%d kg / %3.1f lbs", kg, toLbs(kg));
	}

	public static String formatDistance(int km) {
		return String.format("%d km / %3.1f mi", km, toMiles(km));
	}

	private static double toLbs(Integer kg) {
		return kg * 2.2046226218;
	}

	private static Integer toInches(Integer cm) {
		return (int) Math.round(cm * 0.393700787);
	}

	private static double toMiles(int km) {
		return km * 0.621371;
	}

	public static String removeCarriageReturn(String s, String replacement) {
		String sComment = s;
		if (!StringUtils.isEmpty(sComment)) {
			// CRLF pairs are replaced first, so each such break yields one replacement rather than
			// two. Lone carriage returns are left as they are.
			sComment = sComment.replaceAll("\r\n", replacement).replaceAll(
					"\n", replacement);
		}
		return sComment;
	}
	
	public static Double toPrice(String value) {
		Double price = null;
		try {
			// Null returns null at once. Any other text that Double.parseDouble rejects goes on to
			// the lenient parser.
			price = value == null ? null : Double.parseDouble(value);
		} catch (NumberFormatException nfe) {
			price = parsePrice(value);
		}		
		return price;
	}

	private static Double parsePrice(String value) {
		Double price = parsePriceWithFormatter(value);
		
		if (price == null) {
			// Sanitizing drops symbols, spaces and letters, so "€ 12,50" becomes "12,50".
			// Double.parseDouble still rejects that, which leads to the separator rewrite.
			String sanitizedPrice = sanitizePrice(value);

			price = parseDoubleSafe(sanitizedPrice);
			
			if (price == null) {
				price = parseDoubleSafe(replaceDecimalSeparator(sanitizedPrice));
			}
		}
		
		return price;
	}	

	private static Double parsePriceWithFormatter(String value) {
		// Uses the device's default locale, so which currency strings parse at this stage depends
		// on that setting.
		NumberFormat formatter = DecimalFormat.getCurrencyInstance();
		
		Double price = null;
		try {
			price = formatter.parse(value).doubleValue();
		} catch (ParseException e) {}
		
		return price;
	}

	private static String sanitizePrice(String value) {
		StringBuilder stringBuilder = new StringBuilder();
		
		for (int i = 0; i < value.length(); i++) {
			char charAt = value.charAt(i);
			
			if (Character.isDigit(charAt) || charAt == ',' || charAt == '.') {
				stringBuilder.append(charAt);
			}
		}
		
		return stringBuilder.toString();
	}

	private static String replaceDecimalSeparator(String sanitizedPrice) {
		int length = sanitizedPrice.length();
		
		// Only a comma in the third-to-last position counts as a decimal separator: "12,50"
		// becomes "12.50", while "1,250" is left as is.
		if (sanitizedPrice.lastIndexOf(',') == length - 3) {
			sanitizedPrice = sanitizedPrice.substring(0, length - 3) + "." + sanitizedPrice.substring(length - 2, length);
		}
		return sanitizedPrice;
	}

	private static Double parseDoubleSafe(String sanitizePrice) {
		Double price = null;
		try {
			price = Double.parseDouble(sanitizePrice);
		} catch (NumberFormatException nfe2) {}
		return price;
	}	
}
