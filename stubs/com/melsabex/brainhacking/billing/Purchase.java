// Stand-in for the store's record of one purchase; the game reads nothing from it.
package com.melsabex.brainhacking.billing;

public class Purchase {
    /**
     * Takes nothing, unlike the real one, which parses the purchase's JSON and signature.
     */
    Purchase() {
    }
}
