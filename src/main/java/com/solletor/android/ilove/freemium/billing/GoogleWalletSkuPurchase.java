/*
 * Records a store purchase: the superclass gets product id, raw purchase data and signature at
 * construction, and update fills the parsed order fields afterwards. Until update runs those
 * fields are null, and equals and toString read them.
 */
package com.solletor.android.ilove.freemium.billing;

import com.obnerio.ilove.api.domain.freemium.SkuPurchase;

import java.io.Serializable;

public class GoogleWalletSkuPurchase extends SkuPurchase implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String orderId;
	private String packageName;
	private String purchaseTime;
	private String purchaseState;
	private String developerPayload;
	private String purchaseToken;

	public GoogleWalletSkuPurchase(String productId, String purchaseData, String signature) {
		super(productId, purchaseData, signature);
	}
	
	/**
	 * Fixed identifier for this purchase source.
	 */
	@Override
	public String getPaymentMethod() {
		return "google_wallet";
	}
	
	public String getOrderId() {
		return orderId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPurchaseTime() {
		return purchaseTime;
	}

	public String getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
	
	/**
	 * Overwrites all six fields at once; developerPayload may be null.
	 */
	public void update(String orderId, String packageName, String purchaseTime, String purchaseState, String purchaseToken,
			String developerPayload) {
		this.orderId = orderId;
		this.packageName = packageName;
		this.purchaseTime = purchaseTime;
		this.purchaseState = purchaseState;
		this.purchaseToken = purchaseToken;
		this.developerPayload = developerPayload;
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;
		if (o instanceof GoogleWalletSkuPurchase) {
			final GoogleWalletSkuPurchase rhs = (GoogleWalletSkuPurchase) o;
			// Matches on order, package, product, time, state and token, leaving out
			// developerPayload and the raw data and signature; the other purchase's fields must be
			// non-null, since equals is called on them.
			result = rhs.getOrderId().equals(this.getOrderId()) 
					&& rhs.getPackageName().equals(this.getPackageName()) 
					&& rhs.getProductId().equals(this.getProductId())
					&& rhs.getPurchaseTime().equals(this.getPurchaseTime())
					&& rhs.getPurchaseState().equals(this.getPurchaseState())
					&& rhs.getPurchaseToken().equals(this.getPurchaseToken());
		}
		return result;
	}
	
	@Override
	public String toString() {
		// Unlike the detail class, the text starts with the class name; developerPayload is left
		// out.
		final StringBuilder sb = new StringBuilder(this.getClass().getName());
		sb.append(":{orderId=").append(this.getOrderId());
		sb.append(":packageName=").append(this.getPackageName());
		sb.append(";productId=").append(this.getProductId());
		sb.append(";purchaseTime=").append(this.getPurchaseTime());
		sb.append(";purchaseState=").append(this.getPurchaseState());
		sb.append(";purchaseToken=").append(this.getPurchaseToken());
		sb.append("}");
		return sb.toString();
	}
}
