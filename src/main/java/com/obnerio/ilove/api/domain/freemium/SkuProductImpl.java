/*
 * Product entry whose derived values are parsed on demand from the strings it was built with. The
 * duration text becomes an int, and the currency string is scanned for an offer marker and a
 * savings percentage. Equality and hashing use only the product number.
 */
package com.obnerio.ilove.api.domain.freemium;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SkuProductImpl implements SkuProduct {

    private static final long serialVersionUID = 1L;

    /**
     * Captures one or two digits directly before a percent sign; for "SAVE 25%" group 1 is "25",
     * and for "125%" the match starts at "25%".
     */
    private static final Pattern SAVINGS_PERCENT_PATTERN = Pattern
            .compile("([0-9]{1,2})%");

    private final String productNo;

    private final double price;

    private final String currencyString;

    private final String duration;

    private final PayoutType payoutType;

    public SkuProductImpl(String productNo, double price,
            String currencyString, String duration, PayoutType payoutType) {
        this.productNo = productNo;
        this.price = price;
        this.currencyString = currencyString;
        this.duration = duration;
        this.payoutType = payoutType;
    }

    @Override
    public String getProductNo() {
        return productNo;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public int getPriceAsCents() {
        // The cast truncates toward zero rather than rounding, so 19.99 * 100, which is
        // 1998.9999999999998 in double arithmetic, gives 1998.
        return (int)(getPrice() * 100);
    }

    @Override
    public String getDuration() {
        return duration;
    }

    @Override
    public int getDurationAsInt() {
        // Gives 0 for null or non-numeric duration text; "3" gives 3, but "3 months" gives 0.
        int result = 0;
        try {
            if (duration != null) {
                result = Integer.parseInt(duration);
            }
        } catch (NumberFormatException e) {
            // do nothing
        }
        return result;
    }

    @Override
    public boolean isSpecialOffer() {
        // Any currency string containing the exact, case-sensitive text OFFER counts as a special
        // offer.
        return currencyString != null && currencyString.contains("OFFER");
    }

    @Override
    public int getSavingsPercent() {
        // Only the first match is used; with no currency string or no percent figure, the result
        // stays 0.
        int result = 0;
        if (currencyString != null) {
            Matcher match = SAVINGS_PERCENT_PATTERN.matcher(currencyString);
            if (match.find()) {
                result = Integer.parseInt(match.group(1));
            }
        }
        return result;
    }

    @Override
    public PayoutType getPayoutType() {
        return payoutType;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof SkuProduct) {
            SkuProduct rhs = (SkuProduct) o;
            // Accepts any SkuProduct, not only this class, and compares product numbers exactly; a
            // null product number on the argument throws NullPointerException.
            result = rhs.getProductNo().equals(getProductNo());
        }
        return result;
    }

    @Override
    public int hashCode() {
        return getProductNo().hashCode();
    }
}
