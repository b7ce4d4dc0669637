/*
 * Converts between the in-app billing JSON and the two billing value types. The build methods read
 * required keys with getString, so a missing key throws JSONException; the toJson methods assemble
 * text with String.format from each value's string form.
 */
package com.solletor.android.ilove.freemium.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleWalletJsonHelper {
	
	public static GoogleWalletSkuDetail buildSkuDetail(String jsonAsString) throws JSONException {
		return buildSkuDetail(new JSONObject(jsonAsString));
	}
	
	public static GoogleWalletSkuDetail buildSkuDetail(JSONObject json) throws JSONException {
		return new GoogleWalletSkuDetail(json.getString("productId"),
				InAppProductType.get(json.getString("type")),
				json.getString("price"), 
				json.getString("title"), 
				json.getString("description"));
	}
	
	public static String toJson(final GoogleWalletSkuDetail skuDetail) {
		return String.format("{ \"productId\": \"%s\", \"type\": \"%s\", \"price\": \"%s\", \"title\": \"%s\", \"description\": \"%s\" }",
				skuDetail.getProductId(),
				skuDetail.getItemType(),
				skuDetail.getPrice(),
				skuDetail.getTitle(),
				skuDetail.getDescription());
	}

	/**
	 * Parses purchaseData once and hands both the raw text and the parsed object on, so the
	 * purchase keeps the exact string and signature it came with.
	 */
	public static GoogleWalletSkuPurchase buildCreditsPurchase(final String purchaseData, final String signature) throws JSONException {
        final JSONObject json = new JSONObject(purchaseData);
		return buildCreditsPurchase(purchaseData, signature, json);
	}

	private static GoogleWalletSkuPurchase buildCreditsPurchase(final String purchaseData, final String signature, final JSONObject json) throws JSONException {
		GoogleWalletSkuPurchase purchase = new GoogleWalletSkuPurchase(
				json.getString("productId"), 
				purchaseData, 
				signature);
		purchase.update(json.getString("orderId"), 
				json.getString("packageName"), 
				json.getString("purchaseTime"), 
				json.getString("purchaseState"),
				json.getString("purchaseToken"), 
				json.has("developerPayload") ? json.getString("developerPayload") : null);
		return purchase;
	}
	
	public static String toJson(final GoogleWalletSkuPurchase purchase) {
		// purchaseTime and purchaseState are written without quotes, while the other values are
		// quoted strings.
		return String.format("{\"packageName\":\"%s\",\"orderId\":\"%s\",\"productId\":\"%s\",\"developerPayload\":\"%s\",\"purchaseTime\":%s,\"purchaseState\":%s,\"purchaseToken\":\"%s\"}", 
				purchase.getPackageName(), 
				purchase.getOrderId(),
				purchase.getProductId(),
				purchase.getDeveloperPayload(),
				purchase.getPurchaseTime(),
				purchase.getPurchaseState(),
				purchase.getPurchaseToken()
				);
	}
}
