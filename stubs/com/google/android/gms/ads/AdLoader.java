/*
 * Part of the ad SDK stand-in (no network, no real ads): a load gives a blank ad and answers the
 * listener later on the main thread, as the SDK answers asynchronously.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class AdLoader {

	private AdListener listener;
	private boolean loaded;

	void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	boolean isLoaded() {
		return loaded;
	}
}
