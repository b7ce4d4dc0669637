/*
 * Names the two billing item types and maps text to and from the lower-case names the billing
 * service uses.
 */
package com.solletor.android.ilove.freemium.billing;

import com.obnerio.util.StringUtils;

public enum InAppProductType {

	INAPP,
	SUBS;

	@Override
	public String toString() {
		// Gives "inapp" or "subs".
		return StringUtils.toLowerCase(super.toString());
	}

	public boolean isSinglePurchase() {
		return this == INAPP;
	}

	/**
	 * A null, empty or unknown value falls back to INAPP; the match ignores case.
	 */
	public static InAppProductType get(String value) {
		InAppProductType type;
		try {
			if ( value == null || value.length() == 0 ) {
				type = INAPP;
			} else {
				type = InAppProductType.valueOf(StringUtils.toUpperCase(value));
			}
		} catch ( IllegalArgumentException ex ) {
			type = INAPP; // default
		}
		return type;

	}
}
