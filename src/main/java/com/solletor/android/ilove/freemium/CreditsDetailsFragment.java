/*
 * Shows the user's credit balance, the credit packages they can buy and the ways to earn credits,
 * and starts purchases, Facebook connection, photo upload or the flirt-packages screen from those
 * rows. onViewCreated shows the balance stored in preferences, then starts billing:
 * single-purchase packages load first and subscriptions are queried only after that. onResume
 * fetches CreditsDetails from the server whenever none is cached, and each successful fetch
 * rebuilds the balance, the teaser and the earn rows. The cached creditsDetails field is the
 * shared state: setting it to null makes the next onResume reload, while a purchase, a result
 * carrying refresh=true and a Facebook sync reload it immediately.
 */
package com.solletor.android.ilove.freemium;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.api.ProgressUICallback;
import com.solletor.android.ilove.api.SubmitProgressDialogCallback;
import com.solletor.android.ilove.app.ILoveFragment;
import com.solletor.android.ilove.app.OnPostResumeActivityResultEvent;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.Interceptors;
import com.solletor.android.ilove.feature.communication.CommunicationThreadActivity;
import com.solletor.android.ilove.feature.photos.PhotoAcquisitionHelper;
import com.solletor.android.ilove.feature.signup.facebook.FacebookData;
import com.solletor.android.ilove.feature.signup.facebook.FacebookHelper;
import com.solletor.android.ilove.freemium.billing.GoogleWalletSkuDetail;
import com.solletor.android.ilove.freemium.billing.GoogleWalletSkuPurchase;
import com.solletor.android.ilove.freemium.billing.InAppBillingException;
import com.solletor.android.ilove.freemium.billing.InAppBillingHelper;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.TeaserView;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.ui.sitecontent.SiteContentActivityHelper;
import com.solletor.android.ilove.util.ActivityUtils;
import com.solletor.android.ilove.util.AlertUtils;
import com.solletor.android.ilove.util.IntentUtils;
import com.solletor.android.ilove.util.SharedPreferenceUtils;
import com.obnerio.ilove.api.domain.communication.MessageConstraints;
import com.obnerio.ilove.api.domain.freemium.ActionType;
import com.obnerio.ilove.api.domain.freemium.CreditsDetail;
import com.obnerio.ilove.api.domain.freemium.CreditsDetails;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

@Analytics("Freemium/CreditsDetails")
public class CreditsDetailsFragment extends ILoveFragment {

    /**
     * Source of the server-side credits details, the user's profile (checked for Facebook auth
     * info) and the Facebook synchronization call.
     */
    @Inject
    CurrentUser currentUser;

    @InjectView(R.id.freemium_credits)
    ViewGroup container;

    @InjectView(R.id.freemium_credits_teaser)
    TeaserView teaserView;

    @InjectView(R.id.freemium_credits_what_can_i_do)
    TextView whatCanIDoView;

    @InjectView(R.id.freemium_credits_revocation_policy)
    TextView revocationPolicyView;

    @InjectView(R.id.freemium_credits_balance)
    TextView balanceView;

    @InjectView(R.id.freemium_inapp_singlepurchase_packages)
    LinearLayout singlePurchaseLayout;

    @InjectView(R.id.freemium_inapp_singlepurchase_packages_empty)
    TextView singlePurchaseEmptyView;

    @InjectView(R.id.freemium_inapp_singlepurchase_packages_progress)
    ProgressBar singlePurchaseProgress;

    @InjectView(R.id.freemium_earn_actions)
    LinearLayout earnActionsLayout;

    @InjectView(R.id.freemium_earn_actions_progress)
    ProgressBar earnActionsProgress;

    @InjectView(R.id.freemium_credits_buy_sub_row)
    ViewGroup buySubGroup;

    /**
     * Null until the first successful load, and reset to null to force a reload on the next
     * onResume; initEarnActions reads this field for the subscription state.
     */
    private CreditsDetails creditsDetails;

