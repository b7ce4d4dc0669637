/*
 * Supplies the about page's settings to SiteContentActivity: a title made of the about label and
 * the app version, the content key "about", and a flag that turns on carriage-return replacement.
 * It also extends the base links area with two tappable labels, one opening the terms and
 * conditions and one the privacy policy, joined by an ampersand.
 */
package com.solletor.android.ilove.feature.settings.about;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.ui.ClickableSelectorSpan;
import com.solletor.android.ilove.ui.sitecontent.SiteContentActivity;
import com.solletor.android.ilove.ui.sitecontent.SiteContentActivityHelper;
import com.solletor.android.ilove.util.ApplicationUtils;
import com.google.inject.Inject;

@Analytics("SiteContent")
public class AboutActivity extends SiteContentActivity {

    @Inject
    private CurrentUser currentUser;

    @Override
    protected String getSiteContentTitle() {
        // For example, an about label A and an app version V give the title "A - V".
        return String.format("%s - %s", getString(R.string.actionbar_menu_about), ApplicationUtils.getAppVersion(this));
    }

    @Override
    protected String getKey() {
        return "about";
    }

    @Override
    protected boolean isReplaceCariageReturn() {
        return true;
    }

    @Override
    protected void initLinks(TextView linksText) {
        super.initLinks(linksText);

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();

        SpannableString span = new SpannableString(getString(R.string.signup_terms_and_conditions));
        // The span covers the whole label, from 0 to its length, and the exclusive flags keep it
        // from spreading onto the separator appended next.
        span.setSpan(new ClickableSelectorSpan() {
            @Override
            public void doOnClick(View widget) {
                startActivity(SiteContentActivityHelper.newTermsAndConditionsIntent(AboutActivity.this));
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(span);

        // The separator is plain text between the two spans, so tapping it opens neither page.
        spanBuilder.append(' ').append(getString(R.string.ampersand)).append(' ');

        span = new SpannableString(getString(R.string.signup_privacy_policy));
        span.setSpan(new ClickableSelectorSpan() {
            @Override
            public void doOnClick(View widget) {
                startActivity(SiteContentActivityHelper.newPrivacyPolicyIntent(AboutActivity.this));
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(span);

        // Without LinkMovementMethod the TextView would not pass taps on to the clickable spans.
        linksText.setMovementMethod(LinkMovementMethod.getInstance());
        linksText.setText(spanBuilder);
        linksText.setVisibility(View.VISIBLE);
    }
}
