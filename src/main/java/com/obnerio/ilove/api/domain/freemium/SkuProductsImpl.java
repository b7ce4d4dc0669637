/*
 * Wraps a product list given at construction and searches it by product number, ignoring case.
 */
package com.obnerio.ilove.api.domain.freemium;

import java.util.Arrays;
import java.util.List;

public class SkuProductsImpl implements SkuProducts {

    private static final long serialVersionUID = 1L;

    private final List<SkuProduct> skuProducts;

    public SkuProductsImpl(List<SkuProduct> skuProducts) {
        // The caller's list is kept as is, so later changes to it show through getSkuProducts.
        this.skuProducts = skuProducts;
    }

    public SkuProductsImpl(SkuProduct... skuProducts) {
        // Arrays.asList gives a fixed-size list backed by the array, so add or remove on it throws
        // UnsupportedOperationException.
        this.skuProducts = Arrays.asList(skuProducts);
    }

    @Override
    public boolean isEmpty() {
        return skuProducts.isEmpty();
    }

    @Override
    public List<SkuProduct> getSkuProducts() {
        return skuProducts;
    }

    @Override
    public SkuProduct findByProductNo(String productNo) {
        // A linear scan returns the first case-insensitive match, or null when none matches.
        for (SkuProduct s : skuProducts) {
            if (s.getProductNo().equalsIgnoreCase(productNo)) {
                return s;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(getClass().getName());
        s.append(":{").append("products=").append(getSkuProducts()).append("}");
        return s.toString();
    }
}
