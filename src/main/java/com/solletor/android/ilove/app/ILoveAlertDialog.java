package com.solletor.android.ilove.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsViewData;
import com.solletor.android.ilove.util.SubscriptionUtils;

/**
 * Alert dialog of iLove application.
 */
@Analytics("AlertDialog")
public class ILoveAlertDialog extends ILoveDialog implements AnalyticsViewData {

	/**
	 * Image view.
	 */
	@InjectView(R.id.alert_dialog_image)
	ImageView imageView;

	/**
	 * Title view.
	 */
	@InjectView(R.id.alert_dialog_title)
	TextView titleView;

	/**
	 * Message view.
	 */
	@InjectView(R.id.alert_dialog_message)
	TextView messageView;

	/**
	 * Positive button.
	 */
	@InjectView(R.id.alert_dialog_positive_button)
	Button positiveButton;

	/**
	 * Negative button.
	 */
	@InjectView(R.id.alert_dialog_negative_button)
	Button negativeButton;

	/**
	 * Analytics label reported through getViewData; each factory sets it ("CONFIRM", "INFO",
	 * "OOPS", ...), and it stays null for dialogs built by ILoveAlertDialogBuilder.
	 */
	private String viewData;

	/**
	 * The layout must be set before ButterKnife.inject, because injection looks up the view IDs in
	 * the content view and fails if any required view is missing.
	 */
	public ILoveAlertDialog(final Context context) {
		super(context, R.style.ilove_DialogOverlayStyle);
		setContentView(R.layout.alert_dialog);
		ButterKnife.inject(this);
	}

	@Override
	public String getViewData() {
		return viewData;
	}

