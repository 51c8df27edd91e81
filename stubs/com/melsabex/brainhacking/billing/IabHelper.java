// Stand-in for the store's billing helper; the store's billing service can't be had here. It
// answers unpaid: setup succeeds, the inventory holds no purchase and a purchase flow ends in a
// failure (user cancelled). Only a test's own call to setPaid makes the store take payment for a
// SKU: its purchase flow then succeeds, the inventory holds it from then on, and a new purchase
// flow for it answers 7 (already owned). Results come back later on the main thread, as the
// store's do. The public key is not checked.
package com.melsabex.brainhacking.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    // The store's side: SKUs it takes payment for, and SKUs the player owns.
    private static final Set<String> sPaid = new HashSet<String>();
    private static final Set<String> sOwned = new HashSet<String>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: makes the store take payment for the SKU, or forget it and its purchase. */
    public static synchronized void setPaid(String sku, boolean paid) {
        if (paid) {
            sPaid.add(sku);
        } else {
            sPaid.remove(sku);
            sOwned.remove(sku);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
            }
        });
    }

    /**
     * Runs even before setup has finished, unlike the real helper, which throws
     * IllegalStateException then.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory;
        synchronized (IabHelper.class) {
            inventory = new Inventory(sOwned);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), inventory);
            }
        });
    }

    /**
     * The real flow also throws IllegalStateException while another async operation is still
     * running; nothing here checks for that.
     */
    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener) {
        final IabResult result;
        final Purchase purchase;
        synchronized (IabHelper.class) {
            if (sOwned.contains(sku)) {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
                purchase = null;
            } else if (sPaid.contains(sku)) {
                sOwned.add(sku);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK);
                purchase = new Purchase();
            } else {
                result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED);
                purchase = null;
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    /** The stand-in keeps no in-progress marker, so there is nothing to clear. */
    public void flagEndAsync() {
    }

    /** The stand-in's purchase flow starts no store screen, so no activity result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
