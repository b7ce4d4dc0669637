/*
 * Shows one conversation and sends messages in it. Messages arrive through loadMessages, which
 * asks CurrentUser for one page of the conversation with this profile's permalink. Page 1 is the
 * newest and also carries the sending constraints shown in the teaser; higher pages are older and
 * are fetched by pulling the list down. oldestPageNumber and hasOlderMessages record how far back
 * the list reaches. Send failures become either a credits dialog or an alert, and gifts come back
 * as an activity result.
 */
package com.solletor.android.ilove.feature.communication;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveAlertDialogBuilder;
import com.solletor.android.ilove.app.ILoveFragmentActivity;
import com.solletor.android.ilove.app.OnPostResumeActivityResultEvent;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.Interceptors;
import com.solletor.android.ilove.feature.virtualgift.VirtualGiftActions;
import com.solletor.android.ilove.freemium.CreditsDetailsActivityHost;
import com.solletor.android.ilove.ui.AnimatedTeaserView;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.PullableListView;
import com.solletor.android.ilove.ui.userprofile.UserProfilePresenter;
import com.solletor.android.ilove.util.ActivityUtils;
import com.solletor.android.ilove.util.AlertUtils;
import com.solletor.android.ilove.util.IntentUtils;
import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.communication.ConversationCriteria;
import com.obnerio.ilove.api.domain.communication.Conversations;
import com.obnerio.ilove.api.domain.communication.Message;
import com.obnerio.ilove.api.domain.communication.MessageConstraints;
import com.obnerio.ilove.api.domain.communication.MessageConstraintsAction;
import com.obnerio.ilove.api.exception.UnprocessableEntityException;
import com.obnerio.ilove.api.net.exception.EntityError;
import com.obnerio.ilove.api.net.exception.EntityErrors;
import com.squareup.otto.Subscribe;

/**
 * One conversation with another member: the messages, oldest first, and a box to send a new one.
 * The member comes as the "eXtrA" extra; older pages are loaded by pulling the list down.
 */
@Analytics("Communication/Thread")
public class CommunicationThreadActivity extends ILoveFragmentActivity implements View.OnClickListener {

	/**
	 * The member of the last thread shown, reopened when the activity is started without one (the
	 * credits screen does so after a purchase made to answer a message).
	 */
	private static UserProfile lastProfile;

	@InjectView(R.id.communication_thread_teaser)
	AnimatedTeaserView teaserView;

	@InjectView(R.id.communication_thread_list)
	PullableListView list;

	@InjectView(android.R.id.empty)
	EmptyView emptyViewList;

	@InjectView(R.id.communication_thread_input)
	EditText inputView;

	@InjectView(R.id.communication_thread_send)
	Button sendButton;

	@InjectView(R.id.communication_thread_gift)
	Button giftButton;

	@Inject
	private CurrentUser currentUser;

	private CommunicationThreadAdapter adapter;

	private UserProfile profile;

	private MessageConstraints constraints;

