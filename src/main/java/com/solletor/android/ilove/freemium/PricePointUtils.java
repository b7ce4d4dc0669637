/*
 * Turns subscription payout types into display titles and spreads a subscription price over its
 * months. The String overloads keep the store's price text and swap only its number; the numeric
 * overloads floor per-month amounts to whole cents.
 */
package com.solletor.android.ilove.freemium;

import android.content.Context;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.util.StringUtils;
import com.obnerio.ilove.api.domain.freemium.PayoutType;

public class PricePointUtils {

	/**
	 * Titles come from plural resources: three months and yearly both use the month plural, with 3
	 * or 12 as count and format argument; types not listed get null.
	 */
	public static String getPayoutTitle(final Context context, final PayoutType payoutType) {
		if (PayoutType.SIGNUP_WEEKLY == payoutType) {
			return context.getResources().getQuantityString(R.plurals.week, 1);
		}
		else if (PayoutType.SIGNUP_1_MONTH == payoutType) {
			return context.getResources().getQuantityString(R.plurals.month, 1);
		}
		else if (PayoutType.SIGNUP_3_MONTHS == payoutType) {
			return context.getResources().getQuantityString(R.plurals.month, 3, 3);
		}
		else if (PayoutType.SIGNUP_YEARLY == payoutType) {
			return context.getResources().getQuantityString(R.plurals.month, 12, 12);
		}
		else {
			return null;	
		}
	}
	
	/**
	 * Keeps the longest non-null title among types that are not single purchases; on equal length
	 * the earlier one stays, and with none the result is empty.
	 */
	public static String getMaxPayoutTitle(Context context) {
		String maxPayoutTitle = "";
		for (PayoutType payoutType : PayoutType.values()) {
			if (!payoutType.isSinglePurchase()) {
				String payoutTitle = getPayoutTitle(context, payoutType);
				if (payoutTitle != null && payoutTitle.length() > maxPayoutTitle.length()) {
					maxPayoutTitle = payoutTitle;	
				}
			}
		}
		return maxPayoutTitle;
	}

	public static String getPricePerMonth(PayoutType payoutType, String price) {
		if (PayoutType.SIGNUP_3_MONTHS == payoutType) {
			return computePricePerMonth(price, 3);
		}
		else if (PayoutType.SIGNUP_YEARLY == payoutType) {
			return computePricePerMonth(price, 12);
		}
		else if (PayoutType.SIGNUP_1_MONTH == payoutType) {
			return computePricePerMonth(price, 1);
		}
		else {
			return null;
		}
	}

	public static int getNumberOfMonth(PayoutType payoutType) {
		if (PayoutType.SIGNUP_3_MONTHS == payoutType) {
			return 3;
		}
		else if (PayoutType.SIGNUP_YEARLY == payoutType) {
			return 12;
		}
		else if (PayoutType.SIGNUP_1_MONTH == payoutType) {
			return 1;
		}
		else {
			return 0;
		}
	}
	
	public static String computePricePerMonth(final String uglyPrice, int numberOfMonth) {
		String price = uglyPrice;
		Double realPrice = StringUtils.toPrice(price);
		if (realPrice != null) {
			double pricePerMonth = computePricePerMonth(realPrice, numberOfMonth);
			// Replaces the first match of the number's text with the monthly amount; replaceFirst
			// reads its pattern as a regular expression, so the dot matches any character.
			if (price.indexOf(String.valueOf(realPrice)) == 0) {
				price = price.replaceFirst(String.valueOf(realPrice).replace('.', ','), String.valueOf(pricePerMonth));
			}
			else {
				price = price.replaceFirst(String.valueOf(realPrice), String.valueOf(pricePerMonth));
			}
		}
		return price;
	}
	
	public static double computePricePerMonth(int priceAsCent, PayoutType payoutType) {
		int n = getNumberOfMonth(payoutType);
		// A weekly payout counts no whole month: it is never the cheaper one per month.
		if (n == 0) {
			return Double.MAX_VALUE;
		}
		// The cents are divided as integers before flooring, e.g. 2999 cents over 3 months gives
		// 999, so 9.99.
		return Math.floor((double) (priceAsCent / n)) / 100;
	}
	
	public static double computePricePerMonth(Double price, int n) {
		if (price == null) {
			return 0d;
		}
		// Floors to two decimals, e.g. 29.99 over 12 months is 2.4991..., times 100 is 249.91...,
		// floored 249, giving 2.49; a null price gives 0.
		return Math.floor(100 * (price.doubleValue() / n)) / 100;
	}

}
