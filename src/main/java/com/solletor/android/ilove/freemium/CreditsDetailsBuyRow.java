/*
 * Row for one purchasable credits pack. The constructor inflates the layout into this LinearLayout
 * and binds its views through ButterKnife. setSku then fills in the credit count, price, savings
 * badge and offer badge. Click listeners go to the inner row, whose tag holds the product id, so
 * one listener can tell which pack was chosen.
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

public class CreditsDetailsBuyRow extends LinearLayout {
	
	/**
	 * Package-private so the view injector can assign these fields directly.
	 */
	@InjectView(R.id.freemium_credits_buy_row_gutter_no_credits_label)
	TextView creditsView;
	
	@InjectView(R.id.freemium_credits_buy_row_gutter_no_credits)
	TextView numberOfCreditsView;
	
	@InjectView(R.id.freemium_credits_buy_row_price)
	TextView priceView;

	@InjectView(R.id.freemium_credits_buy_row)
	ViewGroup row;
	
	@InjectView(R.id.freemium_credits_buy_row_saving)
	TextView savingView;
	
	@InjectView(R.id.freemium_credits_buy_row_popular)
	TextView popularView;

	public CreditsDetailsBuyRow(Context context) {
		super(context);
		// Only this constructor exists, and it runs init so the injected views are set before any
		// other method uses them.
		init();
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// The listener goes on the inner row, not on this layout, so clicks on this view's own
		// area outside the row are not delivered.
		row.setOnClickListener(listener);
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.freemium_credits_buy_row, this);
		ButterKnife.inject(this);
	}
	
	public void setSku(GoogleWalletSkuDetail sku) {
		// The product id tag is how a click listener learns which SKU the row shows.
		row.setTag(sku.getProductId());
		
		initCreditsPrice(sku);
		initSavingPercent(sku);
		initOfferView(sku);
	}
	
	private void initCreditsPrice(GoogleWalletSkuDetail sku) {
		numberOfCreditsView.setText(String.valueOf(sku.getCredits()));
		priceView.setText(sku.getPrice());
	}
	
	private void initSavingPercent(GoogleWalletSkuDetail sku) {
		// A positive percent, for example 15, replaces the ^1 placeholder in the resource text
		// with "15". With zero or less, the text is left unchanged and the view is hidden.
		if (sku.getSavingsPercent() > 0) {
			CharSequence savings = getResources().getText(R.string.freemium_buy_credits_savings_percent);
			savings = TextUtils.expandTemplate(savings, String.valueOf(sku.getSavingsPercent()));
			savingView.setText(savings);
		}
		ViewUtils.setVisible(savingView, sku.getSavingsPercent() > 0);
	}
	
	private void initOfferView(GoogleWalletSkuDetail sku) {
		// The popular badge shows only for SKUs marked as a special offer.
		ViewUtils.setVisible(popularView, sku.isSpecialOffer());
	}
}