	/**
	 * Starts at 1, the newest page, and grows only as older pages arrive.
	 */
	private int oldestPageNumber = 1;
	/**
	 * Stays false until a page at the oldest position reports more data.
	 */
	private boolean hasOlderMessages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		// The profile is taken from the saved state, where onSaveInstanceState stores it, or else
		// from the intent.
		profile = ActivityUtils.getUserProfile(savedInstanceState, getIntent());
		if (profile == null) {
			// Without a member, go back to the last thread shown: the instance still below in the
			// task is brought to the front, or a new one is started. This one finishes first, so
			// it is not the instance the intent is delivered to.
			finish();
			if (lastProfile != null) {
				Intent intent = IntentUtils.newWithExtra(self(), CommunicationThreadActivity.class, lastProfile);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			// Without a profile no layout is set and adapter stays null, so onResume loads nothing
			// before the finish takes effect.
			return;
		}
		// Remembered only once a real profile is known, so a start without one never overwrites
		// it.
		lastProfile = profile;

		setContentView(R.layout.communication_thread);
		initActionBar();
		initList();
		initInput();
		// The teaser stays hidden until page 1 brings constraints that call for it.
		teaserView.hide();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UserProfile newProfile = IntentUtils.getExtraFrom(intent);
		// The same member only triggers a reload. A different member resets the paging, the rows
		// and the title before the reload.
		if (newProfile != null && !newProfile.getPermalink().equals(profile.getPermalink())) {
			setIntent(intent);
			profile = newProfile;
			lastProfile = profile;
			oldestPageNumber = 1;
			// Without this clear, the previous member's messages would stay in the list alongside
			// the new member's.
			adapter.clear();
			initActionBar();
		}
		// Coming back, for instance after buying credits: the constraints may have changed.
		loadMessages(1, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A return from another screen keeps the messages already shown; only a thread that never
		// finished loading is fetched again.
		if (adapter != null && !adapter.isLoaded()) {
			loadMessages(1, true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under "profile" so a recreated activity reopens the same conversation.
		outState.putSerializable("profile", profile);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}

	@Override
	public void onClick(View view) {
		// Both buttons share this listener, which initInput sets, so the view id decides the
		// action.
		switch (view.getId()) {
			case R.id.communication_thread_send:
				sendMessage();
				break;
			case R.id.communication_thread_gift:
				VirtualGiftActions.pick(self(), profile);
				break;
			default:
				break;
		}
	}

	/**
	 * A message pushed while the thread is open: one from this member is fetched into the list;
	 * one from somebody else is handed on as if nobody had been listening.
	 */
	@Subscribe
	public void onIncomingMessage(IncomingMessageEvent event) {
		// The push is matched by permalink against the sender in the event.
		if (profile.getPermalink().equals(event.getFrom())) {
			event.consume();
			// A quiet reload of page 1, which also applies the latest constraints again and
			// scrolls to the newest message.
			loadMessages(1, false);
		} else {
			event.redirect(self());
		}
	}

	/**
	 * A gift sent from here (800) comes back as the message it made.
	 */
	@Subscribe
	public void onPostResumeActivityResult(OnPostResumeActivityResultEvent event) {
		switch (event.getRequestCode()) {
			case Constants.VIRTUAL_GIFT_SEND_REQUEST_CODE:
				// A result with no data, or without the newMessage extra, changes nothing.
				Message message = event.getData() != null ? (Message) event.getData().getSerializableExtra("newMessage") : null;
				if (message != null) {
					adapter.add(message);
					scrollToLastMessage();
					// The caller gets RESULT_OK here just as it does after a sent message.
					setResult(RESULT_OK);
				}
				break;
			default:
				break;
		}
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(UserProfilePresenter.getProfileName(profile));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void initList() {
		adapter = new CommunicationThreadAdapter(self(), currentUser.getPermalink());
		list.setAdapter(adapter);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down at the top brings the next older page, or just the newest one again
				// when every page is there.
				loadMessages(hasOlderMessages ? oldestPageNumber + 1 : 1, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { }
		});
		list.setEmptyView(emptyViewList);
	}

	private void initInput() {
		sendButton.setOnClickListener(this);
		giftButton.setOnClickListener(this);
	}

	private void loadMessages(final int pageNumber, final boolean showIndeterminateProgress) {
		ConversationCriteria criteria = ConversationCriteria.newCriteria()
				.startingAtPage(pageNumber);

		currentUser.inbox(criteria, profile.getPermalink(), new ProgressIndeterminateCallback<Conversations>(self()) {

			@Override
			public void onPreExecute() {
				if (showIndeterminateProgress) {
					super.onPreExecute();
				}
			}

			@Override
			public void onSuccess(Conversations conversations) {
				if (ActivityUtils.isActivityStillRunning(self())) {
					// Taken before addAll, so it reflects whether anything had loaded before this
					// page.
					boolean firstLoad = !adapter.isLoaded();
					adapter.addAll(conversations.getMessages());
					// Only the oldest page reached so far tells whether older ones remain.
					if (pageNumber >= oldestPageNumber) {
						// With oldestPageNumber 3 and older pages remaining, a page 1 reload
						// leaves both fields alone. Page 4 moves oldestPageNumber to 4 and takes
						// hasOlderMessages from page 4's pagination.
						oldestPageNumber = pageNumber;
						hasOlderMessages = conversations.getPagination() != null && conversations.getPagination().hasMoreData();
					}
					if (pageNumber == 1) {
						setConstraints(conversations.getConstraints());
						scrollToLastMessage();
					} else if (!firstLoad) {
						// An older page on a list that was already loaded jumps to the top, where
						// the older messages appear.
						list.getRefreshableView().setSelection(0);
					}
				}
			}

			@Override
			public void onFinally(boolean success) {
				super.onFinally(success);
				// The pull-down header is closed whether the load succeeded or failed.
				list.onRefreshComplete();
			}
		});
	}

	private void sendMessage() {
		// The text is trimmed, so input made only of spaces is never sent.
		final String text = inputView.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		currentUser.sendMessage(profile.getPermalink(), text, new ProgressIndeterminateCallback<Message>(self()) {

			@Override
			@AnalyticsEvent(action = "Sending Message", category = "Communication")
			public void onPreExecute() {
				// Sending is disabled until onFinally, so a second tap cannot send the same text
				// twice.
				sendButton.setEnabled(false);
				super.onPreExecute();
			}

			@Override
			public void onException(Exception ex) {
				if (ActivityUtils.isActivityStillRunning(self())) {
					// Refusals that handleOnException deals with skip the base's exception
					// handling.
					if (!handleOnException(ex)) {
						super.onException(ex);
					}
				}
			}

			@Override
			public void onSuccess(Message message) {
				if (ActivityUtils.isActivityStillRunning(self())) {
					// The input is cleared only on success, so text that failed to send stays in
					// the box to try again.
					inputView.setText("");
					adapter.add(message);
					// A reply without constraints keeps the ones already shown.
					if (message.getConstraints() != null) {
						setConstraints(message.getConstraints());
					}
					scrollToLastMessage();
					// Tells the inbox this conversation has changed.
					setResult(RESULT_OK);
				}
			}

			@Override
			public void onFinally(boolean success) {
				// Re-enabled on every outcome, success or failure.
				sendButton.setEnabled(true);
				// A refused message was already explained by handleOnException.
				if (!(getException() instanceof UnprocessableEntityException)) {
					super.onFinally(success);
				}
			}
		});
	}

	/**
	 * Shows what sending costs in this thread, as the server told with the messages.
	 */
	private void setConstraints(MessageConstraints newConstraints) {
		// Kept in the constraints field for the credits screen intent, even when null, which shows
		// as no constraint and hides the teaser.
		constraints = newConstraints;
		MessageConstraintsAction action = constraints == null ? MessageConstraintsAction.NONE : constraints.getAction();
		switch (action) {
			case CREDITS:
				// The required credit count both picks the plural form and fills it in.
				teaserView.setTitleText(R.plurals.communication_thread_constraints_credits, constraints.getNumberOfCreditsRequired());
				teaserView.showWithLongAnimation();
				break;
			case SUBSCRIPTION:
				teaserView.setTitleText(getText(R.string.communication_thread_constraints_subscription));
				teaserView.showWithLongAnimation();
				break;
			case FREE_CONVERSATION:
				teaserView.setTitleText(R.plurals.communication_thread_constraints_free_conversation, constraints.getRemainingFreeConversationCount());
				teaserView.showWithLongAnimation();
				break;
			default:
				teaserView.hide();
				break;
		}
	}

	/**
	 * Returns true only for UnprocessableEntityException: a message refused for want of credits
	 * leads to the credits screen, any other refusal is shown.
	 */
	private boolean handleOnException(Throwable t) {
		boolean handled = true;
		if (t instanceof UnprocessableEntityException) {
			EntityErrors entityErrors = ((UnprocessableEntityException) t).getEntityErrors();
			// An insuffisant_credit error on the message field leads to the credits dialog instead
			// of an alert.
			if (entityErrors.has("message", "insuffisant_credit")) {
				// A new Handler posts to the current thread's looper, so the dialog opens after
				// this callback returns instead of from inside it.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						noticeNeedMoreCredits();
					}
				});
			} else {
				StringBuilder errorMessage = new StringBuilder();
				// Several errors are joined one per line, and an error with no default message
				// shows the generic text instead.
				for (EntityError error : entityErrors) {
					if (errorMessage.length() > 0) {
						errorMessage.append("\n");
					}
					if (error.getDefaultMessage() != null) {
						// Only the first caret is dropped, so "^Not allowed" is shown as "Not
						// allowed".
						errorMessage.append(error.getDefaultMessage().replaceFirst("\\^", ""));
					} else {
						errorMessage.append(getString(R.string.error_unexpected_generic_message));
					}
				}
				// With no entity errors no alert is shown, yet the exception still counts as
				// handled.
				if (errorMessage.length() > 0) {
					AlertUtils.alert(self(), R.string.communication_thread_send_error_title, errorMessage.toString());
				}
			}
		} else {
			// Any other exception goes on to the base callback's handling.
			handled = false;
		}
		return handled;
	}

