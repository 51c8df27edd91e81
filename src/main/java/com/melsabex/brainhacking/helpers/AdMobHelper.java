/*
 * Builds plain AdMob requests and starts loading ads with them: a banner into a view the caller
 * supplies, or a new interstitial that is handed back at once.
 */
package com.melsabex.brainhacking.helpers;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public final class AdMobHelper {
	private static final boolean isTestMode = false;
	private static final String deviceId = "";

	public static final void loadBannerAd(AdView pAdView) {
		AdRequest adRequest = new AdRequest.Builder().build();

		pAdView.loadAd(adRequest);
	}

	/**
	 * The load runs in the background, so the interstitial is returned before it is ready, and the
	 * caller has to wait for it to finish loading before showing it.
	 */
	public static final InterstitialAd loadInterstitialAd(Context pContext, String pAdUnitId) {
		InterstitialAd interstitial = new InterstitialAd(pContext);
		interstitial.setAdUnitId(pAdUnitId);

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

		return interstitial;
	}
}
