/*
 * Start screen of the app. It binds the rate and more buttons, initialises DBHelper and
 * SettingHelper, and requests two interstitial ads: one kept for the back press, and one loaded to
 * show at once. It then asks DataHelperV2 to load data and places a HomeFragment in R.id.content
 * whether the load succeeds or fails.
 */
package hit.blockcs;

import aba.giang.lib.data.Contact;
import aba.giang.lib.data.DBHelper;
import aba.giang.lib.data.DataHelperV2;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import hit.widgets.AdHelper;
import hit.widgets.HITActivityLib;

import java.util.List;

public class HomeActivity extends HITActivityLib implements View.OnClickListener {
	private InterstitialAd interstitialStart, interstitialBack, interstitialOpen;
	private boolean isShowAd = false;
	private View rate, more;

	@Override
	public int getLayout() {
		return R.layout.activity_home;
	}

	@Override
	public void onGetView() {
		rate = findView(R.id.rate);
		more = findView(R.id.more);
		more.setOnClickListener(this);
		rate.setOnClickListener(this);
		DBHelper.init(this);
		SettingHelper.getInstance().init(this);
		interstitialBack = AdHelper.getInstance().loadAdFull(this,
				getString(R.string.key_admod_interstitial));
		interstitialStart = AdHelper.getInstance().loadAdFullAndShow(this,
				getString(R.string.key_admod_interstitial));

	}

	@Override
	public void onBackPressed() {
		// Fragments on the back stack are popped first; the ad logic below only runs at the root.
		int n = getSupportFragmentManager().getBackStackEntryCount();
		if (n > 0) {
			super.onBackPressed();
		} else {
			// At the root, the first back press shows the back ad if it has loaded and sets
			// isShowAd, so the next press exits. If no ad has loaded, it exits at once.
			if (!isShowAd) {
				if (interstitialBack != null && interstitialBack.isLoaded()) {
					interstitialBack.show();
					isShowAd = true;
				} else {
					super.onBackPressed();
				}

			} else {
				super.onBackPressed();
			}
		}

	}

	@Override
	public void onSetUpView(Bundle savedInstanceState) {
		// The home screen is added only from a callback, so it appears after the load finishes
		// either way.
		DataHelperV2.getInstance().getData(new DataHelperV2.GetDataListener() {

			@Override
			public void onSuccess(List<Contact> result) {
				replaceFragment(new HomeFragment(), R.id.content);
			}

			@Override
			public void onFailse() {
				replaceFragment(new HomeFragment(), R.id.content);
			}
		}, this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			moreApp();
			break;
		case R.id.rate:
			viewGooglePlay(getPackageName());
			break;
		default:
			break;
		}

	}
}
