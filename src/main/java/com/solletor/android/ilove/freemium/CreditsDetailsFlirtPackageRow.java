/*
 * Shows one subscription package as a clickable row. The constructor inflates and binds the
 * layout. setSku then fills the duration titles, the monthly price, the total payment, the savings
 * badge and the best-price badge from a GoogleWalletSkuDetail. The row is tagged with the product
 * id, and clicks are forwarded to the inner row, so a listener can find the package that was
 * tapped.
 */
package com.solletor.android.ilove.freemium;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solletor.android.ilove.R;
import com.solletor.android.ilove.freemium.billing.GoogleWalletSkuDetail;
import com.solletor.android.ilove.ui.ViewUtils;
import com.obnerio.ilove.api.domain.freemium.PayoutType;

public class CreditsDetailsFlirtPackageRow extends LinearLayout {

	@InjectView(R.id.freemium_flirt_packages_row) ViewGroup row;
	@InjectView(R.id.freemium_flirt_packages_row_gutter_price) TextView priceView;
	@InjectView(R.id.freemium_flirt_packages_row_per_month) TextView pricePerMonthView;
	@InjectView(R.id.freemium_flirt_packages_row_duration) TextView durationView;
	@InjectView(R.id.freemium_flirt_packages_row_duration_patch) TextView durationViewPatch;
	@InjectView(R.id.freemium_flirt_packages_row_payment) TextView paymentView;
	@InjectView(R.id.freemium_flirt_packages_row_best_price) TextView bestPriceView;
	@InjectView(R.id.freemium_flirt_packages_row_saving) TextView savingView;

	public CreditsDetailsFlirtPackageRow(final Context context) {
		super(context);
		init();
	}

	/**
	 * Forwarded to the inner row, so the View passed to the listener is the one tagged in setSku.
	 */
	@Override
	public void setOnClickListener(final OnClickListener l) {
		row.setOnClickListener(l);
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.freemium_flirt_packages_row, this);
		ButterKnife.inject(this);
	}

	public void setSku(final GoogleWalletSkuDetail sku) {
		// The click handler reads this product-id tag back to pick the package to buy.
		row.setTag(sku.getProductId());
		initPrice(sku);
		initSavingPercent(sku);
		initOfferView(sku);
	}

	private void initPrice(final GoogleWalletSkuDetail sku) {
		durationView.setText(PricePointUtils.getPayoutTitle(getContext(), sku.getPayoutType()));
		durationViewPatch.setText(PricePointUtils.getMaxPayoutTitle(getContext()));

		// PricePointUtils derives the per-month figure from the payout type and the total price.
		priceView.setText(PricePointUtils.getPricePerMonth(sku.getPayoutType(), sku.getPrice()));

		paymentView.setText(getString(R.string.freemium_buy_credits_flirt_packages_payment_of, sku.getPrice()));
		// INVISIBLE rather than GONE, so the payment line keeps its space in the layout for
		// one-month packages.
		paymentView.setVisibility(PayoutType.SIGNUP_1_MONTH == sku.getPayoutType() ? View.INVISIBLE : View.VISIBLE);
	}

	private void initSavingPercent(final GoogleWalletSkuDetail sku) {
		// The text is set only for a positive saving. expandTemplate fills the resource's ^1
		// placeholder with the percent, so 20 is inserted as "20". The badge is then shown or
		// hidden in either case.
		if (sku.getSavingsPercent() > 0) {
			CharSequence savingPercentText = getResources().getText(R.string.freemium_buy_credits_savings_percent);
			savingPercentText = TextUtils.expandTemplate(savingPercentText, String.valueOf(sku.getSavingsPercent()));
			savingView.setText(savingPercentText);
		}
		ViewUtils.setVisible(savingView, sku.getSavingsPercent() > 0);
	}

	private void initOfferView(final GoogleWalletSkuDetail sku) {
		ViewUtils.setVisible(bestPriceView, sku.isSpecialOffer());
	}

	/**
	 * Passes the format arguments straight through to the context's getString.
	 */
	private String getString(final int id, final Object... args) {
		return getContext().getString(id, args);
	}

}
