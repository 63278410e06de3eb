/*
 * Stand-in for the ad SDK's banner AdView (no network, no real ads): a plain view that shows a
 * blank banner.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private final AdLoader loader = new AdLoader();

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loader.loadAd();
	}

	public void setAdListener(AdListener listener) {
		loader.setAdListener(listener);
	}
}
