/*
 * Lets the user send an ice breaker to a profile in three asynchronous steps. pick fetches the
 * available ice breakers; showPicker lists them, cheapest first by BY_CREDITS_COMPARATOR, with
 * description and credit cost; send submits the one tapped. A refusal whose entity errors report
 * lacking credit opens a dialog offering to buy credits instead of the usual error handling. Every
 * step runs under an indeterminate progress tied to the activity passed to pick.
 */
package com.solletor.android.ilove.feature.icebreaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveAlertDialogBuilder;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.Interceptors;
import com.solletor.android.ilove.freemium.CreditsDetailsActivityHost;
import com.solletor.android.ilove.ui.ILoveToast;
import com.solletor.android.ilove.util.ActivityUtils;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.obnerio.ilove.api.domain.UserProfileBasic;
import com.obnerio.ilove.api.domain.communication.Message;
import com.obnerio.ilove.api.domain.icebreaker.IceBreaker;
import com.obnerio.ilove.api.domain.icebreaker.IceBreakerImpl;
import com.obnerio.ilove.api.domain.icebreaker.IceBreakers;
import com.obnerio.ilove.api.exception.UnprocessableEntityException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Entry point for sending an ice breaker to a given profile: the available ice breakers are
 * listed (cheapest first) in a dialog, and the one picked is sent.
 */
public class IceBreakerActions {

	public static void pick(final Activity activity, final UserProfileBasic customerProfile) {
		getCurrentUser(activity).iceBreakers(new ProgressIndeterminateCallback<IceBreakers>(activity) {
			@Override
			public void onSuccess(IceBreakers result) {
				super.onSuccess(result);
				// The answer can arrive after the user has left, and showing a dialog on a
				// finishing activity fails.
				if (!ActivityUtils.isActivityFinishing(activity)) {
					showPicker(activity, customerProfile, result);
				}
			}
		});
	}

	private static void showPicker(final Activity activity, final UserProfileBasic customerProfile, IceBreakers iceBreakers) {
		// The list is copied before sorting so that the order of the list inside the result is
		// left as it was.
		final List<IceBreaker> choices = new ArrayList<IceBreaker>(iceBreakers.getIceBreakers());
		Collections.sort(choices, IceBreakerImpl.BY_CREDITS_COMPARATOR);
		// labels[i] always describes choices.get(i), which is what lets onClick map which back to
		// an ice breaker.
		CharSequence[] labels = new CharSequence[choices.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = activity.getString(R.string.ice_breaker_picker_row, choices.get(i).getDescription(), choices.get(i).getCredits());
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.ice_breaker_picker_title)
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index of the tapped label, so it picks the ice breaker that
						// label describes.
						send(activity, customerProfile, choices.get(which));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private static void send(final Activity activity, UserProfileBasic customerProfile, IceBreaker iceBreaker) {
		// Only the recipient's permalink is sent along with the chosen ice breaker.
		getCurrentUser(activity).sendIceBreaker(customerProfile.getPermalink(), iceBreaker, new ProgressIndeterminateCallback<Message>(activity) {
			@Override
			public void onException(Exception ex) {
				// Lacking credits is answered with the fill-up offer instead of an error alert.
				if (ex instanceof UnprocessableEntityException
						&& ((UnprocessableEntityException) ex).getEntityErrors().has("ice_breaker", "insuffisant_credit")) {
					noticeNeedMoreCredits(activity);
				} else {
					super.onException(ex);
				}
			}

			@Override
			public void onSuccess(Message result) {
				super.onSuccess(result);
				// The toast appears only after the server has accepted the message.
				ILoveToast.makeText(activity, R.string.ice_breaker_sent_toast).show();
			}
		});
	}

	private static void noticeNeedMoreCredits(final Activity activity) {
		ILoveAlertDialogBuilder builder = new ILoveAlertDialogBuilder(activity);
		builder.setIcon(R.drawable.dialog_credit);
		builder.setTitle(R.string.freemium_credits_insufficient);
		builder.setMessage(R.string.freemium_insufficient_credit_error);
		builder.setPositiveButton(R.string.freemium_fillup_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(activity, CreditsDetailsActivityHost.class);
				// The extra tells the credits screen that it was opened from this ice breaker
				// offer.
				intent.putExtra(Interceptors.INTERCEPTION_SOURCE, Interceptors.ICE_BREAKER_FILLITNOW_INTERCEPTOR);
				activity.startActivity(intent);
			}
		});
		// A null listener means this button only closes the dialog.
		builder.setNegativeButton(R.string.confirm_maybe_later, null);
		builder.create().show();
	}

	private static CurrentUser getCurrentUser(Activity activity) {
		return ApplicationUtils.getInstance(activity, CurrentUser.class);
	}

}
