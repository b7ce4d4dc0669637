/*
 * Action-bar item that toggles private browsing mode for the current user. The icon reflects the
 * state saved in shared preferences. A tap asks CurrentUser for the opposite state, and each
 * success is written back to preferences, updates the icon, shows a toast and notifies the
 * optional OnStatedUpdate listener. A BrowseSecretlyException leads to a purchase attempt through
 * buyIt, an insufficient-credit entity error opens a dialog pointing to the credits screen, and
 * other entity errors are shown as an alert. doOnInterception serves screens about to visit a
 * profile: it compares the stored credit balance with the cost, offers a purchase or a top-up, and
 * eventually runs the caller's runnable.
 */
package com.solletor.android.ilove.freemium;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.view.ActionProvider;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveAlertDialogBuilder;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.ui.ILoveToast;
import com.solletor.android.ilove.util.AlertUtils;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.obnerio.ilove.api.domain.UserProfileBasic;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyConstraints;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyException;
import com.obnerio.ilove.api.domain.freemium.BrowseSecretlyState;
import com.obnerio.ilove.api.exception.UnprocessableEntityException;
import com.obnerio.ilove.api.net.exception.EntityError;

import java.util.HashMap;
import java.util.Map;

public class BrowseSecretlyActionProvider extends ActionProvider implements View.OnClickListener {

	/**
	 * The constructor casts its context, so this provider must be created with an Activity; it is
	 * used for inflation, dialogs, preferences and starting screens.
	 */
	private final Activity activity;
	
	/**
	 * Null until onCreateActionView runs, which is why updateIconFor checks it.
	 */
	private ImageView icon;
	
	/**
	 * Single listener slot; doOnInterception installs a one-shot listener here that clears itself.
	 */
	private OnStatedUpdate onStateUpdate;
	
	public BrowseSecretlyActionProvider(Context context) {
		super(context);
		activity = (Activity) context;
	}

	public void setOnStateUpdate(OnStatedUpdate onStateUpdate) {
		this.onStateUpdate = onStateUpdate;
	}
	
