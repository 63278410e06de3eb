/*
 * Tests BlockService end to end: its notification and receiver registration across create and
 * destroy, how calls and SMS from blacklisted numbers are ended or aborted and then logged, and
 * the settings rules for empty, unknown, short and block-all numbers. A call is simulated by
 * setting the shadow telephony manager to ringing. An SMS is built as a raw PDU and sent as an
 * ordered broadcast with a low-priority listener behind the blocker. endedCalls is a static count
 * kept by AppTest's telephony stub, so each test compares it with the count read just before
 * ringing.
 */
package hit.blockcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;

import aba.giang.lib.BroadCastLib;
import aba.giang.lib.Constain;
import aba.giang.lib.data.BlockLog;
import aba.giang.lib.data.Contact;
import aba.giang.lib.data.DBHelper;
import aba.giang.service.BlockService;
import aba.giang.service.CallReciever;
import aba.giang.service.SmsReciever;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

public class BlockServiceTest extends AppTest {

	private static final String SPAMMER = "0987654321";

	/**
	 * Keeps the row id that addContact returns, so the returned contact matches the stored row.
	 */
	private Contact blacklist(String number, boolean calls, boolean sms) {
		Contact contact = new Contact("Spam", number, 0, calls, sms);
		contact.set_id(DBHelper.getInstance().addContact(contact));
		return contact;
	}

	/**
	 * Reads the text of the first posted notification, so each check sees the text it carries at
	 * that moment.
	 */
	private String notification() {
		NotificationManager nm = (NotificationManager) app().getSystemService(
				Context.NOTIFICATION_SERVICE);
		return shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString();
	}

	/**
	 * Null until a log broadcast has been sent; await polls this while the logging finishes in the
	 * background.
	 */
	private BlockLog sentLog() {
		List<Intent> sent = sent(BroadCastLib.ACTION_ADD_LOG);
		return sent.isEmpty() ? null : (BlockLog) sent.get(0).getSerializableExtra(ConstainKey.LOG);
	}

	/**
	 * The service registers its receivers itself, so they are found by class among all of the
	 * shadow application's registered receivers.
	 */
	private boolean registered(Class<?> receiver) {
		for (ShadowApplication.Wrapper wrapper : shadowOf(app()).getRegisteredReceivers()) {
			if (receiver.isInstance(wrapper.getBroadcastReceiver())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void serviceAnnouncesStartAndStop() {
		ServiceController<BlockService> service = Robolectric.buildService(BlockService.class)
				.create();
		assertEquals(app().getString(R.string.msg_start_service), notification());
		assertTrue(registered(CallReciever.class));
		assertTrue(registered(SmsReciever.class));

		service.destroy();
		assertEquals(app().getString(R.string.msg_stop_service), notification());
		assertFalse(registered(CallReciever.class));
		assertFalse(registered(SmsReciever.class));
	}

	@Test
	public void blacklistAddedWhileRunningIsBlocked() {
		BlockService service = Robolectric.buildService(BlockService.class).create().get();
		// Before the add the number is unknown, so the answer is null and not a contact with
		// blocking turned off.
		assertNull(service.isBlockCall(SPAMMER));

		Contact contact = blacklist(SPAMMER, true, true);
		BroadCastLib.getInstance().sendAddBlackList(app(), contact);
		// The add broadcast is delivered on the main looper, so idling it lets the running service
		// update its list.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(service.isBlockCall(SPAMMER).isBlockedForCalling());
	}

	/** Starts the service with SPAMMER blacklisted, and a phone state broadcast that makes it listen. */
	private void listenForCalls(boolean blockCalls) {
		blacklist(SPAMMER, blockCalls, true);
		Robolectric.buildService(BlockService.class).create();
		app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void ring(String number) {
		phone().setCallState(TelephonyManager.CALL_STATE_RINGING, number);
	}

	@Test
	public void blacklistedCallIsEndedAndLogged() {
		listenForCalls(true);
		// The count is shared by all tests, so only the change from this snapshot counts.
		int ended = endedCalls;

		ring(SPAMMER);
		// The call is ended during ring itself, so the count is checked at once, while the log is
		// written later and awaited.
		assertEquals(ended + 1, endedCalls);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return sentLog() != null;
			}
		});
		assertEquals(app().getString(R.string.msg_running), notification());
		List<BlockLog> logs = DBHelper.getInstance().getBlockLogs();
		assertEquals(1, logs.size());
		assertEquals(SPAMMER, logs.get(0).getPhoneNumber());
		assertEquals("Spam", logs.get(0).getName());
		assertEquals(0, logs.get(0).getType());
		// The broadcast log carries the id the database assigned, not the 0 it was built with.
		assertEquals(logs.get(0).get_id(), sentLog().get_id());
	}

	@Test
	public void blockedCallWithoutTelephonyServiceIsNotLogged() {
		telephony = null;
		listenForCalls(true);
		int ended = endedCalls;

		ring(SPAMMER);
		// With no telephony service the call is not ended, and nothing is logged either.
		assertEquals(ended, endedCalls);
		assertTrue(DBHelper.getInstance().getBlockLogs().isEmpty());
	}

	@Test
	public void otherCallsRingOn() {
		// SPAMMER is listed for SMS only and the other number is not listed, so neither call is
		// ended.
		listenForCalls(false);
		int ended = endedCalls;

		ring(SPAMMER);
		ring("0911111111");
		assertEquals(ended, endedCalls);
		assertTrue(DBHelper.getInstance().getBlockLogs().isEmpty());
	}

	/** An SMS-DELIVER PDU from the given number, with an empty text. */
	private static byte[] pdu(String from) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		// The address length counts digits, not the bytes they are packed into.
		pdu.write(from.length());
		pdu.write(0x81);
		// Two digits go into each byte with the later digit in the upper four bits, so "09"
		// becomes 0x90.
		for (int i = 0; i < from.length(); i += 2) {
			// For an odd digit count the missing last digit becomes 0xF.
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			pdu.write(high << 4 | (from.charAt(i) - '0'));
		}
		pdu.write(0); // protocol
		pdu.write(0); // 7-bit text
		for (int b : new int[] { 0x62, 0x21, 0x21, 0x01, 0x02, 0x03, 0x00 }) {
			pdu.write(b); // time stamp
		}
		pdu.write(0); // no text
		return pdu.toByteArray();
	}

