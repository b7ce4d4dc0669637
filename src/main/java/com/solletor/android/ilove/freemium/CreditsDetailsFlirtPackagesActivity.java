/*
 * Runs the subscription-packages screen. The credits details come from the launching intent or, if
 * they are absent, are fetched on resume. With an existing subscription the screen shows a
 * confirmation and a legal line. Otherwise it shows a four-page benefits walkthrough and one row
 * per subscription package, loaded through the billing helper. Tapping a row starts a purchase.
 * The result arrives as a bus event, is passed back to the helper and, on success, ends the screen
 * with RESULT_OK. Every exit goes through notifyResult, which returns a "refresh" flag.
 */
package com.solletor.android.ilove.freemium;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solletor.android.ilove.R;
import com.solletor.android.ilove.analytics.Analytics;
import com.solletor.android.ilove.analytics.AnalyticsEvent;
import com.solletor.android.ilove.api.ProgressBarUICallback;
import com.solletor.android.ilove.api.ProgressIndeterminateCallback;
import com.solletor.android.ilove.app.ILoveFragmentActivity;
import com.solletor.android.ilove.app.OnPostResumeActivityResultEvent;
import com.solletor.android.ilove.domain.CurrentUser;
import com.solletor.android.ilove.feature.Interceptors;
import com.solletor.android.ilove.freemium.billing.GoogleWalletSkuDetail;
import com.solletor.android.ilove.freemium.billing.GoogleWalletSkuPurchase;
import com.solletor.android.ilove.freemium.billing.InAppBillingException;
import com.solletor.android.ilove.freemium.billing.InAppBillingHelper;
import com.solletor.android.ilove.ui.FontUtils;
import com.solletor.android.ilove.ui.ViewUtils;
import com.solletor.android.ilove.ui.sitecontent.SiteContentActivityHelper;
import com.solletor.android.ilove.util.AlertUtils;
import com.solletor.android.ilove.util.IntentUtils;
import com.obnerio.ilove.api.domain.freemium.CreditsDetails;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;

@Analytics(value = "Freemium/CreditsDetails/FlirtPackages")
public class CreditsDetailsFlirtPackagesActivity extends ILoveFragmentActivity {

	@InjectView(R.id.freemium_flirt_packages_has_sub) ViewGroup hasSubViewGroup;
	@InjectView(R.id.freemium_flirt_packages_has_sub_title1) TextView hasSubTitle1View;
	@InjectView(R.id.freemium_flirt_packages_legal_line) TextView legalLineView;
	@InjectView(R.id.freemium_flirt_packages_walkthrough) ViewGroup walkThroughContainter;
	@InjectView(R.id.freemium_flirt_packages_walkthrough_pager) ViewPager walkThroughPager;
	@InjectView(R.id.freemium_flirt_packages_walkthrough_pager_indicator) CirclePageIndicator walkThroughPagerIndicator;
	@InjectView(R.id.freemium_flirt_packages_subs) LinearLayout subsLayout;
	@InjectView(R.id.freemium_flirt_packages_subs_progress) ProgressBar subsProgress;
	@InjectView(R.id.freemium_flirt_packages_revocation_policy) TextView revocationPolicyView;

	/**
	 * Null until details arrive from the intent or from the fetch in onResume. onResume keeps
	 * fetching for as long as it stays null.
	 */
	private CreditsDetails creditsDetails;

	/**
	 * Created only when packages are shown, so the code that uses it checks for null first.
	 */
	private InAppBillingHelper inAppBillingHelper;

	@Inject
	CurrentUser currentUser;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this call comes
		// ahead of setContentView.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.freemium_flirt_packages);

		// The extra may be absent. In that case initCreditsDetails below changes no views, and
		// onResume loads the details.
		creditsDetails = (CreditsDetails) IntentUtils.getExtraFrom(getIntent());
		initActionBar();
		initViews();

		initInterceptionSource(getIntent());

