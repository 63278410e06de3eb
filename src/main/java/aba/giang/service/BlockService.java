/*
 * Runs as a sticky background service that keeps the user's block list in memory and answers
 * whether an incoming call or SMS number should be blocked. onCreate loads the stored contacts
 * into the static blackList and the number-keyed mapBlackList, registers the call and SMS
 * receivers, and listens for add, update and remove broadcasts. Each of those broadcasts rereads
 * the whole list from DBHelper. CallReciever asks isBlockCall while a call is ringing, and
 * onDestroy unregisters every receiver that onCreate registered.
 */
package aba.giang.service;

import aba.giang.lib.BroadCastLib;
import aba.giang.lib.Constain;
import aba.giang.lib.NotifyLib;
import aba.giang.lib.data.Contact;
import aba.giang.lib.data.DBHelper;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import hit.blockcs.R;
import hit.blockcs.SettingHelper;
import hit.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockService extends Service {

	/**
	 * Static copy of the stored list; reloadBlackList swaps in a new list object rather than
	 * editing this one.
	 */
	public static List<Contact> blackList;
	
	private static CallReciever callReciever;
	private static SmsReciever smsReciever;

	/**
	 * Lookup from phone number to contact, read by isBlockCall and isBlockSMS; a number must match
	 * the stored string exactly, and when two contacts share a number only the later one stays.
	 */
	public Map<String, Contact> mapBlackList = new HashMap<String, Contact>();
	public static final int notification_id = 111;

	@Override
	public IBinder onBind(final Intent intent) {
		// Binding is not supported; the service can only be started.
		return null;
	}

	/** Called when the service is first created. */
	@Override
	public void onCreate() {
		// The map is filled before any receiver is registered, so the first ringing call already
		// sees the stored entries.
		loadData();
		callReciever = new CallReciever(BlockService.this);
		smsReciever = new SmsReciever(BlockService.this);

		IntentFilter localIntentFilter = new IntentFilter(
				Constain.CALL_RECEIVED_ACTION);

		// Highest possible priority, so for the same broadcast these receivers are ordered ahead
		// of lower-priority ones.
		localIntentFilter.setPriority(Integer.MAX_VALUE);
		this.registerReceiver(callReciever, localIntentFilter);

		IntentFilter localIntentFilter1 = new IntentFilter(
				Constain.SMS_RECEIVED_ACTION);
		localIntentFilter1.setPriority(Integer.MAX_VALUE);
		this.registerReceiver(smsReciever, localIntentFilter1);

		NotifyLib.getInstance().init(this);
		NotifyLib.getInstance().show(this, getString(R.string.msg_start_service));
		
		// One receiver object is registered under three filters; the single unregisterReceiver
		// call in onDestroy removes all of them.
		this.registerReceiver(updateBlackList, new IntentFilter(
				BroadCastLib.ACTION_ADD_BLACKLIST));
		this.registerReceiver(updateBlackList, new IntentFilter(
				BroadCastLib.ACTION_UPDATE_BLACKLIST));
		this.registerReceiver(updateBlackList, new IntentFilter(
				BroadCastLib.ACTION_REMOVE_BLACKLIST));

		DBHelper.init(this);
		SettingHelper.getInstance().init(this);
	}

	/**
	 * Any of the three actions causes a full reload from the database instead of applying just the
	 * changed contact.
	 */
	private final BroadcastReceiver updateBlackList = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BroadCastLib.ACTION_ADD_BLACKLIST
					.equalsIgnoreCase(action)
					|| BroadCastLib.ACTION_UPDATE_BLACKLIST
							.equalsIgnoreCase(action)
					|| BroadCastLib.ACTION_REMOVE_BLACKLIST
							.equalsIgnoreCase(action)) {
				reloadBlackList();
			}
		}
	};

	/**
	 * The new map is built completely before both fields are assigned, so lookups never see a
	 * half-filled map; if reading fails, the previous list and map stay in place.
	 */
	private void reloadBlackList() {
		try {
			List<Contact> contacts = DBHelper.getInstance().getContacts();
			Map<String, Contact> map = new HashMap<String, Contact>();
			for (Contact contact : contacts) {
				map.put(contact.getNumber(), contact);
			}
			blackList = contacts;
			mapBlackList = map;
		} catch (Exception ex) {
			DebugLog.i("Block service error when get black list");
		}
	}

	private void addContact(Contact contact) {
		if (!blackList.contains(contact)) {
			blackList.add(contact);
			mapBlackList.put(contact.getNumber(), contact);
		}
	}

	private void remveContact(Contact contact) {
		if (blackList.contains(contact)) {
			blackList.remove(contact);
			mapBlackList.remove(contact.getNumber());
		}
	}

	/**
	 * Replaces an equal entry (by Contact.equals) in place or appends a new one; either way the
	 * number now maps to the given object.
	 */
	private void updateContact(Contact contact) {
		if (!blackList.contains(contact)) {
			blackList.add(contact);
			mapBlackList.put(contact.getNumber(), contact);
		} else {
			int index = blackList.indexOf(contact);
			blackList.set(index, contact);
			mapBlackList.put(contact.getNumber(), contact);
		}
	}

	/** Called when the service is destroyed. */
	@Override
	public void onDestroy() {
		// The call listener is stopped before unregistering so telephony stops delivering call
		// states to it.
		callReciever.stop();
		this.unregisterReceiver(callReciever);
		this.unregisterReceiver(smsReciever);
		this.unregisterReceiver(updateBlackList);
		callReciever = null;
		smsReciever = null;
		NotifyLib.getInstance().show(this, getString(R.string.msg_stop_service));
		NotifyLib.getInstance().cancel();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it has been killed.
		return START_STICKY;
	}

	/**
	 * On any exception blackList becomes an empty list, so later lookups run against an empty
	 * block list.
	 */
	public void loadData() {
		try {
			blackList = DBHelper.getInstance().getContacts();
			for (Contact contact : blackList) {
				mapBlackList.put(contact.getNumber(), contact);

			}
		} catch (Exception ex) {
			blackList = new ArrayList<Contact>();
			DebugLog.i("Block service error when get black list");
		}
	}

	/**
	 * Returns the stored contact whenever the number is listed, even if SettingHelper says not to
	 * block; the caller then checks that contact's own call flag. For an unlisted number that
	 * SettingHelper still blocks, a placeholder named "No name" is returned, and null means not
	 * blocked.
	 */
	public Contact isBlockCall(String number) {
		DebugLog.i("check block call %s", number);
		Contact contact = mapBlackList.get(number);
		boolean isBlock = SettingHelper.getInstance().isBlock(number, contact,
				true);

		if (contact == null && isBlock) {
			contact = new Contact("No name", number, 0, true, true);
		}
		return contact;
	}

	/**
	 * Same lookup as isBlockCall, but passes false as the last argument to SettingHelper.isBlock.
	 */
	public Contact isBlockSMS(String number) {
		DebugLog.i("check block sms %s", number);
		Contact contact = mapBlackList.get(number);
		boolean isBlock = SettingHelper.getInstance().isBlock(number, contact,
				false);
		if (contact == null && isBlock) {
			contact = new Contact("No name", number, 0, true, true);
		}
		return contact;

	}

}
