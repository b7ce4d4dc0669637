/*
 * Read view of a product list with lookup by product number.
 */
package com.obnerio.ilove.api.domain.freemium;

import java.io.Serializable;
import java.util.List;

public interface SkuProducts extends Serializable {
    boolean isEmpty();

    List<SkuProduct> getSkuProducts();

    SkuProduct findByProductNo(String productNo);
}
