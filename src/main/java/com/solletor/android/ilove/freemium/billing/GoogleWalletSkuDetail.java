/*
 * Holds one in-app product as reported by the store, plus values the app sets afterwards: credits,
 * special-offer flag, savings percent, price in cents and payout type. The store values are fixed
 * at construction; the others stay 0, false or null until their setters run. BY_PRICE_COMPARATOR
 * orders by the cents value, so priceAsCents must be set before sorting.
 */
package com.solletor.android.ilove.freemium.billing;

import com.obnerio.ilove.api.domain.freemium.PayoutType;

import java.io.Serializable;
import java.util.Comparator;

public class GoogleWalletSkuDetail implements Serializable {

	/**
	 * Fixed so serialized instances stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Sorts by ascending priceAsCents: a negative result puts the first argument before the
	 * second.
	 */
	public static final Comparator<GoogleWalletSkuDetail> BY_PRICE_COMPARATOR = new Comparator<GoogleWalletSkuDetail>() {
		@Override
		public int compare(GoogleWalletSkuDetail skuDetail, GoogleWalletSkuDetail anotherSkuDetail) {
			return skuDetail.getPriceAsCents() - anotherSkuDetail.getPriceAsCents();
		}
	};

	private final String productId;
	private final String price;
	private final String title;
	private final String description;
	
	private InAppProductType itemType;
	private boolean specialOffer;
	private int credits;
	private int savingsPercent;
	
	/**
	 * Set by setPriceAsCents and 0 until then; BY_PRICE_COMPARATOR and equals both read it.
	 */
	private int priceAsCents;
	private PayoutType payoutType;

	public GoogleWalletSkuDetail(String productId, InAppProductType itemType, String price, String title, String description) {
		this.productId = productId;
		this.itemType = itemType;
		this.price = price;
		this.title = title;
		this.description = description;
	}
	
	public String getProductId() {
		return this.productId;
	}
	
	public InAppProductType getItemType() {
		return itemType;
	}
	
	public String getPrice() {
		return price;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getDescription() {
		return description;
	}
	
	public int getCredits() {
		return credits;
	}
	
	public void setCredits(int credits) {
		this.credits = credits;
	}

	public boolean isSpecialOffer() {
		return specialOffer;
	}

	public void setSpecialOffer(boolean specialOffer) {
		this.specialOffer = specialOffer;
	}

	public int getSavingsPercent() {
		return savingsPercent;
	}

	public void setSavingsPercent(int savingsPercent) {
		this.savingsPercent = savingsPercent;
	}

	public int getPriceAsCents() {
		return priceAsCents;
	}

	public void setPriceAsCents(int priceAsCents) {
		this.priceAsCents = priceAsCents;
	}

	public PayoutType getPayoutType() {
		return payoutType;
	}
	
	public void setPayoutType(PayoutType payoutType) {
		this.payoutType = payoutType;
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;
		if (o instanceof GoogleWalletSkuDetail) {
			final GoogleWalletSkuDetail rhs = (GoogleWalletSkuDetail) o;
			// Compares every field but credits; it calls equals on the other object's values, so
			// that object's productId, itemType, price, title, description and payoutType must be
			// non-null.
			result = rhs.getProductId().equals(this.getProductId()) 
					&& rhs.getItemType().equals(this.getItemType()) 
					&& rhs.getPrice().equals(this.getPrice())
					&& rhs.getPriceAsCents() == this.getPriceAsCents()
					&& rhs.getTitle().equals(this.getTitle())
					&& rhs.getDescription().equals(this.getDescription())
					&& rhs.isSpecialOffer() == this.isSpecialOffer()
					&& rhs.getSavingsPercent() == this.getSavingsPercent()
					&& rhs.getPayoutType().equals(this.getPayoutType());
		}
		return result;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// The text starts with ":{" and carries no class name, and credits is left out.
		sb.append(":{productId=").append(this.getProductId());
		sb.append(";itemType=").append(this.getItemType());
		sb.append(";price=").append(this.getPrice());
		sb.append(";priceAsCents=").append(this.getPriceAsCents());
		sb.append(";title=").append(this.getTitle());
		sb.append(";description=").append(this.getDescription());
		sb.append(";specialOffer=").append(this.isSpecialOffer());
		sb.append(";savingsPercent=").append(this.getSavingsPercent());
		sb.append(";payoutType=").append(this.getPayoutType());
		sb.append("}");
		return sb.toString();
	}

}
