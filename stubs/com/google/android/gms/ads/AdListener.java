/*
 * Stand-in for the ad SDK's AdListener (no network, no real ads): the callbacks that the app
 * overrides.
 */
package com.google.android.gms.ads;

public class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
