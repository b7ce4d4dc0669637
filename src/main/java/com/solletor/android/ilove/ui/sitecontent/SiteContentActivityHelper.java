/*
 * Static factories for intents that open SiteContentActivity with a localized title, a fixed
 * content key (terms, privacy or dowithcredits) and an optional anchor. Only the terms intent with
 * the revocation anchor passes an anchor, whose name comes from a string resource.
 */
package com.solletor.android.ilove.ui.sitecontent;

import android.content.Context;
import android.content.Intent;

import com.solletor.android.ilove.R;

public class SiteContentActivityHelper {

    public static Intent newTermsAndConditionsIntent(Context context) {
        return newTermsAndConditionsIntent(context, null);
    }

    public static Intent newTermsAndConditionsWithRevocationAnchorIntent(Context context) {
        return newTermsAndConditionsIntent(context, context.getString(R.string.freemium_revocation_policy_anchor_name));
    }

    private static Intent newTermsAndConditionsIntent(Context context, String anchor) {
        return newSiteContentIntent(context, context.getString(R.string.signup_terms_and_conditions), "terms", anchor);
    }

    public static Intent newPrivacyPolicyIntent(Context context) {
        return newSiteContentIntent(context, context.getString(R.string.signup_privacy_policy), "privacy", null);
    }

    public static Intent newWhatCanIDoWithCredits(Context context) {
        return newSiteContentIntent(context, context.getString(R.string.freemium_what_can_i_do_with_credits), "dowithcredits", null);
    }

    private static Intent newSiteContentIntent(Context context, String title, String key, String anchor) {
        Intent intent = new Intent(context, SiteContentActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("key", key);
        // A missing anchor adds no extra at all, and the activity then skips its jump step.
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        return intent;
    }
}