    /**
     * Created anew in initInAppBilling for each view and disposed in onDestroy; it stays null if
     * no view was ever created.
     */
    private InAppBillingHelper inAppBillingHelper;

    /**
     * Created lazily by getFacebookHelper when the Facebook earn row is first tapped, so both
     * result handlers must check it for null.
     */
    private FacebookHelper fbHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.freemium_credits, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Applies the regular Roboto font to the text under the root container before the content
        // is filled in.
        FontUtils.overrideTextViewFont(this.container, FontUtils.RobotoFont.REGULAR);

        initActionBar();
        initLinks();
        // The balance shows from local storage right away, before any network call finishes.
        initBalance();
        initInAppBilling();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cached details are reused across resumes, so returning from another screen reloads only
        // if something cleared the field.
        if (this.creditsDetails == null) {
            loadCreditsDetails();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored here, so the Facebook helper never sees a
        // cancelled result through this path.
        if (Activity.RESULT_OK == resultCode) {
            switch(requestCode) {
                case 301:
                    // Android delivers activity results before onResume, so clearing the cache
                    // here makes the onResume that follows reload the details.
                    this.creditsDetails = null;
                    break;
                default:
                    /*
                     * To handle success/failure FB authentication
                     */
                    if (this.fbHelper != null) {
                        this.fbHelper.onActivityResult(self(), requestCode, resultCode, data);
                    }
                    break;

            }
        }
    }

    @Subscribe
    public void onPostResumeActivityResult(OnPostResumeActivityResultEvent event) {
        switch (event.getRequestCode()) {
            case 300:
                // Hands the picked photo's result data to the upload helper.
                PhotoAcquisitionHelper.upload(this, event.getData());
                break;
            default:
                if (this.inAppBillingHelper != null) {
                    // Lets the billing helper process a purchase result; a completed purchase
                    // reloads the details so balance and earn rows update.
                    this.inAppBillingHelper.handleActivityResult(event, new InAppBillingHelper.OnPurchasedListener() {
                        @Override
                        public void onPurchased(GoogleWalletSkuPurchase skuPurchase) {
                            loadCreditsDetails();
                        }
                    });

                    // Independent of the billing result, any returned intent with a true "refresh"
                    // extra also forces a reload.
                    if (event.getData() != null) {
                        boolean refresh = event.getData().getBooleanExtra("refresh", false);
                        if (refresh) {
                            loadCreditsDetails();
                        }
                    }
                }
                // Every request code except 300 is also offered to the Facebook helper, whatever
                // the result code.
                if (this.fbHelper != null) {
                    this.fbHelper.onActivityResult(self(),
                            event.getRequestCode(), event.getResultCode(), event.getData());
                }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.inAppBillingHelper != null) {
            this.inAppBillingHelper.dispose();
        }
        // Clears the interceptor state kept for this activity context when the fragment goes away.
        Interceptors.clear(self());
    }

    @OnClick(R.id.freemium_credits_buy_sub_row)
    public void onBuySubRowClick(View buySubGroup) {
        // Wired to the buy-subscription row by the view injector; it opens the same screen as the
        // WEEKLY_SUB earn row.
        doBuyFlirtPackage();
    }

    private void initActionBar() {
        getSupportActionBar().setTitle(R.string.actionbar_credits);
    }

