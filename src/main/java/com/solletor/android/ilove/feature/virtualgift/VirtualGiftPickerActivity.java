/*
 * Lists the gifts the current user can send, and sends the tapped one to the profile carried in
 * the intent. onCreate reads that profile and wires the grid to a VirtualGifAdapter. onResume
 * loads gifts whenever the adapter is empty. On success, a send shows a toast and returns the gift
 * and new message as RESULT_OK extras. An unprocessable-entity failure becomes either a
 * buy-credits dialog or an alert listing the errors.
 */
package com.solletor.android.ilove.feature.virtualgift;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.app.ILoveAlertDialogBuilder;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.freemium.CreditsDetailsActivityHost;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.ILoveToast;
import com.solletor.android.ilove.ui.PullableGridView;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.util.ActivityUtils;
import com.solletor.android.ilove.util.AlertUtils;
import com.solletor.android.ilove.util.IntentUtils;
import com.google.inject.Inject;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.communication.Message;
import com.obnerio.ilove.api.domain.virtualgift.VirtualGift;
import com.obnerio.ilove.api.domain.virtualgift.VirtualGifts;
import com.obnerio.ilove.api.exception.UnprocessableEntityException;
import com.obnerio.ilove.api.net.exception.EntityError;

import java.util.HashMap;
import java.util.Map;

/**
 * This activity shows a grid of virtual gifts for the user to pick one to send to the
 * counterpart
 */
@Analytics("VirtualGiftPicker")
public class VirtualGiftPickerActivity extends ILoveActivity {

	@InjectView(R.id.virtual_gift_send_tip)
	TextView tipView;

	@InjectView(R.id.virtual_gift_list)
	PullableGridView list;

	private VirtualGifAdapter adapter;

	private UserProfile profile;

	@Inject
	private CurrentUser currentUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// indeterminate progress window feature
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// The window feature is requested before super.onCreate and setContentView, because
		// Android rejects feature requests once content has been added.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.virtual_gift_picker);
		// The extra is cast to UserProfile; sendVirtualGift later reads its permalink.
		profile = (UserProfile) IntentUtils.getExtraFrom(getIntent());
		initActionBar();
		initTipView();
		// initList must run here because it creates the adapter that onResume checks.
		initList();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			// The up button, enabled in initActionBar, closes the picker without setting any
			// result.
			case android.R.id.home:
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Gifts load only while the adapter is empty, so resuming after a successful load keeps
		// the current list.
		if (adapter.getCount() == 0) {
			loadVirtualGifts();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		adjustNumberOfColumns();
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.actionbar_virtual_gift);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void initTipView() {
		FontUtils.useRobotoLightFont(tipView);
	}

