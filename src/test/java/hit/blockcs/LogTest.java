/*
 * Tests the block-log screen: three stored logs are shown across three tabs, all, SMS and calls,
 * chosen by a radio group that stays in step with a view pager. It also checks that a log
 * broadcast while the screen is open appears, and that a long press asks before deleting a log
 * from the database and from every tab. The logs are stored out of time order, yet the first row
 * of All is the earliest, so the screen orders them by time.
 */
package hit.blockcs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import aba.giang.lib.BroadCastLib;
import aba.giang.lib.data.BlockLog;
import aba.giang.lib.data.DBHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LogTest extends AppTest {

	private static final long HOUR = 3600 * 1000L;
	/**
	 * A fixed base time; the three logs are set an hour apart from it.
	 */
	private static final long NOW = 1767225600000L;

	/**
	 * Stored first but latest in time, and with no name, so it tests both the ordering and the
	 * no-name text.
	 */
	private BlockLog late = new BlockLog("0900000003", 0, NOW + 2 * HOUR, null, 0);
	private BlockLog sms = new BlockLog("0900000002", 1, NOW + HOUR, "Bob", 0);
	private BlockLog early = new BlockLog("0900000001", 0, NOW, "Anna", 0);

	private LogFragment screen;

	/**
	 * The logs are stored before launch, so the screen loads them when it opens.
	 */
	private void openLog() {
		DBHelper.getInstance().addBlockLog(late);
		DBHelper.getInstance().addBlockLog(sms);
		DBHelper.getInstance().addBlockLog(early);
		screen = open(launch(), R.id.log, LogFragment.class);
	}

	private RadioGroup group() {
		return (RadioGroup) screen.getView().findViewById(R.id.group);
	}

	private ViewPager pager() {
		return (ViewPager) screen.getView().findViewById(R.id.pager);
	}

	/** The list of the tab that the radio button opens. */
	private ListView tab(int radio, Class<? extends ListFragment> page) {
		group().check(radio);
		settle();
		// The pager creates the tab fragments, so the tab's fragment is found by class among the
		// child fragments.
		for (Fragment fragment : screen.getChildFragmentManager().getFragments()) {
			if (page.isInstance(fragment)) {
				return (ListView) fragment.getView().findViewById(R.id.list);
			}
		}
		throw new AssertionError(page + " is not shown");
	}

	private String text(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	@Test
	public void logShowsEntriesByTabAndTime() {
		openLog();
		ListView all = tab(R.id.all, ListAllFragment.class);
		assertEquals(3, all.getAdapter().getCount());
		assertEquals("0900000001", text(all, 0, R.id.phoneNumber));
		assertEquals("Anna", text(all, 0, R.id.name));
		// The expected text comes from the same formatter, so the check does not depend on locale.
		assertEquals(early.getTimeFormat(), text(all, 0, R.id.time));
		assertEquals(R.drawable.ic_call, imageOf(all.getChildAt(0).findViewById(R.id.type)));
		assertEquals(R.drawable.ic_message, imageOf(all.getChildAt(1).findViewById(R.id.type)));
		// The log with a null name is shown as No name.
		assertEquals("No name", text(all, 2, R.id.name));

		ListView smsTab = tab(R.id.sms, ListSMSFragment.class);
		assertEquals(1, smsTab.getAdapter().getCount());
		assertEquals("0900000002", text(smsTab, 0, R.id.phoneNumber));
		ListView calls = tab(R.id.call, ListCallFragment.class);
		assertEquals(2, calls.getAdapter().getCount());
		// Among calls, early comes first and late second, so 0900000003 is at position 1.
		assertEquals("0900000003", text(calls, 1, R.id.phoneNumber));
	}

	@Test
	public void radioGroupAndPagerFollowEachOther() {
		openLog();
		group().check(R.id.call);
		// The pages are in the order all, SMS, calls, so the calls button selects index 2 and page
		// 1 checks the SMS button.
		assertEquals(2, pager().getCurrentItem());
		pager().setCurrentItem(1);
		assertEquals(R.id.sms, group().getCheckedRadioButtonId());
	}

	@Test
	public void logSentWhileOpenAppears() {
		openLog();
		// This log is only broadcast, not stored, so the list grows from the broadcast alone.
		BroadCastLib.getInstance().sendAddLog(app(),
				new BlockLog("0900000004", 1, NOW + 3 * HOUR, "Carl", 9));
		settle();
		ListView smsTab = tab(R.id.sms, ListSMSFragment.class);
		assertEquals(2, smsTab.getAdapter().getCount());
		// Carl's log is the latest, so it lands after Bob's.
		assertEquals("Carl", text(smsTab, 1, R.id.name));
	}

	@Test
	public void longPressDeletesAfterConfirming() {
		openLog();
		ListView all = tab(R.id.all, ListAllFragment.class);
		// Row 0 of All is the earliest log, 0900000001.
		all.getChildAt(0).performLongClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app().getString(R.string.msg_want_delete, "0900000001"),
				shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// The deletion reaches both the database and every tab, leaving only the late call among
		// calls.
		assertEquals(2, DBHelper.getInstance().getBlockLogs().size());
		assertEquals(2, tab(R.id.all, ListAllFragment.class).getAdapter().getCount());
		ListView calls = tab(R.id.call, ListCallFragment.class);
		assertEquals(1, calls.getAdapter().getCount());
		assertEquals("0900000003", text(calls, 0, R.id.phoneNumber));
	}
}