    private void initLinks() {
        this.whatCanIDoView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AnalyticsEvent(action="What Can I Do Click", category = "Freemium")
            public void onClick(View view) {
                startActivity(SiteContentActivityHelper.newWhatCanIDoWithCredits(self()));
            }
        });
        this.revocationPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AnalyticsEvent(action="Revocation Policy Click", category = "Freemium")
            public void onClick(View view) {
                startActivity(SiteContentActivityHelper.newTermsAndConditionsWithRevocationAnchorIntent(self()));
            }
        });
    }

    private void initBalance() {
        // Async callbacks reach this method, so the check avoids updating views once the activity
        // is finishing.
        if (!ActivityUtils.isFinishing(self())) {
            // Reads the locally stored balance, not creditsDetails, so a reload shows a new number
            // only if that preference was updated by then.
            this.balanceView.setText(String.valueOf(SharedPreferenceUtils.getCreditBalance(self())));
        }
    }

    private void loadCreditsDetails() {
        this.currentUser.freemiumCreditsDetails(new ProgressIndeterminateCallback<CreditsDetails>(self()) {
            @Override
            public void onSuccess(CreditsDetails details) {
                // The field is set before the init calls because initEarnActions reads
                // this.creditsDetails, not its parameter, for the subscription check.
                creditsDetails = details;
                initBalance();
                initTeaser(creditsDetails);
                initEarnActions(creditsDetails);
            }
        });
    }

    private void initInAppBilling() {
        // Single-purchase loading starts first; subscription loading is chained from its success
        // callback.
        this.inAppBillingHelper = new InAppBillingHelper(self());

        // initialize singlePurchases
        this.inAppBillingHelper.initSinglePurchases(new ProgressIndeterminateCallback<List<GoogleWalletSkuDetail>>(self()) {

            @Override
            public void onSuccess(List<GoogleWalletSkuDetail> details) {
                initSinglePurchases(details);

                // chain init of subscription billing
                initSubsBilling();
            }

            @Override
            public void onFinally(boolean success) {
                // Hides the package spinner whatever the success flag says, so it does not spin
                // forever after a failure.
                super.onFinally(success);
                hideBuyProgress();
            }
        });
    }

    private void initSinglePurchases(List<GoogleWalletSkuDetail> details) {
        if (!ActivityUtils.isFinishing(self())) {
            // Removing the old rows first means a repeated init does not duplicate package rows.
            clearPreviousDetails();
            hideBuyProgress();
            if (details.isEmpty()) {
                // An empty package list shows the empty-state text instead of rows.
                this.singlePurchaseEmptyView.setVisibility(View.VISIBLE);
            } else {
                for (GoogleWalletSkuDetail detail : details) {
                    CreditsDetailsBuyRow buyRow = new CreditsDetailsBuyRow(self());
                    buyRow.setSku(detail);
                    buyRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @AnalyticsEvent(action="Purchase Credits Initiated", category = "Freemium")
                        public void onClick(View view) {
                            // The click relies on the row's tag holding the SKU string; a row with
                            // a null tag does nothing.
                            String sku = (String)view.getTag();
                            if (sku != null) {
                                buySinglePurchase(sku);
                            }
                        }
                    });
                    this.singlePurchaseLayout.addView(buyRow);
                }
            }
        }
    }

    private void initSubsBilling() {
        // Subscription details drive initSubBanner, which walks them and compares their monthly
        // prices.
        if (!ActivityUtils.isFinishing(self())) {
            // initialize subscriptions
            this.inAppBillingHelper.initSubscriptions(new ProgressIndeterminateCallback<List<GoogleWalletSkuDetail>>(self()) {

                @Override
                public void onSuccess(List<GoogleWalletSkuDetail> skuDetails) {
                    initSubBanner(skuDetails);
                }
            });
        }
    }

    private void initSubBanner(List<GoogleWalletSkuDetail> skuDetails) {
        if (!ActivityUtils.isFinishing(self())) {
            double minPricePerMonth = Double.MAX_VALUE;
            double pricePerMonth;
            GoogleWalletSkuDetail subToUpgrade = null;

            for (GoogleWalletSkuDetail skuDetail : skuDetails) {
                pricePerMonth = PricePointUtils.computePricePerMonth(skuDetail.getPriceAsCents(), skuDetail.getPayoutType());
                if (subToUpgrade == null) {
                    subToUpgrade = skuDetail;
                    minPricePerMonth = pricePerMonth;
                } else {
                    if (minPricePerMonth > pricePerMonth) {
                        subToUpgrade = skuDetail;
                        minPricePerMonth = pricePerMonth;
                    }
                }
            }
        }
    }

    private void clearPreviousDetails() {
        // remove all children, except for progress wheel
        ViewUtils.removeAllViewsExcept(singlePurchaseLayout, R.id.freemium_inapp_singlepurchase_packages_progress);
    }

    private void buySinglePurchase(final String sku) {
        try {
            //when buying credits, need to set correct source (only set if there is no pre-existing one)
            Interceptors.interceptionSourceIfNone(self(), "CreditsDetails/Buy");
            // Billing errors thrown at launch are shown as an alert; the purchase outcome itself
            // arrives later through onPostResumeActivityResult.
            this.inAppBillingHelper.buySinglePurchaseItem(self(), sku);
        } catch (InAppBillingException ibe) {
            AlertUtils.alert(self(), ibe);
        }
    }

    private void hideBuyProgress() {
        if (!ActivityUtils.isFinishing(self())) {
            this.singlePurchaseProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the earn rows from the EARN details. Some achieved flags are decided on the client:
     * FACEBOOK counts as achieved once the profile holds Facebook auth info, DAILY_LOGIN always
     * counts as achieved, and WEEKLY_SUB follows whether the user has a subscription. For example,
     * a user with Facebook auth info and no subscription sees FACEBOOK and DAILY_LOGIN as achieved
     * and without click handlers, while WEEKLY_SUB stays clickable.
     */
    private void initEarnActions(CreditsDetails creditsDetails) {
        if (!ActivityUtils.isFinishing(self())) {
            clearEarnActionsGoals();
            hideEarnActionsProgress();
            // With no details, only the spinner is hidden and no rows are added.
            if (!creditsDetails.isEmpty()) {
                for (CreditsDetail detail : creditsDetails.findAllByActionType(ActionType.EARN)) {
                    if (ActionType.EARN == detail.getActionType() && "FACEBOOK".equalsIgnoreCase(detail.getAction())
                            && this.currentUser.getMyProfile() != null
                            && this.currentUser.getMyProfile().getFacebookAuthInfo() != null) {
                        detail.setAchieved(true);
                    }
                    if (ActionType.EARN == detail.getActionType() && "DAILY_LOGIN".equalsIgnoreCase(detail.getAction())) {
                        detail.setAchieved(true);
                    }
                    if (ActionType.EARN == detail.getActionType() && "WEEKLY_SUB".equalsIgnoreCase(detail.getAction())) {
                        detail.setAchieved(this.creditsDetails.hasSubscription());
                    }
                    // A detail with no known description gets no row.
                    CreditsDetailsEarnRow row = buildEarnActionsGoal(detail);
                    if (row != null) {
                        this.earnActionsLayout.addView(row);
                    }
                }
            }
        }
    }

    private void hideEarnActionsProgress() {
        if (!ActivityUtils.isFinishing(self())) {
            this.earnActionsProgress.setVisibility(View.GONE);
        }
    }

    private void clearEarnActionsGoals() {
        // remove all children, except for progress wheel
        ViewUtils.removeAllViewsExcept(this.earnActionsLayout, R.id.freemium_earn_actions_progress);
    }

    /**
     * Returns null when no description exists for the detail. Achieved rows get no listener. An
     * open row's click reads the CreditsDetail from its tag and sends PHOTO_UPLOAD, FACEBOOK and
     * WEEKLY_SUB to their flows; any other action does nothing.
     */
    private CreditsDetailsEarnRow buildEarnActionsGoal(CreditsDetail detail) {
        String description = CreditsDetailsEarnRow.getDescription(self(), detail);
        if (description != null) {
            CreditsDetailsEarnRow row = new CreditsDetailsEarnRow(self());

            row.setCreditsDetail(detail, description);
            if (!detail.isAchieved()) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CreditsDetail target = (CreditsDetail)view.getTag();
                        if (target != null) {
                            if ("PHOTO_UPLOAD".equalsIgnoreCase(target.getAction())) {
                                doPhotoUpload();
                            } else if ("FACEBOOK".equalsIgnoreCase(target.getAction())) {
                                doConnectWithFacebook();
                            } else if ("WEEKLY_SUB".equalsIgnoreCase(target.getAction())) {
                                doBuyFlirtPackage();
                            }
                        }
                    }
                });
            }
            return row;
        } else {
            return null;
        }
    }

    /**
     * The teaser shows only when the arguments carry a MessageConstraints under
     * "interception_context"; otherwise it is hidden.
     */
    private void initTeaser(CreditsDetails creditsDetails) {
        if (!ActivityUtils.isFinishing(self())) {
            MessageConstraints constraints;
            Bundle args = getArguments();
            if (args != null && args.containsKey("interception_context")) {
                constraints = (MessageConstraints)args.getSerializable("interception_context");
                int availableCredits = SharedPreferenceUtils.getCreditBalance(getActivity());

                // A subscription, or a stored balance at or above the required credits, counts as
                // success. For example, needing 5 credits with a balance of 3 and no subscription
                // shows the purchase-required teaser; after buying 10 credits the balance is 13,
                // which is at least 5, so the success teaser appears.
                if (creditsDetails.hasSubscription() || (availableCredits >= constraints.getNumberOfCreditsRequired())) {
                    showTeaserForASuccessfullPurchase();
                } else if (availableCredits < constraints.getNumberOfCreditsRequired()){
                    this.teaserView.setTitleText(R.string.freemium_message_interceptor_purchase_required);
                    this.teaserView.show();
                } else {
                    this.teaserView.hide();
                }
            } else {
                this.teaserView.hide();
            }
        }
    }

    @AnalyticsEvent(action="Filled Up", category = "Freemium",  label = "Message Interceptor")
    private void showTeaserForASuccessfullPurchase() {
        // The success teaser's click opens CommunicationThreadActivity.
        this.teaserView.setTitleText(R.string.freemium_message_interceptor_purchase_success, (View.OnClickListener) view ->
            startActivity(new Intent(self(), CommunicationThreadActivity.class)));

        this.teaserView.show();
    }

    private void doPhotoUpload() {
        // Starts photo picking; the picked image comes back as an activity result.
        PhotoAcquisitionHelper.pick(self());
    }

    private void doConnectWithFacebook() {

        // After Facebook returns the user's attributes, the token and permissions are synced to
        // the server.
        getFacebookHelper().requestUserAttributes(new ProgressUICallback<FacebookData>(self()) {

            @Override
            public void onSuccess(FacebookData facebookData) {
                super.onSuccess(facebookData);
                synchronizeWithFacebook(facebookData);
            }
        });
    }

    private void doBuyFlirtPackage() {

        // Passes the current creditsDetails, which is still null if the details have not loaded
        // yet, to the flirt-packages screen.
        Intent intent = IntentUtils.newWithExtra(self(),
                CreditsDetailsFlirtPackagesActivity.class, this.creditsDetails);
        // Its result reaches the default branch of onPostResumeActivityResult, where billing
        // handling and the refresh extra can trigger a reload.
        startActivityForResult(intent, 600);
    }

    private FacebookHelper getFacebookHelper() {
        // The helper is created once and then reused, so both result handlers reach the same
        // instance.
        if (this.fbHelper == null) {
            this.fbHelper = new FacebookHelper(self());

        }
        return this.fbHelper;
    }

    private void synchronizeWithFacebook(FacebookData data) {

        this.currentUser.synchronizeWithFacebook(data.getAccessToken(), data.getPermissions(),
                    new SubmitProgressDialogCallback<Boolean>(self()) {

                        @Override
                        public void onSuccess(Boolean synched) {
                            // Reloads after any successful response, whatever the synched value,
                            // so the Facebook earn row reflects the updated profile.
                            loadCreditsDetails();
                        }
                    });

    }

}
