/*
 * Builds one row of the credits list. The row inflates its own layout, binds its child views and
 * fills them from a CreditsDetail. Clicks are forwarded to the inner row view, whose tag holds the
 * detail shown, so a listener can tell which entry was tapped. The static getDescription turns a
 * detail into a localized sentence. It builds an action|goal|type key, looks up a string resource
 * for that key, and passes in the trigger count, written as an English ordinal or as a plain
 * number.
 */
package com.solletor.android.ilove.freemium;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.obnerio.ilove.api.domain.freemium.CreditsDetail;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CreditsDetailsEarnRow extends LinearLayout {

	/**
	 * Action names that form the first part of the description keys built in getDescriptionMap.
	 */
	public static final String PHOTO_UPLOAD_ACTION = "PHOTO_UPLOAD";
	public static final String FACEBOOK_ACTION = "FACEBOOK";
	public static final String DAILY_LOGIN_ACTION = "DAILY_LOGIN";
	public static final String WEEKLY_SUB_ACTION = "WEEKLY_SUB";

	@InjectView(R.id.freemium_credits_earn_row) ViewGroup row;
	@InjectView(R.id.freemium_credits_earn_row_gutter_no_credits) TextView numberOfCreditsView;
	@InjectView(R.id.freemium_credits_earn_row_action) TextView actionView;
	@InjectView(R.id.freemium_credits_earn_row_chevron) ImageView chevronView;

	public CreditsDetailsEarnRow(final Context context) {
		super(context);
		init();
	}

	/**
	 * The listener goes on the inner row rather than on this layout, so the View it receives is
	 * row, whose tag was set in setCreditsDetail.
	 */
	@Override
	public void setOnClickListener(final OnClickListener l) {
		row.setOnClickListener(l);
	}

	private void init() {
		// Inflation has to come before injection, because ButterKnife looks up the ids among the
		// children this call adds.
		LayoutInflater.from(getContext()).inflate(R.layout.freemium_credits_earn_row, this);
		ButterKnife.inject(this);
	}

	public void setCreditsDetail(final CreditsDetail creditsDetail, final String actionLabel) {
		row.setTag(creditsDetail);

		// Achieved entries are not clickable, so a row's listener fires only for credits that are
		// still to be earned.
		row.setClickable(!creditsDetail.isAchieved());

		// For example, a detail worth 5 credits shows as "+5".
		String c = String.format("+%s", creditsDetail.getCredits());
		numberOfCreditsView.setText(c);

		actionView.setText(actionLabel);

		// Achieved rows dim the label to half opacity and keep the layout's own chevron. Open rows
		// get the gray next arrow instead.
		if (creditsDetail.isAchieved()) {
			actionView.setAlpha(0.5f);
		} else {
			chevronView.setImageResource(R.drawable.navigation_next_item_gray);
		}

	}

	public static String getDescription(final Context context, final CreditsDetail creditsDetail) {
		return getDescription(context, creditsDetail, toOrdinalNumber(creditsDetail.getTriggerCount()));
	}

	private static String toOrdinalNumber(final Integer i) {
		String result = null;
		// A missing trigger count yields null, and that null is passed on as the format argument.
		if (i == null) {
			result = null;
		} else if ("en".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
			final String[] sufixes = new String[] { "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th" };
			// Numbers ending in 11, 12 or 13 take "th". Otherwise the last digit picks the suffix:
			// 21 gives "21st", 103 gives "103rd" and 112 gives "112th".
			switch (i % 100) {
				case 11:
				case 12:
				case 13:
					result = i + "th";
					break;
				default:
					result = i + sufixes[i % 10];
			}
		} else {
			// Fall to default value
			result = String.valueOf(i);
		}
		return result;
	}

	private static String getDescription(final Context context, final CreditsDetail creditsDetail, final String measureText) {
		final String descriptionKey = getDescriptionKey(creditsDetail);
		final Integer descriptionId = getDescriptionMap().get(descriptionKey);
		// Keys not in the map give null. The ordinal is passed as the format argument, and a
		// string without a placeholder simply ignores it.
		return descriptionId == null ? null : context.getString(descriptionId, measureText);
	}

	private static String getDescriptionKey(final CreditsDetail creditsDetail) {
		// For example, action PHOTO_UPLOAD, goal RULE2 and type EARN give the key
		// "PHOTO_UPLOAD|RULE2|EARN".
		return String.format("%s|%s|%s", creditsDetail.getAction(), creditsDetail.getGoal(), creditsDetail.getActionType());
	}

	private static Map<String, Integer> getDescriptionMap() {
		// The map is rebuilt on every call. All three photo-upload rules map to the same string
		// resource.
		final Map<String, Integer> descriptionMap = new HashMap<String, Integer>();
		descriptionMap.put(String.format("%s|RULE1|EARN", PHOTO_UPLOAD_ACTION), R.string.freemium_photo_upload_rule_x);
		descriptionMap.put(String.format("%s|RULE2|EARN", PHOTO_UPLOAD_ACTION), R.string.freemium_photo_upload_rule_x);
		descriptionMap.put(String.format("%s|RULE3|EARN", PHOTO_UPLOAD_ACTION), R.string.freemium_photo_upload_rule_x);
		descriptionMap.put("BROWSE_SECRETLY|RULE1|SPENT", R.string.freemium_browse_secretly_rule1);
		descriptionMap.put(String.format("%s|LIKES_PERMISSION|EARN", FACEBOOK_ACTION), R.string.facebook_connect);
		descriptionMap.put(String.format("%s|RULE1|EARN", DAILY_LOGIN_ACTION), R.string.freemium_earn_daily_login);
		descriptionMap.put(String.format("%s|RULE1|EARN", WEEKLY_SUB_ACTION), R.string.freemium_earn_get_flirt_package);
		return descriptionMap;
	}
}