	/**
	 * Creates a new confirm dialog.
	 * 
	 * @param context
	 *            Dialog's context.
	 * @param iconId
	 *            Dialog's icon.
	 * @param messageId
	 *            Dialog's message.
	 * @param listener
	 *            Dialog's listener.
	 * @return Built dialog.
	 */
	public static ILoveAlertDialog newConfirm(final Context context, final int iconId, final int messageId,
			final OnClickListener listener) {
		// Listener must be non-null: the positive button calls it without a check. The negative
		// button only dismisses and never reaches the listener.
		final ILoveAlertDialog dialog = new ILoveAlertDialog(context);
		dialog.viewData = "CONFIRM";

		dialog.imageView.setImageResource(iconId);
		dialog.titleView.setText(R.string.confirm);
		dialog.messageView.setText(messageId);

		dialog.positiveButton.setText(R.string.confirm_yes);
		dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Every handler dismisses first, so the dialog is already closed when the listener
				// runs, even if the listener throws.
				dialog.dismiss();
				listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});

		dialog.negativeButton.setText(R.string.confirm_no);
		dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				dialog.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * Creates a new info dialog.
	 * 
	 * @param context
	 *            Dialog's context.
	 * @param iconId
	 *            Dialog's icon.
	 * @param titleId
	 *            Dialog's title.
	 * @param message
	 *            Dialog's message.
	 * @param listener
	 *            Dialog's listener.
	 * @return Built dialog.
	 */
	public static ILoveAlertDialog newInfo(final Context context, final int iconId, final int titleId, final String message,
			final OnClickListener listener) {
		// All public newInfo overloads pass closeable=false, so those dialogs show only the OK
		// button.
		return newInfo(context, iconId, context.getString(titleId), message, listener, false);
	}

	/**
	 * Creates a new info dialog.
	 * 
	 * @param context
	 *            Dialog's context.
	 * @param iconId
	 *            Dialog's icon.
	 * @param titleId
	 *            Dialog's title.
	 * @param messageId
	 *            Dialog's message.
	 * @return Built dialog.
	 */
	public static ILoveAlertDialog newInfo(final Context context, final int iconId, final int titleId, final int messageId) {

		return newInfo(context, iconId, context.getString(titleId), context.getString(messageId), null, false);
	}

	/**
	 * Creates a new info dialog.
	 * 
	 * @param context
	 *            Dialog's context.
	 * @param iconId
	 *            Dialog's icon.
	 * @param titleId
	 *            Dialog's title.
	 * @param message
	 *            Dialog's message.
	 * @return Built dialog.
	 */
	public static ILoveAlertDialog newInfo(final Context context, final int iconId, final int titleId, final String message) {

		return newInfo(context, iconId, context.getString(titleId), message, null, false);
	}

	/**
	 * Creates a new info dialog.
	 * 
	 * @param context
	 *            Dialog's context.
	 * @param iconId
	 *            Dialog's icon.
	 * @param titleId
	 *            Dialog's title.
	 * @param messageId
	 *            Dialog's message.
	 * @param listener
	 *            Dialog's listener.
	 * @return Built dialog.
	 */
	public static ILoveAlertDialog newInfo(final Context context, final int iconId, final int titleId, final int messageId,
			final OnClickListener listener) {
		return newInfo(context, iconId, context.getString(titleId), context.getString(messageId), listener, false);
	}

	/**
	 * Creates a new info dialog.
	 * 
	 * @param context
	 *            Dialog's context.
	 * @param iconId
	 *            Dialog's icon.
	 * @param title
	 *            Dialog's title.
	 * @param message
	 *            Dialog's message.
	 * @param listener
	 *            Dialog's listener, may be null.
	 * @param closeable
	 *            Whether the negative button is shown to close the dialog.
	 * @return Built dialog.
	 */
	private static ILoveAlertDialog newInfo(final Context context, final int iconId, final String title, final String message,
			final OnClickListener listener, final boolean closeable) {
		// Listener may be null here; the positive handler checks before calling it.
		final ILoveAlertDialog dialog = new ILoveAlertDialog(context);
		dialog.viewData = "INFO";

		dialog.imageView.setImageResource(iconId);
		dialog.titleView.setText(title);
		dialog.messageView.setText(message);

		dialog.positiveButton.setText(R.string.confirm_ok);
		dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				dialog.dismiss();

				if (listener != null) {
					listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			}
		});

		// GONE rather than INVISIBLE, so the hidden button takes no layout space and the OK button
		// can fill the row.
		dialog.negativeButton.setVisibility(closeable ? View.VISIBLE : View.GONE);

		if (closeable) {
			dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					dialog.dismiss();
				}
			});
		}

		return dialog;
	}

	/**
	 * Creates a new info dialog that will close parent activity.
	 * 
	 * @param activity
	 *            Parent activity.
	 * @param iconId
	 *            Dialog's icon.
	 * @param titleId
	 *            Dialog's title.
	 * @param messageId
	 *            Dialog's message.
	 * @return Built dialog.
	 */
	public static ILoveAlertDialog newInfoAndFinish(final Activity activity, final int iconId, final int titleId, final int messageId) {
		// Titles and messages are resolved from the activity here, before the dialog is built.
		return newInfoAndFinish(activity, iconId, activity.getString(titleId), activity.getString(messageId));
	}

	/**
	 * Creates a new info dialog that will close parent activity.
	 * 
	 * @param activity
	 *            Parent activity.
	 * @param iconId
	 *            Dialog's icon.
	 * @param title
	 *            Dialog's title.
	 * @param message
	 *            Dialog's message.
	 * @return Built dialog.
	 */
	private static ILoveAlertDialog newInfoAndFinish(final Activity activity, final int iconId, final String title, final String message) {
		// Unlike newInfo with a listener, the finish call is built in, so closing the dialog
		// always ends the activity.
		final ILoveAlertDialog dialog = new ILoveAlertDialog(activity);
		dialog.viewData = "INFO";

		dialog.imageView.setImageResource(iconId);
		dialog.titleView.setText(title);
		dialog.messageView.setText(message);

		dialog.positiveButton.setText(R.string.confirm_ok);

		dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				dialog.dismiss();
				activity.finish();
			}
		});

		// With no negative button, OK is the only way out through the buttons.
		dialog.negativeButton.setVisibility(View.GONE);

		return dialog;
	}

	/**
	 * Creates a new info dialog.
	 * 
	 * @param context
	 *            Dialog's context.
	 * @return Built dialog.
	 */
	public static ILoveAlertDialog newOops(final Context context) {
		// Uses the generic unexpected-error text when no message is given.
		return newOops(context, context.getString(R.string.error_unexpected_generic_message));
	}

	/**
	 * Creates a new info dialog.
	 * 
	 * @param context
	 *            Dialog's context.
	 * @param message
	 *            Dialog's message.
	 * @return Built dialog.
	 */
	public static ILoveAlertDialog newOops(final Context context, final String message) {
		final ILoveAlertDialog dialog = new ILoveAlertDialog(context);
		dialog.viewData = "OOPS";

		dialog.imageView.setImageResource(R.drawable.dialog_broken);
		dialog.titleView.setText(R.string.error_unexpected_title);
		dialog.messageView.setText(message);

		dialog.positiveButton.setText(R.string.confirm_ok);
		dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				dialog.dismiss();
			}
		});

		dialog.negativeButton.setVisibility(View.GONE);

		return dialog;
	}

	/**
	 * Creates a new info dialog that will close parent activity.
	 * 
	 * @param activity
	 *            Parent activity.
	 * @param message
	 *            Dialog's message.
	 * @return Built dialog.
	 */
	public static ILoveAlertDialog newOopsAndFinish(final Activity activity, final String message) {
		// Same as newOops, except that pressing OK also finishes the activity.
		final ILoveAlertDialog dialog = new ILoveAlertDialog(activity);
		dialog.viewData = "OOPS";

		dialog.imageView.setImageResource(R.drawable.dialog_broken);
		dialog.titleView.setText(R.string.error_unexpected_title);
		dialog.messageView.setText(message);

		dialog.positiveButton.setText(R.string.confirm_ok);

		dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				dialog.dismiss();
				activity.finish();
			}
		});

		dialog.negativeButton.setVisibility(View.GONE);

		return dialog;
	}

	/**
	 * Creates a new confirm dialog before exit.
	 * 
	 * @param activity
	 *            Dialog's context.
	 * @return Built dialog.
	 */
	public static ILoveAlertDialog newExitConfirm(final Activity activity) {
		final ILoveAlertDialog dialog = new ILoveAlertDialog(activity);
		dialog.viewData = "CONFIRM_EXIT";

		// The negative button keeps the text from the layout, since only the positive label is set
		// here.
		dialog.imageView.setImageResource(R.drawable.dialog_app_exit);
		dialog.titleView.setText(R.string.confirm);
		dialog.messageView.setText(R.string.app_exit_confirm);

		dialog.positiveButton.setText(R.string.app_exit_confirm_positive);
		dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				dialog.dismiss();
				activity.finish();
			}
		});

		// The negative button only closes the dialog and leaves the activity running.
		dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				dialog.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * Creates a new info dialog asking to enable GPS.
	 * 
	 * @param activity
	 *            Dialog's context.
	 * @param listener
	 *            Listener for positive button pressed.
	 * @return Built dialog.
	 */
	public static ILoveAlertDialog newEnableGps(final Activity activity, final android.content.DialogInterface.OnClickListener listener) {
		// Listener must be non-null; the positive handler calls it without a check.
		final ILoveAlertDialog dialog = new ILoveAlertDialog(activity);
		dialog.viewData = "ENABLE_GPS";

		dialog.imageView.setImageResource(R.drawable.dialog_location);
		dialog.titleView.setText(R.string.location_selector_use_current);
		dialog.messageView.setText(R.string.search_criteria_location_activate_gps);

		dialog.positiveButton.setText(R.string.search_criteria_location_activate_gps_enable);
		dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				dialog.dismiss();

				listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});

		dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				dialog.dismiss();
			}
		});

		return dialog;
	}

	/**
	 * Creates a new no network dialog.
	 * 
	 * @param activity
	 *            Dialog's context.
	 * @return Built dialog.
	 */
	public static ILoveAlertDialog newNoNetworkAlert(final Activity activity) {
		// Built on newInfo, so the finish call runs after the dialog is dismissed.
		return newInfo(activity, R.drawable.dialog_broken, R.string.error_network_not_available_title,
				R.string.error_network_not_available_msg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						activity.finish();
					}
				});
	}

	/**
	 * Creates a new server maintenance dialog.
	 * 
	 * @param context
	 *            Dialog's context.
	 * @return Built dialog.
	 */
	public static ILoveAlertDialog newServerMaintenance(final Context context) {
		return newInfo(context, R.drawable.dialog_broken, R.string.error_server_down_for_maintenance_title,
				R.string.error_server_down_for_maintenance_msg, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// The context may not be an Activity; then the dialog just closes. A null
						// context would already fail in getString above, before this check.
						if (context != null && context instanceof Activity) {
							((Activity) context).finish();
						}

					}
				});
	}

	/**
	 * Creates a new enter msisdn asking dialog.
	 * 
	 * @param activity
	 *            Dialog's context.
	 * @return Built dialog.
	 */
	public static ILoveAlertDialog newEnterMsisdnAlert(final Activity activity) {
		// The empty listener is never called, because the positive button's click handler is
		// replaced below.
		final ILoveAlertDialog alertDialog = ILoveAlertDialog.newInfo(activity, R.drawable.dialog_alert,
				R.string.verifyYourPhoneNumberTitle, R.string.verifyYourPhoneNumberText, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// Positive button click is handled below with validation.
					}
				});

		// The phone field is created in code and placed inside the dialog layout, not inflated.
		final EditText editText = new EditText(activity);

		// Replaces the handler set by newInfo: the dialog closes only when the number passes
		// validation, and otherwise stays open with an error on the field.
		alertDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (!SubscriptionUtils.validatePhoneNumber(activity, editText.getText().toString())) {
					// The error text is wrapped in a font tag and parsed with Html.fromHtml so it
					// shows in red.
					editText.setError(Html.fromHtml("<font color='red'>"
							+ activity.getString(R.string.verifyYourPhoneNumberInvalidNumber) + "</font>"));
				} else {
					alertDialog.dismiss();
				}
			}
		});

		editText.setHint(activity.getString(R.string.verifyYourPhoneNumberExample));
		editText.setMaxLines(1);
		editText.setSingleLine();
		editText.setInputType(InputType.TYPE_CLASS_PHONE);
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		// Only digits and '+' can be typed, whatever the phone keyboard offers.
		editText.setKeyListener(DigitsKeyListener.getInstance("0123456789+"));
		editText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent event) {
				// Returning true after an error consumes the Done action so the field keeps focus.
				// After a valid number the dialog is dismissed and false lets default handling
				// continue.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (!SubscriptionUtils.validatePhoneNumber(activity, editText.getText().toString())) {
						editText.setError(Html.fromHtml("<font color='red'>"
								+ activity.getString(R.string.verifyYourPhoneNumberInvalidNumber) + "</font>"));
						return true;
					}
					alertDialog.dismiss();
				}
				return false;
			}
		});
		// Assumes the message view's parent is a LinearLayout with at least 3 children, since
		// addView at index 3 throws otherwise.
		final LinearLayout layout = (LinearLayout) alertDialog.messageView.getParent();
		layout.addView(editText, 3);

		// Asks for the keyboard to show as soon as the dialog opens.
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// Places the cursor at the end of the text, which is offset 0 while the field is still
		// empty.
		final int position = editText.getText().length();
		editText.setSelection(position, position);

		return alertDialog;
	}
}