	/** Sends the SMS as the phone does; true when it reached the apps after the blocker. */
	private boolean receiveSms(String from) {
		// A one-element array lets the anonymous receiver set a flag that this method can read
		// afterwards.
		final boolean[] passed = { false };
		IntentFilter filter = new IntentFilter(Constain.SMS_RECEIVED_ACTION);
		// At priority 0 this listener runs after the blocker, so an abort there keeps it from
		// running.
		filter.setPriority(0);
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				passed[0] = true;
			}
		}, filter);
		Intent sms = new Intent(Constain.SMS_RECEIVED_ACTION);
		sms.putExtra("pdus", new Object[] { pdu(from) });
		// The format extra tells getMessagesFromIntent how to parse the PDUs.
		sms.putExtra("format", "3gpp");
		// Ordered, so abortBroadcast in the blocker can stop the receivers after it.
		app().sendOrderedBroadcast(sms, null);
		shadowOf(Looper.getMainLooper()).idle();
		return passed[0];
	}

	@Test
	public void blacklistedSmsIsAbortedAndLogged() {
		blacklist(SPAMMER, true, true);
		Robolectric.buildService(BlockService.class).create();

		// False means the broadcast was aborted before the test listener ran.
		assertFalse(receiveSms(SPAMMER));
		assertEquals(app().getString(R.string.msg_running), notification());
		List<BlockLog> logs = DBHelper.getInstance().getBlockLogs();
		assertEquals(1, logs.size());
		assertEquals(SPAMMER, logs.get(0).getPhoneNumber());
		assertEquals(1, logs.get(0).getType());
		assertNotNull(sentLog());
	}

	@Test
	public void otherSmsPass() {
		// Blocked for calls but not for SMS, so its SMS passes, as does one from an unlisted
		// number.
		blacklist(SPAMMER, true, false);
		Robolectric.buildService(BlockService.class).create();

		assertTrue(receiveSms(SPAMMER));
		assertTrue(receiveSms("0911111111"));
		assertTrue(DBHelper.getInstance().getBlockLogs().isEmpty());
	}

	@Test
	public void emptyNumberAndBlockAllRules() {
		BlockService service = Robolectric.buildService(BlockService.class).create().get();
		// An empty number counts as blocked even with no entries or settings.
		assertNotNull(service.isBlockCall(""));

		SettingHelper.getInstance().setBlockAll(true);
		SettingHelper.getInstance().setExcept("0911111111");
		// Block-all catches every number except the one set as the exception, which gets null.
		assertNotNull(service.isBlockCall(SPAMMER));
		assertNotNull(service.isBlockSMS(SPAMMER));
		assertNull(service.isBlockCall("0911111111"));
	}

	@Test
	public void unknownNumberRulesArePerKind() {
		BlockService service = Robolectric.buildService(BlockService.class).create().get();
		SettingHelper.getInstance().setBlockAnonymousCall(true);
		// SPAMMER is neither blacklisted nor a phone contact here, and each unknown-number setting
		// applies only to its own kind.
		assertNotNull(service.isBlockCall(SPAMMER));
		assertNull(service.isBlockSMS(SPAMMER));

		SettingHelper.getInstance().setBlockAnonymousCall(false);
		SettingHelper.getInstance().setBlockAnonymousSMS(true);
		assertNull(service.isBlockCall(SPAMMER));
		assertNotNull(service.isBlockSMS(SPAMMER));
	}

	@Test
	public void minimumLengthRulesArePerKind() {
		BlockService service = Robolectric.buildService(BlockService.class).create().get();
		SettingHelper.getInstance().setMinLenghtCall(5);
		// With a minimum of 5, four digits are blocked and five pass, so only numbers shorter than
		// the minimum are blocked.
		assertNotNull(service.isBlockCall("1234"));
		assertNull(service.isBlockCall("12345"));
		assertNull(service.isBlockSMS("1234"));

		// Setting 0 turns the call rule off again before the SMS rule is tested.
		SettingHelper.getInstance().setMinLenghtCall(0);
		SettingHelper.getInstance().setMinLenghtSMS(5);
		assertNotNull(service.isBlockSMS("1234"));
		assertNull(service.isBlockCall("1234"));
	}
}
