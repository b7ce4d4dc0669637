/*
 * Opens the gift picker for a profile, which is passed as the intent extra, and waits for a result
 * under the virtual-gift request code.
 */
package com.solletor.android.ilove.feature.virtualgift;

import com.solletor.android.ilove.Constants;
import android.app.Activity;
import android.content.Intent;

import com.solletor.android.ilove.util.IntentUtils;
import com.obnerio.ilove.api.domain.UserProfileBasic;

public class VirtualGiftActions {

	public static void pick(Activity activity, UserProfileBasic customerProfile) {
		Intent intent = IntentUtils.newWithExtra(activity, VirtualGiftPickerActivity.class, customerProfile);
		activity.startActivityForResult(intent, Constants.VIRTUAL_GIFT_SEND_REQUEST_CODE);
	}
	
}
