// Stand-in for the store's inventory: the SKUs the player owns.
package com.melsabex.brainhacking.billing;

import java.util.HashSet;
import java.util.Set;

public class Inventory {
    /**
     * Keeps only SKUs, not purchase records.
     */
    private final Set<String> mOwned;

    Inventory(Set<String> owned) {
        mOwned = new HashSet<String>(owned);
    }

    public boolean hasPurchase(String sku) {
        return mOwned.contains(sku);
    }
}
