/*
 * Stand-in for the ad SDK's InterstitialAd (no network, no real ads): it loads a blank ad, and
 * show shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private final AdLoader loader = new AdLoader();

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loader.loadAd();
	}

	public void setAdListener(AdListener listener) {
		loader.setAdListener(listener);
	}

	public boolean isLoaded() {
		return loader.isLoaded();
	}

	public void show() {
	}
}
