// Stand-in for the ad service's full-screen ad. With no network an ad counts as loaded as soon as
// it is asked to load; show() puts up a plain full-screen placeholder, and a shown ad is used up.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd {
    private final Context mContext;
    private String mAdUnitId;
    private boolean isLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * There is no ad unit check here; the real ad throws if loadAd comes before setAdUnitId.
     */
    public void loadAd(AdRequest request) {
        isLoaded = true;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void show() {
        if (!isLoaded) {
            return;
        }
        isLoaded = false;
        TextView view = new TextView(mContext);
        view.setText("Ad " + mAdUnitId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.LTGRAY);
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.show();
    }
}