	@AnalyticsEvent(action = "Not Enough Credits", category = "Freemium", label = "Message")
	private void noticeNeedMoreCredits() {
		ILoveAlertDialogBuilder builder = new ILoveAlertDialogBuilder(self());
		builder.setIcon(R.drawable.dialog_credit);
		builder.setTitle(R.string.freemium_credits_insufficient);
		builder.setMessage(R.string.freemium_message_interceptor_purchase_required);
		builder.setPositiveButton(R.string.freemium_fillup_now, new DialogInterface.OnClickListener() {
			@AnalyticsEvent(action = "Fill Up Now", category = "Freemium", label = "Message")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(self(), CreditsDetailsActivityHost.class);
				intent.putExtra(Interceptors.INTERCEPTION_SOURCE, Interceptors.MESSAGE_FILLITNOW_INTERCEPTOR);
				// The credits screen compares the credits these constraints require with the
				// balance, and then links back to this thread.
				if (constraints != null) {
					// When no page 1 has loaded, constraints is null and the extra is left out.
					intent.putExtra(Interceptors.INTERCEPTION_CONTEXT, constraints);
				}
				startActivity(intent);
			}
		});
		builder.setNegativeButton(R.string.confirm_maybe_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// nothing
			}
		});
		builder.create().show();
	}

	/**
	 * With the header at position 0 and five messages at positions 1 to 5, selecting the count (5)
	 * shows the newest message.
	 */
	private void scrollToLastMessage() {
		// The pull-to-refresh header takes the first position of the list.
		list.getRefreshableView().setSelection(adapter.getCount());
	}

}
