package com.solletor.android.ilove.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.solletor.android.ilove.R;

/**
 * An alert dialog builder of iLove application.
 */
public class ILoveAlertDialogBuilder {

	/**
	 * Application's context.
	 */
	private final Context context;

	/**
	 * Icon to display.
	 */
	private int iconResId = R.drawable.dialog_info;

	/**
	 * Title.
	 */
	private int titleResId;

	/**
	 * Message.
	 */
	private String message;

	/**
	 * Positive button text.
	 */
	private int positiveButtonResId;

	/**
	 * Positive button click listener.
	 */
	private android.content.DialogInterface.OnClickListener positiveClickListener;

	/**
	 * Negative button text.
	 */
	private int negativeButtonResId;

	/**
	 * Negative button click listener.
	 */
	private android.content.DialogInterface.OnClickListener negativeClickListener;

	/**
	 * Each setter stores a value and returns this, so calls can be chained; nothing is checked
	 * until create().
	 */
	public ILoveAlertDialogBuilder(final Context context) {
		this.context = context;
	}

	/**
	 * Sets the icon to display.
	 * 
	 * @param iconResId
	 *            Icon's resource ID.
	 * @return This builder.
	 */
	public ILoveAlertDialogBuilder setIcon(final int iconResId) {
		this.iconResId = iconResId;
		return this;
	}

	/**
	 * Sets the title of the dialog.
	 * 
	 * @param titleResId
	 *            Title's resource ID.
	 * @return This builder.
	 */
	public ILoveAlertDialogBuilder setTitle(final int titleResId) {
		this.titleResId = titleResId;
		return this;
	}

	/**
	 * Sets the message to display.
	 * 
	 * @param message
	 *            Message.
	 * @return This builder.
	 */
	public ILoveAlertDialogBuilder setMessage(final String message) {
		this.message = message;
		return this;
	}

	/**
	 * Sets the message to display.
	 * 
	 * @param messageResId
	 *            Message's resource ID.
	 * @return This builder.
	 */
	public ILoveAlertDialogBuilder setMessage(final int messageResId) {
		// The string is resolved right away, so a later setMessage(String) call replaces it.
		this.message = context.getString(messageResId);
		return this;
	}

	/**
	 * Sets the positive button.
	 * 
	 * @param textId
	 *            Text's resource ID.
	 * @param listener
	 *            Click listener.
	 * @return This builder.
	 */
	public ILoveAlertDialogBuilder setPositiveButton(final int textId, final DialogInterface.OnClickListener listener) {
		this.positiveButtonResId = textId;
		this.positiveClickListener = listener;
		return this;
	}

	/**
	 * Sets the negative button.
	 * 
	 * @param textId
	 *            Text's resource ID.
	 * @param listener
	 *            Click listener.
	 * @return This builder.
	 */
	public ILoveAlertDialogBuilder setNegativeButton(final int textId, final DialogInterface.OnClickListener listener) {
		this.negativeButtonResId = textId;
		this.negativeClickListener = listener;
		return this;
	}

	/**
	 * Creates the dialog.
	 * 
	 * @return Built dialog.
	 */
	public ILoveAlertDialog create() {
		// setTitle and both button setters should be called before create, because setText with
		// resource ID 0 fails at runtime.
		final ILoveAlertDialog dialog = new ILoveAlertDialog(context);

		dialog.imageView.setImageResource(iconResId);
		dialog.titleView.setText(titleResId);
		dialog.messageView.setText(message);

		dialog.positiveButton.setText(positiveButtonResId);
		dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				dialog.dismiss();
				// Positive listener must be set; unlike the negative one it is called without a
				// null check.
				positiveClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});

		dialog.negativeButton.setText(negativeButtonResId);
		dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				dialog.dismiss();
				if (negativeClickListener != null) {
					negativeClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			}
		});

		return dialog;
	}

}
