// Stand-in for the store's record of one purchase.
package com.melsabex.brainhacking.billing;

public class Purchase {
    private final String mSku;

    Purchase(String sku) {
        mSku = sku;
    }
}
