/*
 * Drives the settings screen opened from the home activity and checks what SettingHelper holds
 * once the user leaves it with back. Each test puts values into the helper, opens the screen,
 * edits its boxes and fields, and leaves. It then calls init again before reading the helper, so
 * the checks see the values as saved on leaving rather than as set before.
 */
package hit.blockcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTest {

	/**
	 * Set by openSettings, so box, field and leave only work after it has run.
	 */
	private HomeActivity home;
	private View screen;

	private void openSettings() {
		home = launch();
		screen = open(home, R.id.setting, SettingFragment.class).getView();
	}

	private CheckBox box(int id) {
		return (CheckBox) screen.findViewById(id);
	}

	private EditText field(int id) {
		return (EditText) screen.findViewById(id);
	}

	/**
	 * settle runs after back so that nothing is checked before leaving has taken effect.
	 */
	private void leave() {
		home.onBackPressed();
		settle();
	}

	@Test
	public void settingsShowAndSaveOnLeaving() {
		SettingHelper.getInstance().init(app());
		SettingHelper.getInstance().setBlockAnonymousSMS(true);
		SettingHelper.getInstance().setMinLenghtSMS(3);
		openSettings();
		assertFalse(box(R.id.except).isChecked());
		assertTrue(box(R.id.sms).isChecked());
		assertFalse(box(R.id.call).isChecked());
		assertEquals("3", field(R.id.min_sms).getText().toString());
		assertEquals("0", field(R.id.min_call).getText().toString());

		box(R.id.call).setChecked(true);
		box(R.id.sms).setChecked(false);
		field(R.id.min_call).setText("5");
		leave();
		// Leaving shows the msg_locked toast as well as saving.
		assertEquals(app().getString(R.string.msg_locked), ShadowToast.getTextOfLatestToast());
		SettingHelper.getInstance().init(app());
		assertTrue(SettingHelper.getInstance().isBlockAnonymousCall());
		assertFalse(SettingHelper.getInstance().isBlockAnonymousSMS());
		assertEquals(5, SettingHelper.getInstance().getMinLenghtCall());
		// min_sms was not edited, so its 3 comes through the save unchanged.
		assertEquals(3, SettingHelper.getInstance().getMinLenghtSMS());
		assertFalse(SettingHelper.getInstance().isBlockAll());
	}

	@Test
	public void blockAllSavesTheExceptNumberAndLocksTheOthers() {
		openSettings();
		box(R.id.except).setChecked(true);
		// Checking except disables the other controls, here the call box and the SMS minimum
		// field.
		assertFalse(box(R.id.call).isEnabled());
		assertFalse(field(R.id.min_sms).isEnabled());
		field(R.id.phone).setText("0911111111");
		leave();
		SettingHelper.getInstance().init(app());
		assertTrue(SettingHelper.getInstance().isBlockAll());
		assertEquals("0911111111", SettingHelper.getInstance().getExcept());
	}

	@Test
	public void clearedMinimumLengthSavesNoMinimum() {
		SettingHelper.getInstance().init(app());
		SettingHelper.getInstance().setMinLenghtCall(5);
		openSettings();
		// An empty field is saved as minimum 0, the value the first test sees shown for the call
		// minimum.
		field(R.id.min_call).setText("");
		leave();
		SettingHelper.getInstance().init(app());
		assertEquals(0, SettingHelper.getInstance().getMinLenghtCall());
	}
}
