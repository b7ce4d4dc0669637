/*
 * Feedback form where a subject is picked from a spinner and free-text comments are sent through
 * currentUser.sendFeedback. onCreate inflates the layout, fills the spinner from a string array
 * and wires the send button. A click reads the selected subject and the comments, rejects blank
 * comments with an alert, and otherwise submits. The callback locks the button during the request,
 * unlocks it in onFinally, and on a true result shows a dialog that finishes the screen.
 */
package com.solletor.android.ilove.feature.settings.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveActivity;
import com.solletor.android.ilove.app.ILoveAlertDialog;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.SimpleSpinnerAdapter;
import com.solletor.android.ilove.util.AlertUtils;
import com.solletor.android.ilove.util.StringUtils;
import com.google.inject.Inject;

@Analytics("Settings/Feedback")
public class FeedbackActivity extends ILoveActivity {

    @InjectView(R.id.feedback)
    LinearLayout container;

    @InjectView(R.id.feedback_subject)
    Spinner subjectSpinner;

    @InjectView(R.id.feedback_comments)
    EditText commentsEditText;

    @InjectView(R.id.feedback_send_button)
    Button sendButton;

    @Inject
    CurrentUser currentUser;

    @Override
    public void onCreate(final Bundle aSavedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(aSavedInstanceState);
        setContentView(R.layout.settings_feedback);

        FontUtils.overrideTextViewFont(container, FontUtils.RobotoFont.REGULAR);
        initActionBar();
        initFeedbackContent();
        initFeedbackButton();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;

        // The Up arrow finishes this screen directly; other items go to the superclass, whose
        // answer is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void initActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.actionbar_menu_feedback);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    private void initFeedbackContent() {
        // The spinner is filled from the feedback_subject_values array, and index 0 makes the
        // first subject preselected.
        subjectSpinner.setAdapter(new SimpleSpinnerAdapter(this, R.array.feedback_subject_values));
        subjectSpinner.setSelection(0);
    }

    private void initFeedbackButton() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The subject sent is the text form of the selected spinner item.
                final String subject = subjectSpinner.getSelectedItem().toString();
                final String comments = commentsEditText.getText().toString();
                if (valid(comments)) {
                    doSendFeedback(subject, comments);
                }
            }
        });
    }

    private void doSendFeedback(final String aSubject, final String aComments) {
        // The callback is tied to this activity, so its progress and dialogs belong to this
        // screen.
        currentUser.sendFeedback(aSubject, aComments, new ProgressIndeterminateCallback<Boolean>(FeedbackActivity.this) {

            @Override
            @AnalyticsEvent(action = "Send Feedback", category = "User")
            public void onPreExecute() {
                super.onPreExecute();
                // Disabling the button prevents duplicate sends while this request is in flight.
                sendButton.setEnabled(false);
            }

            @Override
            public void onSuccess(final Boolean aResult) {
                // Only a true result shows the confirmation dialog that closes the screen; false
                // leaves the form as it was.
                if (aResult) {
                    ILoveAlertDialog.newInfoAndFinish(self(), R.drawable.dialog_info, R.string.actionbar_menu_feedback, R.string.feedback_sent).show();
                }
            }

            @Override
            public void onFinally(boolean success) {
                // Unlike the email screens, the success flag is passed through to the superclass
                // unchanged.
                super.onFinally(success);
                sendButton.setEnabled(true);
            }

        });
    }

    /**
     * The comments pass through StringUtils.removeCarriageReturn with an empty replacement before
     * the emptiness check. If nothing is left, an alert tied to commentsEditText is shown and
     * false stops the send.
     */
    private boolean valid(final String aComments) {
        boolean result = true;

        if (StringUtils.isEmpty(StringUtils.removeCarriageReturn(aComments, ""))) {
            AlertUtils.alert(this, R.string.feedback, R.string.feedback_comments_missing, commentsEditText);
            result = false;
        }

        return result;
    }

}
