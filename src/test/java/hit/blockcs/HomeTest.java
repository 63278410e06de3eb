/*
 * Tests the home screen: the toggle that stops or starts BlockService and stores the choice in the
 * settings; the rate and more buttons, which open store links or show a toast when no app can
 * handle the link; and the Back button's path from a sub-screen to home, then to an ad, then out
 * of the app. The running state that the toggle reads is faked through the shadow
 * ActivityManager's list of services.
 */
package hit.blockcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import aba.giang.service.BlockService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class HomeTest extends AppTest {

	/**
	 * The toggle decides by whether BlockService is in the list of running services, so this sets
	 * that list to one entry or to none.
	 */
	private void setRunning(boolean running) {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app(), BlockService.class);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(
				running ? Collections.singletonList(info)
						: Collections.<ActivityManager.RunningServiceInfo> emptyList());
	}

	@Test
	public void toggleStopsAndStartsBlocking() {
		HomeActivity home = launch();
		// Clears the services started during launch, so the next started or stopped service is the
		// one the toggle caused.
		shadowOf(home).clearStartedServices();
		View toggle = home.findViewById(R.id.toggle);
		String appName = home.getString(R.string.app_name);

		setRunning(true);
		toggle.performClick();
		assertEquals(BlockService.class.getName(),
				shadowOf(home).getNextStoppedService().getComponent().getClassName());
		assertEquals(home.getString(R.string.lbl_off, appName), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.button_unlock, imageOf(toggle));
		// init is called again before isEnable, so the check reads the choice that the toggle
		// stored.
		SettingHelper.getInstance().init(app());
		assertFalse(SettingHelper.getInstance().isEnable());

		setRunning(false);
		toggle.performClick();
		assertEquals(BlockService.class.getName(),
				shadowOf(home).getNextStartedService().getComponent().getClassName());
		assertEquals(home.getString(R.string.lbl_on, appName), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.button_lock, imageOf(toggle));
		SettingHelper.getInstance().init(app());
		assertTrue(SettingHelper.getInstance().isEnable());
	}

	@Test
	public void rateAndMoreOpenTheStoreOrSayTheyCannot() {
		HomeActivity home = launch();
		home.findViewById(R.id.rate).performClick();
		Intent rate = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(),
				rate.getDataString());
		home.findViewById(R.id.more).performClick();
		assertEquals(home.getString(R.string.more_app_link),
				shadowOf(home).getNextStartedActivity().getDataString());

		// With activity checking on, startActivity fails when no activity resolves the intent,
		// which leads to the toast.
		shadowOf(app()).checkActivities(true);
		home.findViewById(R.id.rate).performClick();
		assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
		// Reset, so the second check cannot pass on the first button's toast.
		ShadowToast.reset();
		home.findViewById(R.id.more).performClick();
		assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backReturnsHomeThenShowsTheAdThenLeaves() {
		HomeActivity home = launch();
		assertNotNull(open(home, R.id.contact, BlackListFragment.class));
		home.onBackPressed();
		settle();
		assertNull(home.getSupportFragmentManager().findFragmentByTag(
				BlackListFragment.class.getSimpleName()));
		assertTrue(home.getSupportFragmentManager().findFragmentByTag(
				HomeFragment.class.getSimpleName()).isVisible());

		// On the home screen the first Back goes to the ad and does not finish the activity; the
		// second Back leaves.
		home.onBackPressed();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void backLeavesWhenTheAdIsNotLoadedYet() {
		// Built without waiting for the home screen, so the ad is not loaded and the first Back
		// finishes at once.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().start().resume()
				.get();
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
