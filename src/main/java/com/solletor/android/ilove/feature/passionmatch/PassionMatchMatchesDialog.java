/*
 * Shows an overlay that announces a match between the current user and another user. It shows both
 * profile pictures and a description that names the other user, and offers buttons to send a
 * message or open the other user's profile. Everything is set up in the constructor. The layout is
 * inflated first, so every later findViewById call can find its view. The other user's profile
 * object is also flagged as matched in place, so callers holding the same instance see the change.
 */
package com.solletor.android.ilove.feature.passionmatch;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.app.ILoveDialog;
import com.solletor.android.ilove.feature.communication.CommunicationIntentHelper;
import com.solletor.android.ilove.feature.profile.ProfileIntentHelper;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.RoundedProfileStretchyImageView;
import com.solletor.android.ilove.ui.userprofile.UserProfilePresenter;
import com.obnerio.ilove.api.domain.ImageStyle;
import com.obnerio.ilove.api.domain.UserProfile;

@Analytics(value = "PassionMatch/Matches")
public class PassionMatchMatchesDialog extends ILoveDialog {

    /**
     * showCheckProfileButton controls both the "or" separator and the check-profile button
     * together, so the dialog can show only the send-message action.
     */
    public PassionMatchMatchesDialog(final Activity activity, final UserProfile yourProfile,
        final UserProfile otherUserProfile, final boolean showCheckProfileButton) {

        super(activity, R.style.ilove_DialogOverlayLightStyle);

        setContentView(R.layout.passion_match_matches);

        // Mutates the caller's UserProfile instance directly rather than a copy, before any view
        // is built.
        otherUserProfile.setMatched(true);

        // The root view of the layout acts as the backdrop; tapping anywhere on it closes the
        // dialog, while the buttons handle their own clicks.
        final View background = findViewById(R.id.passion_match_matches);
        background.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final RoundedProfileStretchyImageView yourProfileImageView = (RoundedProfileStretchyImageView) findViewById(R.id.passion_match_matches_you);
        yourProfileImageView.setProfile(yourProfile, null, ImageStyle.USER_PROFILE);

        final RoundedProfileStretchyImageView otherUserProfileImageView = (RoundedProfileStretchyImageView) findViewById(R.id.passion_match_matches_other_user);
        otherUserProfileImageView.setProfile(otherUserProfile, null, ImageStyle.USER_PROFILE);

        // getText keeps any styling spans in the localized string, and TextUtils.replace returns a
        // CharSequence, so that styling survives the substitution.
        CharSequence description = activity.getText(R.string.passion_match_matches_description);
        // Replaces the first "{permalink}" token in the localized description with the other
        // user's display name.
        description = TextUtils.replace(description, new String[] { "{permalink}" }, new String[] { UserProfilePresenter.getProfileName(otherUserProfile) });
        final TextView descriptionView = (TextView) findViewById(R.id.passion_match_matches_description);
        descriptionView.setText(description);

        final Button sendMessageButton = (Button) findViewById(R.id.passion_match_matches_send_message_button);
        // The dialog is not dismissed here, so it stays open underneath the messaging screen that
        // is started.
        sendMessageButton.setOnClickListener(new View.OnClickListener() {

            @AnalyticsEvent(action = "Send a message", category = "Passion Match - Matches")
            @Override
            public void onClick(View v) {
                CommunicationIntentHelper.doSendMessage(activity, otherUserProfile);
            }
        });

        // The separator is hidden together with the check-profile button so the layout never shows
        // a dangling "or" next to a single action.
        final TextView orView = (TextView) findViewById(R.id.passion_match_matches_or);
        orView.setVisibility(showCheckProfileButton ? View.VISIBLE : View.GONE);

        final Button checkProfileButton = (Button) findViewById(R.id.passion_match_matches_check_profile_button);
        checkProfileButton.setOnClickListener(new View.OnClickListener() {

            @AnalyticsEvent(action = "Check profile", category = "Passion Match - Matches")
            @Override
            public void onClick(View v) {
                ProfileIntentHelper.doShowUser(activity, otherUserProfile);
            }
        });
        // GONE rather than INVISIBLE, so the hidden button takes no space and the remaining
        // content closes up.
        checkProfileButton.setVisibility(showCheckProfileButton ? View.VISIBLE : View.GONE);

        // Applied to the root view last, after all text has been set, so the custom font reaches
        // every text view in the tree.
        FontUtils.overrideTextViewFont(background);
    }
}
