/*
 * Read view of a purchasable product: its number, price, duration, offer details and payout plan.
 */
package com.obnerio.ilove.api.domain.freemium;

import java.io.Serializable;

public interface SkuProduct extends Serializable {
    String getProductNo();

    double getPrice();
    
    int getPriceAsCents();

    String getDuration();

    int getDurationAsInt();

    boolean isSpecialOffer();

    int getSavingsPercent();

    PayoutType getPayoutType();
}
