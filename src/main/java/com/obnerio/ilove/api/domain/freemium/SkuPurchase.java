/*
 * Base holder for a product purchase: the product id, the raw purchase data and its signature, all
 * fixed at construction, with subclasses reporting the payment method.
 */
package com.obnerio.ilove.api.domain.freemium;

public abstract class SkuPurchase {

    private final String productId;

    private final String purchaseData;

    private final String signature;

    public SkuPurchase(String productId, String purchaseData, String signature) {
        this.productId = productId;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getProductId() {
        return productId;
    }

    public String getSignature() {
        return signature;
    }

    public abstract String getPaymentMethod();
}
