/*
 * Creates AdMob interstitial and banner ads and starts loading them. Each load attaches its own
 * AdListener, whose counter reloads the ad after a failure. Every listener has its own count, so
 * retries are tracked per ad and never shared across ads.
 */
package hit.widgets;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdHelper {

	/**
	 * Caps the reloads after failure: the counter reloads at 0, 1 and 2, so one ad makes at most
	 * four load attempts.
	 */
	private static final int MAX_LOAD_COUNT = 3;

	private static AdHelper instance = new AdHelper();

	public static synchronized AdHelper getInstance() {
		return instance;
	}

	private AdHelper() {
	}

	/**
	 * Builds a default request with no targeting or test-device settings.
	 */
	public AdRequest genAdRequest() {
		AdRequest.Builder build = new AdRequest.Builder();

		return build.build();
	}

	/**
	 * Returns the interstitial while it is still loading. The caller has to check isLoaded()
	 * before showing it.
	 */
	public InterstitialAd loadAdFull(Context context, final String adID) {
		final InterstitialAd interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(adID);
		interstitialAd.loadAd(AdHelper.getInstance().genAdRequest());

		interstitialAd.setAdListener(new AdListener() {
			int countFull = 0;

			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (countFull < MAX_LOAD_COUNT && interstitialAd != null) {
					interstitialAd.loadAd(AdHelper.getInstance()
							.genAdRequest());
				}
				countFull++;
			}
		});
		return interstitialAd;
	}

	/**
	 * Shows the interstitial as soon as any attempt, first or retry, finishes loading.
	 */
	public InterstitialAd loadAdFullAndShow(Context context, final String adID) {
		final InterstitialAd interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(adID);
		interstitialAd.loadAd(AdHelper.getInstance().genAdRequest());

		interstitialAd.setAdListener(new AdListener() {
			int countFull = 0;

			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (countFull < MAX_LOAD_COUNT && interstitialAd != null) {
					interstitialAd.loadAd(AdHelper.getInstance()
							.genAdRequest());
				}
				countFull++;
			}

			@Override
			public void onAdLoaded() {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}

		});
		return interstitialAd;
	}

	public AdView loadAdBanner(Context context, final String adID) {

		final AdView adView = new AdView(context);

		adView.setAdSize(AdSize.BANNER);

		adView.setAdUnitId(adID);

		adView.loadAd(AdHelper.getInstance().genAdRequest());
		adView.setAdListener(new AdListener() {
			int countFull = 0;

			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (countFull < MAX_LOAD_COUNT && adView != null) {
					adView.loadAd(AdHelper.getInstance().genAdRequest());
				}
				countFull++;
			}
		});

		return adView;
	}

	/**
	 * Serves a banner already placed in a layout, and replaces any listener already set on it.
	 */
	public void loadAdBanner(final AdView adView) {
		adView.loadAd(AdHelper.getInstance().genAdRequest());
		adView.setAdListener(new AdListener() {
			int countFull = 0;

			@Override
			public void onAdFailedToLoad(int errorCode) {
				if (countFull < MAX_LOAD_COUNT && adView != null) {
					adView.loadAd(AdHelper.getInstance().genAdRequest());
				}
				countFull++;
			}
		});

	}

}