	private void initList() {
		adapter = new VirtualGifAdapter(this);

		list.setAdapter(adapter);
		// The click listener goes on the grid inside the pull-to-refresh wrapper, reached through
		// getRefreshableView.
		list.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VirtualGift selectedGift = adapter.getVirtualGif(position);
				if (selectedGift != null) {
					sendVirtualGift(selectedGift);
				}
			}
		});
		adjustNumberOfColumns();
	}

	/**
	 * Sets two columns only when the display is no wider than the minimum gift image width. For
	 * example, a width of 320 against 360 gives two columns, while 480 leaves the column count
	 * unchanged.
	 */
	private void adjustNumberOfColumns() {
		int width = ViewUtils.getDisplayWidth(self());
		int vgWidth = getResources().getDimensionPixelSize(R.dimen.virtual_gift_image_min_width);
		if (width <= vgWidth) {
			list.setNumColumns(2);
		}
	}

	private void loadVirtualGifts() {
		currentUser.virtualGifts(new ProgressIndeterminateCallback<VirtualGifts>(self()) {
			@Override
			public void onSuccess(VirtualGifts result) {
				super.onSuccess(result);
				// Passing true replaces any gifts already held instead of appending duplicates.
				adapter.addAll(result, true);
			}

			@Override
			public void onFinally() {
				super.onFinally();
				// Ends the pull-to-refresh indicator when the load callback finishes.
				list.onRefreshComplete();
			}
		});
	}

	private void sendVirtualGift(final VirtualGift gift) {
		// Every callback below first checks whether the activity is finishing, so no progress,
		// dialog, toast or result reaches a closing picker.
		currentUser.sendVirtualGift(profile.getPermalink(), gift, new ProgressIndeterminateCallback<Message>(self()) {

			@Override
			@AnalyticsEvent(action = "Sending Virtual Gift", category = "Virtual Gift")
			public void onPreExecute() {
				if (!ActivityUtils.isActivityFinishing(VirtualGiftPickerActivity.this.self())) {
					super.onPreExecute();
				}
			}

			@Override
			public void onException(Exception ex) {
				if (!ActivityUtils.isActivityFinishing(VirtualGiftPickerActivity.this.self())) {
					// handleOnException returns true only for UnprocessableEntityException, after
					// showing its own dialog or alert; any other exception falls back to the base
					// callback.
					if (!handleOnException(ex)) {
						super.onException(ex);
					}
				}
			}

			@Override
			public void onSuccess(Message result) {
				if (!ActivityUtils.isActivityFinishing(VirtualGiftPickerActivity.this.self())) {
					showSendVirtualGiftToast();
					// notifyResult sets the result and finishes the activity.
					notifyResult(gift, result);
				}
			}

			@Override
			public void onFinally(boolean success) {
				if (!ActivityUtils.isActivityFinishing(VirtualGiftPickerActivity.this.self())) {
					// handleOnFinally returns true for the same exception type, so base finishing
					// is skipped after an entity error, consistent with onException.
					if (!handleOnFinally(getException())) {
						super.onFinally(success);
					}
				}
			}

		});
	}

	private void showSendVirtualGiftToast() {
		ILoveToast.makeText(self(), R.string.virtual_gift_sent_toast).show();
	}

	private boolean handleOnException(Throwable t) {
		boolean handled = true;
		if (t instanceof UnprocessableEntityException) {
			UnprocessableEntityException entityException = (UnprocessableEntityException) t;
			// This error pair posts the credits dialog through a Handler bound to the current
			// thread, so it opens after this callback returns; all other entity errors are
			// gathered into one alert.
			if (entityException.getEntityErrors().has("virtual_gift", "insuffisant_credit")) {
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						noticeNeedMoreCredits();
					}
				});
			} else {
				StringBuilder errorMessage = new StringBuilder();
				for (EntityError error : entityException.getEntityErrors()) {
					// An error with attribute virtual_gift and message not_found gives the key
					// virtual_gift:not_found, which maps to the generic error string.
					String key = String.format("%s:%s", error.getAttribute(), error.getMessage());
					Integer resId = getErrorMap().get(key);
					// Messages after the first are separated by newlines.
					if (errorMessage.length() > 0) {
						errorMessage.append("\n");
					}
					if (resId == null) {
						// Errors with no mapped string are shown raw, with a *** marker. The
						// default message is appended after removing its first caret, so ^is
						// invalid becomes - is invalid.
						errorMessage.append("***").append(error.getAttribute()).append(":").append(error.getMessage());
						if (error.getDefaultMessage() != null) {
							errorMessage.append(" - ").append(error.getDefaultMessage().replaceFirst("\\^", ""));
						}
					} else {
						errorMessage.append(getString(resId));
					}
				}
				// If there are no errors, no alert is shown, but the exception still counts as
				// handled.
				if (errorMessage.length() > 0) {
					alert(errorMessage.toString());
				}
			}
		} else {
			handled = false;
		}
		return handled;
	}

	private boolean handleOnFinally(Throwable t) {
		boolean handled = false;
		if (t instanceof UnprocessableEntityException) {
			handled = true;
		}
		return handled;
	}

	@AnalyticsEvent(action = "Not Enough Credits", category = "Freemium", label = "VirtualGift")
	private void noticeNeedMoreCredits() {
		ILoveAlertDialogBuilder builder = new ILoveAlertDialogBuilder(self());
		builder.setIcon(R.drawable.dialog_credit);
		builder.setTitle(R.string.freemium_credits_insufficient);
		builder.setMessage(R.string.freemium_insufficient_credit_error);
		builder.setPositiveButton(R.string.freemium_fillup_now, new DialogInterface.OnClickListener() {
			@AnalyticsEvent(action = "Fill Up Now", category = "Freemium", label = "VirtualGift")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(self(), CreditsDetailsActivityHost.class);
				// Tags the credits screen with where the user came from.
				intent.putExtra("interception_source", "VirtualGift/Fillupnow");
				startActivity(intent);
			}
		});
		builder.setNegativeButton(R.string.confirm_maybe_later, new DialogInterface.OnClickListener() {
			@AnalyticsEvent(action = "Maybe Later", category = "Freemium", label = "VirtualGift")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// nothing
			}
		});
		builder.create().show();
	}

	/**
	 * The map is rebuilt on every call, and both known keys point to the same generic message.
	 */
	private Map<String, Integer> getErrorMap() {
		Map<String, Integer> errorMap = new HashMap<String, Integer>();
		errorMap.put("virtual_gift:invalid_message", R.string.error_unexpected_generic_message);
		errorMap.put("virtual_gift:not_found", R.string.error_unexpected_generic_message);
		return errorMap;
	}

	private void alert(String message) {
		AlertUtils.alert(self(), R.string.actionbar_virtual_gift, message);
	}

	/**
	 * These two extras under fixed keys are the result the caller started through
	 * VirtualGiftActions receives.
	 */
	private void notifyResult(VirtualGift virtualGift, Message message) {
		Intent data = new Intent();
		data.putExtra("virtualGiftSent", virtualGift);
		data.putExtra("newMessage", message);
		setResult(RESULT_OK, data);
		finish();
	}

}
