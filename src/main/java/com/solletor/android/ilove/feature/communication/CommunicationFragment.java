/*
 * Shows the inbox list and keeps it current. Every load goes through loadInbox, which asks
 * CurrentUser for one page of conversations and passes it to the adapter and the paging footer.
 * Loads start at the first resume while the adapter is empty, on pull-down, when the adapter's
 * page loader asks for a further page, when a message is pushed, and when the thread screen
 * returns. Deleting a conversation removes its row only after the server call succeeds. initList
 * has to run before onResume, because onResume reads the adapter it creates.
 */
package com.solletor.android.ilove.feature.communication;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.solletor.android.ilove.Constants;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveAlertDialog;
import com.solletor.android.ilove.app.ILoveFragment;
import com.solletor.android.ilove.app.OnPostResumeActivityResultEvent;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.ui.EmptyView;
import com.solletor.android.ilove.ui.PullableListView;
import com.solletor.android.ilove.ui.loader.PageLoader;
import com.solletor.android.ilove.ui.loader.PageLoaderFooterView;
import com.solletor.android.ilove.util.ActivityUtils;
import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obnerio.ilove.api.domain.UserProfile;
import com.obnerio.ilove.api.domain.communication.ConversationCriteria;
import com.obnerio.ilove.api.domain.communication.Conversations;
import com.obnerio.ilove.api.domain.communication.Message;
import com.squareup.otto.Subscribe;

import java.util.Collections;

/**
 * The inbox: one row per conversation, its latest message first. A tap opens the thread, a long
 * tap offers to delete the conversation.
 */
@Analytics("Communication")
public class CommunicationFragment extends ILoveFragment {

	@InjectView(R.id.communication_inbox_list)
	PullableListView list;

	@InjectView(android.R.id.empty)
	EmptyView emptyViewList;

	@Inject
	private CurrentUser currentUser;

	private CommunicationInboxAdapter adapter;
	private PageLoaderFooterView pageLoaderFooterView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached to the container here; the fragment machinery attaches it.
		return inflater.inflate(R.layout.communication_inbox, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initActionBar();
		initList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first visit loads page 1 with progress; rows already loaded are kept.
		if (adapter.getCount() == 0) {
			loadInbox(1, true);
		}
	}

	/**
	 * A message pushed while the inbox is shown: page 1 is fetched again so its conversation moves
	 * to the top, unread.
	 */
	@Subscribe
	public void onIncomingMessage(IncomingMessageEvent event) {
		// The event is consumed here, and the reload runs without the progress indicator, so the
		// list just refreshes in place.
		event.consume();
		loadInbox(1, false);
	}

	/**
	 * A thread in which something was sent (700) changes its row.
	 */
	@Subscribe
	public void onPostResumeActivityResult(OnPostResumeActivityResultEvent event) {
		// Only the request code is checked, so any return from the thread reloads page 1, whatever
		// its result code.
		if (Constants.COMMUNICATION_THREAD_REQUEST_CODE == event.getRequestCode()) {
			loadInbox(1, false);
		}
	}

	private void initActionBar() {
		getSupportActionBar().setTitle(R.string.communication_inbox_title);
	}

	private void initList() {
		adapter = new CommunicationInboxAdapter(self());
		adapter.setPageLoader(new PageLoader() {
			@Override
			public void loadPage(int pageNumber) {
				// Further pages requested by the adapter load without the indicator and are
				// appended, because their page number is not 1.
				loadInbox(pageNumber, false);
			}
		});
		list.setAdapter(adapter);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadInbox(1, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { }
		});
		list.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the pull-to-refresh header occupies the first list position
				Message message = adapter.getMessage(position - 1);
				// Header and footer positions give a null message, so tapping them does nothing. A
				// row with no other profile cannot be opened.
				if (message != null && message.getOtherUserProfile() != null) {
					showThread(message);
				}
			}
		});
		list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Message message = adapter.getMessage(position - 1);
				// Deleting needs the other member's permalink, so rows without a profile are left
				// alone.
				if (message != null && message.getOtherUserProfile() != null) {
					confirmDelete(message);
				}
				// Returning true consumes the long press, so no tap follows it on the same row.
				return message != null;
			}
		});
		list.setEmptyView(emptyViewList);
		// The footer is kept in a field because loadInbox passes it the pagination of every page
		// that arrives.
		list.addFooterView(pageLoaderFooterView = new PageLoaderFooterView(self(), true));
	}

	@AnalyticsEvent(action = "Open Thread", category = "Communication")
	private void showThread(Message message) {
		// Opening the thread reads it.
		message.markAsRead();
		// Redraws at once so the row drops its unread marker and bold text before the thread
		// opens.
		adapter.notifyDataSetChanged();
		// Started from the activity, so the result comes back under 700 itself.
		CommunicationIntentHelper.doShowMessageThread(self(), (UserProfile) message.getOtherUserProfile());
	}

	private void confirmDelete(final Message message) {
		// Deletion starts only from the confirm button; dismissing the dialog leaves the
		// conversation in place.
		ILoveAlertDialog.newConfirm(self(), R.drawable.dialog_alert, R.string.communication_inbox_delete_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteConversation(message);
			}
		}).show();
	}

	private void deleteConversation(final Message message) {
		// The server call takes a list of permalinks; here it always holds just one, the other
		// member of this conversation.
		currentUser.deleteInbox(Collections.singletonList(message.getOtherUserProfile().getPermalink()),
				new ProgressIndeterminateCallback<Boolean>(self()) {

			@Override
			@AnalyticsEvent(action = "Delete Conversation", category = "Communication")
			public void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			public void onSuccess(Boolean result) {
				// The row is removed only after the server call succeeds, so a failed delete
				// leaves the list unchanged.
				adapter.remove(message);
			}
		});
	}

	/**
	 * Page numbers start at 1. Page 1 always replaces all rows, so a reload after a push or a
	 * pull-down drops any later pages already shown.
	 */
	private void loadInbox(final int pageNumber, final boolean showIndeterminateProgress) {
		ConversationCriteria criteria = ConversationCriteria.newCriteria()
				.startingAtPage(pageNumber);

		currentUser.inbox(criteria, new ProgressIndeterminateCallback<Conversations>(self()) {

			@Override
			public void onPreExecute() {
				// Without the indicator, the base's start step is skipped entirely; background
				// reloads show nothing while they run.
				if (showIndeterminateProgress) {
					super.onPreExecute();
				}
			}

			@Override
			public void onSuccess(Conversations conversations) {
				// The response can arrive after the activity has gone, so rows are updated only
				// while it is still running.
				if (ActivityUtils.isActivityStillRunning(getActivity()) && adapter != null) {
					// Page 1 replaces the rows, later pages are appended.
					adapter.addAll(conversations, pageNumber == 1);
					// The footer gets each page's pagination so it can tell whether more pages
					// remain.
					pageLoaderFooterView.onNewResult(conversations.getPagination());
				}
			}

			@Override
			public void onFinally(boolean success) {
				super.onFinally(success);
				// list is null once the views have been reset. Otherwise the pull-to-refresh
				// header is closed whether the load succeeded or failed.
				if (list != null) {
					list.onRefreshComplete();
				}
			}
		});
	}
}
