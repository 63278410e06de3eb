/*
 * Main control screen. It animates the four buttons into place and shows a lock or unlock icon
 * from whether BlockService is running. Toggling starts or stops that service and stores the
 * enabled flag through SettingHelper. The other buttons open the blacklist, settings and log
 * fragments. Running state is always read live from ActivityManager, never cached, so the icon
 * reflects the service rather than the stored flag.
 */
package hit.blockcs;

import aba.giang.lib.data.Contact;
import aba.giang.lib.data.DataHelperV2;
import aba.giang.service.BlockService;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import hit.widgets.AdHelper;
import hit.widgets.HITApp;
import hit.widgets.HITFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends HITFragment implements View.OnClickListener {
	private ImageView toggle;
	private View setting, log, contact;
	private AdView adView;
	private static boolean SHOW_AD = false;
	public List<Contact> blackList = new ArrayList<Contact>();

	@Override
	public void onGetView() {
		contact = findView(R.id.contact);
		setting = findView(R.id.setting);
		log = findView(R.id.log);
		toggle = findView(R.id.toggle);
		setting.setOnClickListener(this);
		contact.setOnClickListener(this);
		log.setOnClickListener(this);
		toggle.setOnClickListener(this);
		adView = findView(R.id.adview);
		// isBlocking reads this manager, so it must be set here before onSetUpView calls
		// isBlocking.
		manager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
	}

	@Override
	public void onSetUpView(Bundle savedInstanceState) {
		// Each button starts half a screen off its rest position and the toggle starts near zero
		// scale. The animators then bring them to 0 or 1 with an overshoot bounce.
		ViewHelper.setTranslationX(log, HITApp.SCREEN_DEFAULT_WIDTH / 2);
		ViewHelper.setTranslationX(contact, -HITApp.SCREEN_DEFAULT_WIDTH / 2);
		ViewHelper.setTranslationY(setting, HITApp.SCREEN_DEFAULT_HEIGTH / 2);
		ViewHelper.setScaleX(toggle, 0.001f);
		ViewHelper.setScaleY(toggle, 0.001f);

		ViewPropertyAnimator.animate(contact).translationX(0)
				.setInterpolator(new OvershootInterpolator());
		ViewPropertyAnimator.animate(log).translationX(0)
				.setInterpolator(new OvershootInterpolator());
		ViewPropertyAnimator.animate(setting).translationY(0)
				.setInterpolator(new OvershootInterpolator());
		ViewPropertyAnimator.animate(toggle).scaleX(1).scaleY(1)
				.setInterpolator(new OvershootInterpolator());

		blackList = DataHelperV2.getInstance().getContact();
		checkStatus();
		AdHelper.getInstance().loadAdBanner(adView);
		setAnimation(R.anim.in_from_right, R.anim.out_to_left,
				R.anim.in_from_left, R.anim.out_to_right);
		// Only on a fresh creation, not on restore: if the stored setting says blocking is enabled
		// but the service is not running, it is restarted here.
		if (savedInstanceState == null) {
			if (SettingHelper.getInstance().isEnable() && !isBlocking()) {
				blocking();
				// The icon is set from the intended state rather than re-queried, because
				// startService returns before the service is actually running.
				checkStatus(true);
			}
		}

	}

	private void checkStatus() {
		boolean status = isBlocking();
		checkStatus(status);
	}

	private void checkStatus(boolean status) {
		toggle.setImageResource(status ? R.drawable.button_lock
				: R.drawable.button_unlock);
	}

	@Override
	public int getLayout() {
		return R.layout.fragment_home;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toggle:
			toggle();
			break;
		case R.id.contact:
			gotoBlackList();
			break;
		case R.id.setting:
			gotoSetting();
			break;
		case R.id.log:
			gotoLog();
			break;
		default:
			break;
		}
	}

	private void gotoLog() {
		Fragment fragment = new LogFragment();
		replace(fragment, LogFragment.class.getSimpleName());

	}

	private void gotoSetting() {
		Fragment fragment = new SettingFragment();
		replace(fragment, SettingFragment.class.getSimpleName());

	}

	private void gotoBlackList() {
		Fragment fragment = new BlackListFragment();
		replace(fragment, BlackListFragment.class.getSimpleName());
	}

	/**
	 * Flips state based on the live service check, not the stored flag. Either way it saves the
	 * new flag, toasts, changes the service, then sets the icon directly.
	 */
	private void toggle() {
		if (!isBlocking()) {
			SettingHelper.getInstance().setEnable(true);
			Toast.makeText(activity,
					getString(R.string.lbl_on, getString(R.string.app_name)),
					Toast.LENGTH_SHORT).show();
			blocking();
			checkStatus(true);
		} else {
			SettingHelper.getInstance().setEnable(false);
			Toast.makeText(activity,
					getString(R.string.lbl_off, getString(R.string.app_name)),
					Toast.LENGTH_SHORT).show();
			release();
			checkStatus(false);
		}

	}

	public void blocking() {
		// Starts the service only when it is absent; otherwise it just shows the msg_locked toast.
		if (!isBlocking()) {
			Intent i = new Intent(activity, BlockService.class);
			activity.startService(i);
		} else {
			Toast.makeText(activity, getString(R.string.msg_locked),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void release() {
		// Stops the service only if it is currently listed as running.
		if (isBlocking()) {
			Intent i = new Intent(activity, BlockService.class);
			activity.stopService(i);
		}
	}

	public ActivityManager manager;

	/**
	 * Scans every running service, with no limit thanks to Integer.MAX_VALUE, and matches on the
	 * BlockService class name; returns false when none match.
	 */
	public boolean isBlocking() {
		String serviceToCheck = BlockService.class.getName();
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceToCheck.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