		initCreditsDetails(creditsDetails);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The fetch runs on every resume until details are set, so a failed load is retried the
		// next time the screen resumes.
		if (creditsDetails == null) {
			loadCreditsDetails();
		}
	}

	/**
	 * Purchase results reach the screen through this bus event. Without a helper, no purchase
	 * could have started from this screen, so the event is ignored.
	 */
	@Subscribe
	public void onActivityResult(final OnPostResumeActivityResultEvent event) {
		if (inAppBillingHelper != null) {
			inAppBillingHelper.handleActivityResult(event, new InAppBillingHelper.OnPurchasedListener() {
				@Override
				public void onPurchased(final GoogleWalletSkuPurchase purchase) {
					notifyResult(RESULT_OK);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the billing helper, if one was created.
		if (inAppBillingHelper != null) {
			inAppBillingHelper.dispose();
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called. notifyResult sets a cancelled result with refresh false and then
		// finishes.
		notifyResult(RESULT_CANCELED);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			// The action bar's up arrow behaves like back.
			case android.R.id.home:
				notifyResult(RESULT_CANCELED);
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	private void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.actionbar_freemium_flirt_packages);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void initViews() {
		FontUtils.useRobotoMediumFont(hasSubTitle1View);
		FontUtils.useRobotoMediumFont(legalLineView);
		// Opens the terms and conditions at the revocation section.
		revocationPolicyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				startActivity(SiteContentActivityHelper.newTermsAndConditionsWithRevocationAnchorIntent(self()));
			}
		});
	}

	private void initCreditsDetails(final CreditsDetails creditsDetails) {
		this.creditsDetails = creditsDetails;
		// Subscribers see the has-subscription group and the legal line, with nothing to buy.
		// Non-subscribers get the walkthrough, the packages and the revocation link. Null details
		// leave every view as it is.
		if ((creditsDetails != null) && creditsDetails.hasSubscription()) {
			ViewUtils.setVisibleOrGone(hasSubViewGroup, true);
			ViewUtils.setVisibleOrGone(legalLineView, true);

			ViewUtils.setVisibleOrGone(walkThroughContainter, false);
			ViewUtils.setVisibleOrGone(subsProgress, false);
			ViewUtils.setVisibleOrGone(subsLayout, false);
			ViewUtils.setVisibleOrGone(revocationPolicyView, false);
		} else if (creditsDetails != null) {
			ViewUtils.setVisibleOrGone(hasSubViewGroup, false);
			ViewUtils.setVisibleOrGone(legalLineView, false);

			initWalkThrough();
			initFlirtPackages();
			ViewUtils.setVisibleOrGone(revocationPolicyView, true);
		}
	}

	private void loadCreditsDetails() {
		// On success, the fetched details take the same path as details that came from the intent.
		currentUser.freemiumCreditsDetails(new ProgressIndeterminateCallback<CreditsDetails>(self()) {
			@Override
			public void onSuccess(final CreditsDetails creditsDetails) {
				initCreditsDetails(creditsDetails);
			}
		});
	}

	private void initWalkThrough() {
		walkThroughPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(final int position) {
				// Each page is a new fragment built from the current details and its position, 0
				// to 3.
				return new FlirtPackagesBenefitsFragment(creditsDetails, position);
			}

			@Override
			public int getCount() {
				// The page count is fixed at four and does not depend on the details.
				return 4;
			}
		});
		walkThroughPagerIndicator.setViewPager(walkThroughPager);
	}

	/**
	 * Package-private and takes an executor. initFlirtPackages passes null.
	 */
	void initInAppBillingHelper(final Executor executor) {
		inAppBillingHelper = new InAppBillingHelper(this, executor);
	}

	private void initFlirtPackages() {
		// The helper must exist before initSubscriptions is called on it and before any purchase
		// event arrives.
		initInAppBillingHelper(null);
		final ProgressBarUICallback<List<GoogleWalletSkuDetail>> callback = new ProgressBarUICallback<List<GoogleWalletSkuDetail>>(this,
				R.id.freemium_flirt_packages_subs_progress) {

			@Override
			public void onSuccess(final List<GoogleWalletSkuDetail> result) {
				initSubscriptions(result);
			}

			// Hides the progress bar whether loading succeeded or failed, after the base
			// callback's own handling.
			@Override
			public void onFinally(final boolean success) {
				super.onFinally(success);
				hideBuyProgress();
			}
		};

		inAppBillingHelper.initSubscriptions(callback);
	}

	private void initSubscriptions(final List<GoogleWalletSkuDetail> skus) {
		// Removes rows from an earlier load but keeps the progress bar, so a repeated load does
		// not duplicate rows.
		clearPreviousDetails();

		hideBuyProgress();
		// An empty list reveals the layout's standard empty view instead of rows.
		if (skus.isEmpty()) {
			((TextView) findViewById(android.R.id.empty)).setVisibility(View.VISIBLE);
		} else {
			for (final GoogleWalletSkuDetail sku : skus) {
				final CreditsDetailsFlirtPackageRow flirtRow = new CreditsDetailsFlirtPackageRow(self());

				flirtRow.setSku(sku);
				flirtRow.setOnClickListener(new View.OnClickListener() {
					@Override
					@AnalyticsEvent(category = "Freemium", action = "Purchase Sub Initiated")
					public void onClick(final View v) {
						// The tag is the product id set by setSku. It is matched
						// case-insensitively against this list, and the first match is bought.
						final String productId = (String) v.getTag();
						for (final GoogleWalletSkuDetail skuDetail : skus) {
							if (skuDetail.getProductId().equalsIgnoreCase(productId)) {
								onBuySubscriptionClick(skuDetail);
								break;
							}
						}
					}
				});
				subsLayout.addView(flirtRow);
			}
		}
	}

	private void clearPreviousDetails() {
		ViewUtils.removeAllViewsExcept(subsLayout, R.id.freemium_flirt_packages_subs_progress);
	}

	private void hideBuyProgress() {
		ViewUtils.setVisibleOrGone(subsProgress, false);
	}

	private void onBuySubscriptionClick(final GoogleWalletSkuDetail skuDetail) {
		try {
			// Records this screen as the interception source, only if none is set yet, before the
			// purchase starts.
			Interceptors.interceptionSourceIfNone(this, "CreditsDetails/FlirtPackages");
			inAppBillingHelper.buySubscriptionItem(this, skuDetail);
		} catch (final InAppBillingException e) {
			// A billing failure is shown as an alert, and the screen stays open.
			AlertUtils.alert(this, e);
		}
	}

	private void notifyResult(final int resultCode) {
		final Intent intent = new Intent();
		// RESULT_OK gives refresh=true and RESULT_CANCELED gives refresh=false.
		intent.putExtra("refresh", RESULT_OK == resultCode);
		setResult(resultCode, intent);
		finish();
	}

	private void initInterceptionSource(final Intent intent) {
		final String intSrc = Interceptors.interceptionSource(this);
		String entrySource = null;
		// An existing interception source is kept. Otherwise the intent's "interception_source"
		// extra is stored, or null when the intent lacks it.
		if (intSrc == null) {
			if (intent != null && intent.hasExtra("interception_source")) {
				entrySource = intent.getStringExtra("interception_source");
			}
			Interceptors.interceptionSource(this, entrySource);
		}
	}

}
