/*
 * Drives the blacklist screen as a user would: it launches the app, opens the screen from the home
 * button, types numbers and taps Add, picks suggestions drawn from phone contacts, and flips or
 * removes rows. Each test checks the result in the database, in the list adapter, in the
 * broadcasts sent and, where a BlockService runs, in the service's own answers. The helpers share
 * the screen field, so openBlackList must run before add, list or row.
 */
package hit.blockcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import aba.giang.lib.BroadCastLib;
import aba.giang.lib.data.Contact;
import aba.giang.lib.data.DBHelper;
import aba.giang.lib.data.DataHelperV2;
import aba.giang.service.BlockService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class BlackListTest extends AppTest {

	private static final String NUMBER = "0987654321";

	private View screen;

	private void openBlackList() {
		screen = open(launch(), R.id.contact, BlackListFragment.class).getView();
	}

	/**
	 * Settling after the tap lets posted work run, so the database write, the list refresh and the
	 * toast are all done before the asserts.
	 */
	private void add(String text) {
		((EditText) screen.findViewById(R.id.phone)).setText(text);
		screen.findViewById(R.id.add).performClick();
		settle();
	}

	private ListView list() {
		return (ListView) screen.findViewById(R.id.list);
	}

	/**
	 * getChildAt counts laid-out child rows, not adapter positions; with a single entry the two
	 * agree.
	 */
	private View row(int position, int id) {
		return list().getChildAt(position).findViewById(id);
	}

	@Test
	public void typedNumberIsAdded() {
		openBlackList();
		add(NUMBER);

		List<Contact> saved = DBHelper.getInstance().getContacts();
		assertEquals(1, saved.size());
		assertEquals(NUMBER, saved.get(0).getNumber());
		assertEquals(1, list().getAdapter().getCount());
		assertEquals(NUMBER, ((TextView) row(0, R.id.phoneNumber)).getText().toString());
		assertEquals(NUMBER, ((Contact) sent(BroadCastLib.ACTION_ADD_BLACKLIST).get(0)
				.getSerializableExtra(ConstainKey.CONTACT)).getNumber());
		assertEquals(app().getString(R.string.msg_add), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyLettersAndListedNumbersAreNotAdded() {
		openBlackList();
		add("");
		assertEquals(app().getString(R.string.msg_error_add), ShadowToast.getTextOfLatestToast());
		add("spam");
		assertEquals(app().getString(R.string.msg_error_add_digrit),
				ShadowToast.getTextOfLatestToast());
		assertTrue(DBHelper.getInstance().getContacts().isEmpty());

		add(NUMBER);
		// Reset clears the first add's toast, so the next check sees the toast from the repeated
		// add, which still says added while the database and the list keep one row.
		ShadowToast.reset();
		add(NUMBER);
		assertEquals(app().getString(R.string.msg_add), ShadowToast.getTextOfLatestToast());
		assertEquals(1, DBHelper.getInstance().getContacts().size());
		assertEquals(1, list().getAdapter().getCount());
	}

	@Test
	public void suggestionsMatchNameOrNumberAndAddTheContact() {
		addPhoneContact("Anna", "0901234567");
		addPhoneContact("Bob", "0907654321");
		openBlackList();
		ListView suggestions = (ListView) screen.findViewById(R.id.suggestList);

		((EditText) screen.findViewById(R.id.phone)).setText("ANN");
		// Settling lets the filter run; ANN matches Anna by name regardless of case.
		settle();
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		assertEquals(1, suggestions.getAdapter().getCount());
		((EditText) screen.findViewById(R.id.phone)).setText("090");
		settle();
		// 090 begins both numbers, so both contacts match.
		assertEquals(2, suggestions.getAdapter().getCount());
		((EditText) screen.findViewById(R.id.phone)).setText("7654");
		settle();
		// 7654 sits inside Bob's number only, so the match is by substring and not only by prefix.
		assertEquals(1, suggestions.getAdapter().getCount());

		// Clicking the single suggestion saves Bob's name and number and hides the suggestion
		// list.
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		settle();
		Contact saved = DBHelper.getInstance().getContacts().get(0);
		assertEquals("Bob", saved.getName());
		assertEquals("0907654321", saved.getNumber());
		assertEquals(View.GONE, suggestions.getVisibility());
	}

	@Test
	public void smsAndCallSwitchesFlipAndTheServiceFollows() {
		openBlackList();
		add(NUMBER);
		// The service is built after the add; the asserts on it show that each switch also reaches
		// the running service.
		BlockService service = Robolectric.buildService(BlockService.class).create().get();

		// A new entry starts blocked for both kinds, so one tap on each switch turns it off.
		row(0, R.id.sms).performClick();
		settle();
		assertFalse(DBHelper.getInstance().getContacts().get(0).isBlockedForMessages());
		assertFalse(row(0, R.id.sms).isSelected());
		assertFalse(service.isBlockSMS(NUMBER).isBlockedForMessages());

		row(0, R.id.call).performClick();
		settle();
		assertFalse(DBHelper.getInstance().getContacts().get(0).isBlockedForCalling());
		assertFalse(service.isBlockCall(NUMBER).isBlockedForCalling());
		// Two taps send two update broadcasts, one per switch.
		assertEquals(2, sent(BroadCastLib.ACTION_UPDATE_BLACKLIST).size());
	}

	@Test
	public void removeDeletesTheEntryEverywhere() {
		openBlackList();
		add(NUMBER);
		BlockService service = Robolectric.buildService(BlockService.class).create().get();

		row(0, R.id.remove).performClick();
		settle();
		assertTrue(DBHelper.getInstance().getContacts().isEmpty());
		assertEquals(0, list().getAdapter().getCount());
		// The contact list that DataHelperV2 holds must be empty too, not only the database table.
		assertTrue(DataHelperV2.getInstance().getContact().isEmpty());
		assertEquals(1, sent(BroadCastLib.ACTION_REMOVE_BLACKLIST).size());
		// Null means the service no longer knows the number at all.
		assertNull(service.isBlockCall(NUMBER));
	}
}
