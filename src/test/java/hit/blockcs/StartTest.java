/*
 * Starts the app as the launcher would and checks the home screen, the contact load and the start
 * of blocking. The first test adds one phone contact before launch and expects exactly that one in
 * DataHelperV2. The second asks for the data twice while loading is under way and checks that no
 * dialog stays on screen afterwards.
 */
package hit.blockcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import aba.giang.lib.data.DataHelperV2;
import aba.giang.service.BlockService;

import hit.util.SimpleProgressDialog;
import hit.widgets.HITApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start: run this test to start the app in Robolectric as the launcher does.
 */
public class StartTest extends AppTest {

	@Test
	public void startShowsHomeAndStartsBlocking() {
		addPhoneContact("Anna", "0901234567");
		HomeActivity home = launch();

		assertTrue(RuntimeEnvironment.getApplication() instanceof HITApp);
		// The first dialog shown is the loading progress, which must already be dismissed.
		Dialog progress = ShadowDialog.getShownDialogs().get(0);
		assertTrue(progress instanceof SimpleProgressDialog);
		assertFalse(progress.isShowing());
		assertEquals(1, DataHelperV2.getInstance().getContactsPhone().size());

		for (int id : new int[] { R.id.toggle, R.id.contact, R.id.log, R.id.setting, R.id.rate,
				R.id.more, R.id.adview }) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
		// The toggle shows the lock image right after launch.
		assertEquals(R.drawable.button_lock, imageOf(home.findViewById(R.id.toggle)));
		Intent started = shadowOf(home).getNextStartedService();
		assertNotNull(started);
		assertEquals(BlockService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void loadAskedAgainWhileLoadingLeavesNoProgressShown() {
		HomeActivity home = launch();
		// Both requests come before awaitLoaded, so they arrive while loading is still under way.
		DataHelperV2.getInstance().getData(null, home);
		DataHelperV2.getInstance().getData(null, home);
		awaitLoaded();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}
}
