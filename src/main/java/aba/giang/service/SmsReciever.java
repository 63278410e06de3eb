/*
 * Receives incoming SMS broadcasts for BlockService and asks the service whether the sender is
 * blocked. For a blocked sender it stops the ordered broadcast, shows the running notification,
 * stores a type 1 block log and broadcasts that log with its stored id.
 */
package aba.giang.service;

import aba.giang.lib.BroadCastLib;
import aba.giang.lib.NotifyLib;
import aba.giang.lib.data.BlockLog;
import aba.giang.lib.data.Contact;
import aba.giang.lib.data.DBHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import hit.blockcs.R;
import hit.util.DebugLog;

import java.util.Calendar;

public class SmsReciever extends BroadcastReceiver {
	/**
	 * The service makes the blocking decision; this receiver keeps no other state.
	 */
	private BlockService blockService;

	public SmsReciever(BlockService blockService) {
		this.blockService = blockService;
	}

	/**
	 * Aborts the ordered SMS broadcast when the sender is blocked for messages, so no other app
	 * gets the SMS, and logs it.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		// Only the first message part's sender is checked.
		String number = messages[0].getOriginatingAddress();
		Contact contact = blockService.isBlockSMS(number);
		// isBlockSMS can return a contact that blocks calls but not messages, so both a null
		// result and a false switch let the SMS go on.
		if (contact == null || !contact.isBlockedForMessages()) {
			DebugLog.i("dont locked %s", number);
			return;
		}

		abortBroadcast();
		NotifyLib.getInstance().show(context, context.getString(R.string.msg_running));
		DebugLog.i("locked %s", number);

		BlockLog item = new BlockLog(contact.getNumber(), 1,
				Calendar.getInstance().getTimeInMillis(), contact.getName(), 0L);
		// The row id from the insert replaces the 0L before the broadcast, so listeners receive
		// the id that was stored.
		long id = DBHelper.getInstance().addBlockLog(item);
		item.set_id(id);
		BroadCastLib.getInstance().sendAddLog(context, item);
	}
}
