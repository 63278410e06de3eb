package aba.giang.service;

import aba.giang.lib.BroadCastLib;
import aba.giang.lib.NotifyLib;
import aba.giang.lib.data.BlockLog;
import aba.giang.lib.data.Contact;
import aba.giang.lib.data.DBHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

import hit.blockcs.R;
import hit.util.DebugLog;

import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * The broadcast only starts the listener. The actual blocking happens in CallStateListener.
 */
public class CallReciever extends BroadcastReceiver {
	private TelephonyManager telephony; // the system service
	private CallStateListener callStateListener; // the call
													// state
													// listener
	private boolean firstTime = true;
	private BlockService blockService;

	public CallReciever(BlockService blockService) {
		this.blockService = blockService;
		telephony = (TelephonyManager) blockService
				.getSystemService(Context.TELEPHONY_SERVICE);
		callStateListener = new CallStateListener(blockService);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The flag keeps the listener from being registered on every broadcast. stop() resets it
		// so the next broadcast registers it again.
		if (firstTime) {
			// This is the one time we start listening for incoming calls:

			telephony.listen(callStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);
			firstTime = false;
		}
	}

	/**
	 * Stop receiving call state changes
	 */
	public void stop() {
		telephony.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		firstTime = true;
	}

	/**
	 * This is the actual state listener. Basically, of all the methods, this
	 * will mostly only receive when the state changes to ringing.
	 */
	private class CallStateListener extends PhoneStateListener {
		private Context context; // stored reference to the context that was
									// passed in
		private ITelephony telephonyService;

		public CallStateListener(Context context) { // in constructor to
			// initialize the context
			// reference
			this.context = context;
			init();
		}

		/**
		 * Reaches the non-public getITelephony through reflection. If this fails, telephonyService
		 * stays null, and endCall below throws into its catch, so the call is neither ended nor
		 * logged.
		 */
		private void init() {
			try {

				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				// Uses the runtime class, because getDeclaredMethod searches only that class and
				// not its superclasses.
				Class<?> clase = Class.forName(telephonyManager.getClass()
						.getName());

				Method method = clase.getDeclaredMethod("getITelephony");

				method.setAccessible(true);

				telephonyService = (ITelephony) method.invoke(telephonyManager);
			} catch (Exception e) {
				DebugLog.e(CallReciever.class.getSimpleName() + " Error init : "
						+ e.getMessage());
			}
		}

		/**
		 * Ends ringing calls from blocked numbers and logs them.
		 */
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			// Only the ringing state is handled. All other states are ignored.
			case TelephonyManager.CALL_STATE_RINGING:
				final Contact contact = blockService.isBlockCall(incomingNumber);
				// A null contact, or one with call blocking off, lets the call ring.
				if (contact == null || !contact.isBlockedForCalling()) {
					DebugLog.i("dont locked %s", incomingNumber);
					return;
				}

				NotifyLib.getInstance().show(context,
						context.getString(R.string.msg_running));
				DebugLog.i("locked %s", incomingNumber);

				try {
					telephonyService.endCall();
					// The database insert and the broadcast run on a separate thread, not the
					// listener's thread.
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							writeInLog(contact);
						}
					});
					t.start();
				} catch (Exception e) {
					DebugLog.e(CallReciever.class.getSimpleName()
							+ " Error listener : " + e.getMessage());
				}
				break;
			}

		}

		public void writeInLog(Contact contact) {
			try {
				BlockLog item = new BlockLog(contact.getNumber(), 0,
						Calendar.getInstance().getTimeInMillis(),
						contact.getName(), 0L);
				// The row id is set before the broadcast, so receivers get the stored id.
				long id = DBHelper.getInstance().addBlockLog(item);
				item.set_id(id);
				BroadCastLib.getInstance().sendAddLog(context, item);
			} catch (Exception e) {
				Log.e("Error", String.valueOf(e.getMessage()));
			}
		}
	}
}
