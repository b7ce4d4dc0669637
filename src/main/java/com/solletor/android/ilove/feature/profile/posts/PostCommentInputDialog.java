/*
 * Overlay dialog where the current user types a comment on one post and sends it. The constructor
 * inflates the layout and wires the background, cancel and send views. show() then focuses the
 * input and opens the keyboard. Sending goes through CurrentUser with a progress-dialog callback.
 * On success, the post's comment count is raised, the registered OnPostChangedListener is told,
 * and the dialog closes. The background, cancel, back key and success paths all close through
 * finish(), which disables the input and hides the keyboard before dismissing.
 */
package com.solletor.android.ilove.feature.profile.posts;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.analytics.AnalyticsViewData;
import com.solletor.android.ilove.api.SubmitProgressDialogCallback;
import com.solletor.android.ilove.app.ILoveDialog;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.obnerio.ilove.api.posts.Post;
import com.obnerio.ilove.api.posts.PostComment;

@Analytics("Post/Comment")
public class PostCommentInputDialog extends ILoveDialog implements AnalyticsViewData {

	private final Activity ownerActivity;
	private final Post post;

	private OnPostChangedListener onPostChangedListener;

	private EditText commentInput;

	public PostCommentInputDialog(Activity activity, Post post) {
		super(activity, R.style.ilove_DialogOverlayStyle);
		ownerActivity = activity;
		this.post = post;
		// The content must be set before initBackground and initViews, because both look views up
		// by id and would get null before it.
		setContentView(R.layout.post_comment_input_view);
		initBackground();
		initViews();
	}

	@Override
	public void show() {
		super.show();
		// The Handler is bound to the current thread's looper, so the keyboard and focus step runs
		// on a later pass of the message loop, after show() has returned.
		Handler handler = new Handler();
		handler.post(new Runnable() {   
		    @Override
		    public void run() {
				ViewUtils.showKeyboard(getContext(), commentInput);
				commentInput.requestFocus();
		    }
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// Back is handled by closing through finish(), so the keyboard is hidden first. super is
		// not called for this key, so the dialog's default back handling does not run.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			result = false;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	
	public void setOnPostChangedListener(OnPostChangedListener listener) {
		onPostChangedListener = listener;
	}
	
	@Override
	public String getViewData() {
		// Example: author permalink "abc" and post id 42 give "abc#42".
		return String.format("%s#%s", post.getAuthor().getPermalink(), post.getId());
	}
	
	private void initBackground() {
		View back = findViewById(R.id.photo_comments_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		ImageView cancelButton = (ImageView) findViewById(R.id.photo_comments_input_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commentInput = (EditText) findViewById(R.id.photo_comments_input);
		ImageView commentSendButton = (ImageView) findViewById(R.id.photo_comments_input_send);
		commentSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
	}

	private void sendComment() {
		// The emptiness test ignores carriage returns, so text made only of them is not sent. The
		// text actually posted is read again, unchanged.
		String sanitizedText = StringUtils.removeCarriageReturn(getCommentText(), "");
		if(!StringUtils.isEmpty(sanitizedText)) {
			getCurrentUser().postComment(post, getCommentText(), new SubmitProgressDialogCallback<PostComment>(ownerActivity) {				
				@Override
				@AnalyticsEvent(category = "Post", action = "Comment a post")
				public void onPreExecute() {
					super.onPreExecute();
				}
				
				@Override
				public void onSuccess(PostComment result) {
					// The count is raised locally by one before the listener runs, so it sees the
					// new total without a reload.
					post.setCommentsCount(post.getCommentsCount() + 1);
					firePostCommentAdded(post, result);
					PostCommentInputDialog.this.finish();
				}
			});
		}
	}

	private String getCommentText() {
		return commentInput.getText().toString();
	}

	private CurrentUser getCurrentUser() {
		return ApplicationUtils.getInstance(ownerActivity, CurrentUser.class);
	}

	/**
	 * With no listener set, the new comment is simply not reported.
	 */
	private void firePostCommentAdded(Post post, PostComment comment) {
		if(onPostChangedListener != null) {
			onPostChangedListener.onCommentAdded(post, comment);
		}
	}
	
	/**
	 * Closing is posted instead of done inline, so it runs after the current click or key dispatch
	 * returns. Disabling the input first stops further typing while the keyboard is hidden.
	 */
	private void finish() {
		Handler handler = new Handler();
		handler.post(new Runnable() {   
		    @Override
		    public void run() {
		    	commentInput.setEnabled(false);
				ViewUtils.hideKeyboard(getContext(), commentInput);
				dismiss();
		    }
		});
	}

}
