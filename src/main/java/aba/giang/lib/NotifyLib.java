/*
 * Shows and clears one status bar notification for the app. init must be called first, because it
 * builds the shared builder whose tap action opens HomeActivity. show then reuses that builder
 * with new text and posts it under a fixed id, so each call replaces the last notification instead
 * of adding another. cancelStatusBarNotification removes it by the same id.
 */
package aba.giang.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import hit.blockcs.HomeActivity;
import hit.blockcs.R;

public class NotifyLib {

	private static NotifyLib instance = new NotifyLib();

	public synchronized static NotifyLib getInstance() {
		return instance;
	}

	private NotifyLib() {
		id = 1001;
	}

	private final int id;
	/**
	 * Stays null until init runs; show dereferences it, so calling show before init throws a
	 * NullPointerException.
	 */
	private NotificationCompat.Builder builder;

	public void init(Context context) {
		Intent resultIntent = new Intent(context, HomeActivity.class);

		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		builder = new NotificationCompat.Builder(context)
				.setContentTitle(context.getString(R.string.app_name))
				.setSmallIcon(R.drawable.ic_notify).setContentIntent(resultPendingIntent);

	}

	public void show(Context context, String sms) {

		Notification notification = builder.setContentText(sms)
				.setWhen(System.currentTimeMillis()).setTicker(sms).build();

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, notification);
	}

	public void cancel() {

	}

	public void cancelStatusBarNotification(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);
	}

}
