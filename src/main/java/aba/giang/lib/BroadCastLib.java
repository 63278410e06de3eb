/*
 * Sends in-app broadcasts about changes to the block log and the blacklist, through one instance
 * built when the class loads. Each send method builds an intent with one of the four action
 * strings, limits it to the sender's own package, puts the item in under the key "LOG" or
 * "CONTACT", and broadcasts it. Receivers must match these exact action strings and extra keys to
 * read the item back.
 */
package aba.giang.lib;

import aba.giang.lib.data.BlockLog;
import aba.giang.lib.data.Contact;

import android.content.Context;
import android.content.Intent;

public class BroadCastLib {

	public static final String ACTION_ADD_LOG = "hit.blockcs.ACTION_ADD_LOG";

	public static final String ACTION_ADD_BLACKLIST = "hit.blockcs.ACTION_ADD_BLACKLIST";

	public static final String ACTION_UPDATE_BLACKLIST = "hit.blockcs.ACTION_UPDATE_BLACKLIST";

	public static final String ACTION_REMOVE_BLACKLIST = "hit.blockcs.ACTION_REMOVE_BLACKLIST";

	private static BroadCastLib instance = new BroadCastLib();

	public static synchronized BroadCastLib getInstance() {
		return instance;
	}

	private BroadCastLib() {

	}

	public void sendAddLog(Context context, BlockLog item) {
		Intent intent = new Intent(ACTION_ADD_LOG);
		// Setting the package limits delivery to receivers inside this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra("LOG", item);
		context.sendBroadcast(intent);
	}

	public void sendAddBlackList(Context context, Contact item) {
		Intent intent = new Intent(ACTION_ADD_BLACKLIST);
		intent.setPackage(context.getPackageName());
		intent.putExtra("CONTACT", item);
		context.sendBroadcast(intent);
	}

	public void sendUpdateBlackList(Context context, Contact item) {
		Intent intent = new Intent(ACTION_UPDATE_BLACKLIST);
		intent.setPackage(context.getPackageName());
		intent.putExtra("CONTACT", item);
		context.sendBroadcast(intent);
	}

	public void sendRemoveBlackList(Context context, Contact item) {
		Intent intent = new Intent(ACTION_REMOVE_BLACKLIST);
		intent.setPackage(context.getPackageName());
		intent.putExtra("CONTACT", item);
		context.sendBroadcast(intent);
	}
}