	@SuppressLint("InflateParams")
    @Override
	public View onCreateActionView() {
		// Inflated without a parent because the view is returned to the action bar rather than
		// attached here.
		View view = LayoutInflater.from(activity).inflate(R.layout.freemium_browse_secretly_action, null);

		icon = (ImageView) view.findViewById(R.id.browse_secretly_action_icon);
		icon.setOnClickListener(this);
		
		BrowseSecretlyState currentState = SharedPreferenceUtils.getBrowseSecretlyState(activity);
		// A state that was active but no longer is means the mode expired since it was last saved.
		// The stored state is cleared so the notice appears once, and the alert is posted so it
		// shows after this method returns.
		if (currentState.wasActive() && !currentState.isActive()) {
			SharedPreferenceUtils.clearBrowseSecretlyState(activity);
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					alert(getString(R.string.browse_secretly_has_expired));
				}
			});
		}
		updateIconFor(currentState);
		return view;
	}

	@Override
	public void onClick(View view) {
		// Toggles against the stored state, not the icon: stored active requests false, and stored
		// inactive requests true.
		boolean active = !SharedPreferenceUtils.getBrowseSecretlyState(activity).isActive();
		this.activateIt(active);
	}
	
	private void updateIconFor(BrowseSecretlyState state) {
		if (icon != null) {
			icon.setImageResource(state.isActive() ? R.drawable.mask_active : R.drawable.mask_inactive);
		}
	}
	
	public void activateIt(boolean active) {
		
		// buyIt builds the same callback. On success the state is saved, the icon is refreshed and
		// the activation notice runs.
		ProgressIndeterminateCallback<BrowseSecretlyState> callbackSuccessful = new ProgressIndeterminateCallback<BrowseSecretlyState>(activity) {

			@Override
			public void onException(Exception ex) {
				// handleOnException returns false for any type it does not handle, and then the
				// base error handling runs.
				if (!handleOnException(ex)) {
					super.onException(ex);
				}
			}
			
			@Override
			public void onSuccess(BrowseSecretlyState state) {
				
				SharedPreferenceUtils.setBrowseSecretlyState(activity, state);
				
				updateIconFor(state);
				noticeActivation(state);
				
			}
			
			@Override
			public void onFinally(boolean success) {
				// For a BrowseSecretlyException or an entity error, the base onFinally is skipped.
				// After a success, getException() is presumably null, instanceof is false, and the
				// base runs.
				if (!handleOnFinally(getException())) {
					super.onFinally(success);
				}
			}
		};
		getCurrentUser().browseSecretly(active, callbackSuccessful);
	}

	/**
	 * Purchase path, reached from a BrowseSecretlyException during a toggle or from the
	 * interception confirm dialog.
	 */
	private void buyIt() {
		
		ProgressIndeterminateCallback<BrowseSecretlyState> callbackSuccessful = new ProgressIndeterminateCallback<BrowseSecretlyState>(activity) {

			@Override
			public void onException(Exception ex) {
				if (!handleOnException(ex)) {
					super.onException(ex);
				}
			}
			
			@Override
			public void onSuccess(BrowseSecretlyState state) {
				
				SharedPreferenceUtils.setBrowseSecretlyState(activity, state);
				
				updateIconFor(state);
				noticeActivation(state);
			}
			
			@Override
			public void onFinally(boolean success) {
				if (!handleOnFinally(getException())) {
					super.onFinally(success);
				}
			}
		};
		getCurrentUser().browseSecretlyBuy(callbackSuccessful);
	}
	
	private void noticeActivation(BrowseSecretlyState state) {
		int stringId = state.isActive() ? R.string.browse_secretly_now_active_toast : R.string.browse_secretly_now_inactive_toast;
		ILoveToast.makeText(activity, stringId).show();
		// The listener is optional; doOnInterception's one-shot listener receives the state here
		// after a successful purchase.
		if (onStateUpdate != null) {
			onStateUpdate.onStateUpdated(state);
		}
	}
	
	/**
	 * Dialog shown when the toggle fails for lack of credits; the positive button opens the
	 * credits screen.
	 */
	@AnalyticsEvent(
		category="Freemium", 
		action="Not Enough Credits", 
		label="Private Mode")
	private void noticeNeedMoreCredits() {
		ILoveAlertDialogBuilder dialogBuilder = new ILoveAlertDialogBuilder(activity);
		
		dialogBuilder.setIcon(R.drawable.dialog_private_mode);
		dialogBuilder.setTitle(R.string.freemium_credits_insufficient);
		dialogBuilder.setMessage(R.string.browse_secretly_insufficient_credit_error);
		dialogBuilder.setPositiveButton(R.string.freemium_fillup_now, new DialogInterface.OnClickListener() {
			
			@AnalyticsEvent(
					category="Freemium", 
					action="Fill Up Now", 
					label="Private Mode")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(activity, CreditsDetailsActivityHost.class);
				// CreditsDetailsActivityHost reads this extra in initInterceptionSource and passes
				// it to Interceptors.
				intent.putExtra("interception_source", "BrowseSecretly/Fillupnow");
				activity.startActivity(intent);
			}
		});
		// The handler body is empty, so apart from its annotated event "Maybe later" just closes
		// the dialog.
		dialogBuilder.setNegativeButton(R.string.confirm_maybe_later, new DialogInterface.OnClickListener() {
			
			@AnalyticsEvent(
					category="Freemium", 
					action="Maybe Later", 
					label="Private Mode")
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialogBuilder.create().show();
	}
	
	/**
	 * Returns true when the error was handled here (a BrowseSecretlyException or an entity error)
	 * and false for anything else.
	 */
	private boolean handleOnException(Throwable t) {
		boolean ok = true;
		if (t instanceof BrowseSecretlyException) {
			BrowseSecretlyException browseSecretlyException = (BrowseSecretlyException) t;
			// The exception carries the server's state, so the icon is resynced before the
			// purchase attempt.
			updateIconFor(browseSecretlyException.getState());
			
			// Posted so buyIt starts a new request after the current callback has finished.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					buyIt();
				}
			});
		} 
		else if (t instanceof UnprocessableEntityException) {
			UnprocessableEntityException unprocessableEntity = (UnprocessableEntityException) t;
			// The attribute and message keys are compared exactly as the server sends them,
			// spelling included.
			if (unprocessableEntity.getEntityErrors().has("browse_secretly", "insuffisant_credit")) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						noticeNeedMoreCredits();
					}
				});
			} else {
				// Each entity error becomes one line. A key found in getErrorMap becomes its
				// localized string, and any other becomes "***attribute:message - default" with
				// the first caret removed. For example, attribute a, message b and default "^c"
				// give "***a:b - c".
				StringBuilder errorMessage = new StringBuilder();
				for (EntityError error : unprocessableEntity.getEntityErrors()) {
					String key = String.format("%s:%s", error.getAttribute(), error.getMessage());
					Integer value = getErrorMap().get(key);
					// Adds a newline only between entries, so there is no leading or trailing
					// blank line.
					if (errorMessage.length() > 0) { errorMessage.append("\n"); } 
					if (value == null) {
						errorMessage
							.append("***").append(error.getAttribute()).append(":")
							.append(error.getMessage()).append(" - ")
							.append(error.getDefaultMessage().replaceFirst("\\^", ""));
					} else {
						errorMessage.append(getString(value));
					}
				}
				// An empty error list builds an empty message, and then no alert is shown.
				if (errorMessage.length() > 0) {
					alert(errorMessage.toString());
				}
			}
		} 
		else {
			// Lets the callback fall back to its base onException.
			ok = false;
		}
		return ok;
	}
	
	private boolean handleOnFinally(Throwable t) {
		// Uses the same two types as handleOnException, so handled errors also skip the base
		// onFinally. A null argument gives false.
		return (t instanceof BrowseSecretlyException) || (t instanceof UnprocessableEntityException);
	}

	private Map<String, Integer> getErrorMap() {
		// The map is rebuilt on every call and holds the single mapping used by the entity-error
		// branch.
		Map<String, Integer> errorMap = new HashMap<String, Integer>();
		errorMap.put("browse_secretly:insuffisant_credit", Integer.valueOf(R.string.browse_secretly_insufficient_credit_error));
		return errorMap;
	}
	
	private String getString(int stringId) {
		return activity.getString(stringId);
	}
	
	private void alert(String message) {
		AlertUtils.alert(activity, R.drawable.dialog_private_mode, R.string.actionbar_privatemode, message);
	}
	
	private CurrentUser getCurrentUser() {
		return ApplicationUtils.getInstance(activity, CurrentUser.class);
	}

	public void doOnInterception(BrowseSecretlyConstraints constraints, UserProfileBasic profileToVisit, final Runnable runnable) {
		
		// The balance is read from shared preferences, not from the server, so it may be stale.
		int userCreditBalance = SharedPreferenceUtils.getCreditBalance(activity);
		
		int cost = constraints.getCost();
		// Equal amounts count as affordable: cost 5 with balance 5 opens the confirm dialog, while
		// balance 4 opens the not-enough-credits dialog.
		if (cost <= userCreditBalance) {
			
			// One-shot listener: on the next state update it clears itself and then lets the
			// caller continue, so the runnable runs after a successful purchase.
			setOnStateUpdate(new OnStatedUpdate() {
				
				@Override
				public void onStateUpdated(BrowseSecretlyState state) {
					setOnStateUpdate(null);
					runnable.run();
				}

			});

			this.confirmBuyItForInterception(constraints, profileToVisit, runnable);
		} 
		else {
			this.noticeNeedMoreCreditsForInterception(profileToVisit, runnable);
		}
	}
	
	@AnalyticsEvent(
		category="Freemium", 
		action="Confirm Activation", 
		label="Suggest Private Mode")
	private void confirmBuyItForInterception(BrowseSecretlyConstraints constraints, UserProfileBasic profileToVisit, final Runnable runnable) {

		// The duration and cost fill, in that order, the format arguments of the confirm string.
		int duration = constraints.getDuration();
		int price =  constraints.getCost();

		String confirmMessage = activity.getString(R.string.browse_secretly_suggest_buy_details_confirm, duration, price);
		
		ILoveAlertDialogBuilder dialogBuilder = new ILoveAlertDialogBuilder(activity);
		dialogBuilder.setIcon(R.drawable.dialog_private_mode);
		dialogBuilder.setTitle(R.string.confirm_title);
		dialogBuilder.setMessage(confirmMessage);
		dialogBuilder.setPositiveButton(R.string.confirm_yes_please, new DialogInterface.OnClickListener() {
			
			@AnalyticsEvent(
					category="Freemium", 
					action="Activate", 
					label="Suggest Private Mode")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				buyIt();
			}
		});
		dialogBuilder.setNegativeButton(R.string.confirm_not_now, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining removes the one-shot listener so a later state update cannot rerun the
				// runnable, then proceeds with the visit.
				setOnStateUpdate(null);
				runnable.run();
			}
		});
		dialogBuilder.create().show();
		
	}
	
	@AnalyticsEvent(
		category="Freemium", 
		action="Not Enough Credits", 
		label="Suggest Private Mode")
	private void noticeNeedMoreCreditsForInterception(UserProfileBasic profileToVisit, final Runnable runnable) {
		ILoveAlertDialogBuilder dialogBuilder = new ILoveAlertDialogBuilder(activity);
		dialogBuilder.setIcon(R.drawable.dialog_private_mode);
		dialogBuilder.setTitle(R.string.freemium_credits_insufficient);
		dialogBuilder.setMessage(R.string.browse_secretly_suggest_insufficient_credit_error);
		dialogBuilder.setPositiveButton(R.string.freemium_fillup_now, new DialogInterface.OnClickListener() {
			
			@AnalyticsEvent(
					category="Freemium", 
					action="Fill Up Now", 
					label="Suggest Private Mode")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(activity, CreditsDetailsActivityHost.class);
				intent.putExtra("interception_source", "SuggestBrowseSecretly/Fillupnow");
				activity.startActivity(intent);
			}
		});
		dialogBuilder.setNegativeButton(R.string.confirm_maybe_later, new DialogInterface.OnClickListener() {
			
			@AnalyticsEvent(
					category="Freemium", 
					action="Maybe Later", 
					label="Suggest Private Mode")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// No listener was installed on this branch, so the runnable just runs and the
				// visit proceeds without private mode.
				runnable.run();
			}
		});
		dialogBuilder.create().show();
	}
	
	/**
	 * Callback for each successful state change reported through noticeActivation.
	 */
	public interface OnStatedUpdate {
		public void onStateUpdated(BrowseSecretlyState state);
	}
}
