/*
 * Stand-in for AdWords conversion tracking's AdWordsRemarketingReporter
 * (com.google.ads.conversiontracking): only the member the app calls. Nothing is sent to Google;
 * each report is kept.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdWordsRemarketingReporter {

	private static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Kept as "&lt;conversionId&gt;/&lt;label&gt;/&lt;value&gt;".
	 */
	public static void reportWithConversionId(Context context, String conversionId, String label, String value,
			Map<String, Object> customParameters) {
		// context and customParameters are ignored; only the three ids make up the kept report.
		REPORTS.add(String.format("%s/%s/%s", conversionId, label, value));
	}

	/**
	 * The reports made so far, oldest first.
	 */
	public static List<String> getReports() {
		synchronized (REPORTS) {
			return new ArrayList<String>(REPORTS);
		}
	}
}
