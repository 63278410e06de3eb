/*
 * Holds in-memory copies of the blacklist, the block log and the phone contacts, and refreshes all
 * three with one AsyncTask. getData starts a task that reads both tables through DBHelper and the
 * phone contacts through the contacts provider in the background. Then, on the UI thread, it
 * replaces the three lists and calls the current listener with success or failure. The getters
 * return the stored lists themselves, so callers see whatever the last finished load put there.
 */
package aba.giang.lib.data;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import hit.util.DebugLog;
import hit.util.ListUtil;
import hit.util.SimpleProgressDialog;
import hit.widgets.HITApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class DataHelperV2 extends Observable {

	private static DataHelperV2 instance = new DataHelperV2();

	private DataHelperV2() {

	}

	public synchronized static DataHelperV2 getInstance() {
		return instance;
	}

	/**
	 * onSuccess receives the blacklist; onFailse is called when any of the three reads failed or
	 * the blacklist came back null.
	 */
	public interface GetDataListener {

		void onSuccess(List<Contact> result);

		void onFailse();
	}

	private List<Contact> contacts = new ArrayList<Contact>();
	private List<Contact> contactsPhone = new ArrayList<Contact>();

	private List<BlockLog> logs = new ArrayList<BlockLog>();
	private GetDataListener listener;

	public List<BlockLog> getBlockLogs() {
		return logs;
	}

	public List<Contact> getContact() {
		return contacts;
	}

	public List<Contact> getContactsPhone() {
		return contactsPhone;
	}

	public void setContactsPhone(List<Contact> contactsPhone) {
		this.contactsPhone = contactsPhone;
	}

	public void setGettingDataListener(GetDataListener listener) {
		this.listener = listener;
	}

	public boolean isGettingData() {
		// True from the latest task's onPreExecute until its onPostExecute or onCancelled.
		return mGetDataTask != null && mGetDataTask.isRunning();
	}

	private GetDataTask mGetDataTask;

	/**
	 * A running load is asked to cancel without interrupt, and a new load is started. The listener
	 * is replaced, so only the newest caller is told, and only the newest load fills the lists.
	 */
	public void getData(GetDataListener listener, Activity context) {
		this.listener = listener;
		if (mGetDataTask != null) {
			mGetDataTask.cancel(false);
		}

		mGetDataTask = new GetDataTask(context);
		mGetDataTask.execute("");
	}

	public boolean needReload() {
		// Because && binds tighter than ||, a reload is needed when no load has ever started, or
		// when the last load had an error and at least one list is empty.
		return mGetDataTask == null || mGetDataTask.isResultError
				&& (ListUtil.isEmpty(contacts) || ListUtil.isEmpty(logs) || ListUtil.isEmpty(contactsPhone));
	}

	public class GetDataTask extends AsyncTask<String, Integer, List<Contact>> {
		private SimpleProgressDialog dialog;
		private Activity context;
		private boolean isResultError;
		private boolean running;
		/**
		 * These start as the current lists, so if a log or phone read throws, onPostExecute copies
		 * the previous data back.
		 */
		private List<BlockLog> resultLogs = logs;
		private List<Contact> resultContactsPhone = contactsPhone;

		public GetDataTask(Activity context) {
			this.context = context;
		}

		private void dismissDialog() {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		protected List<Contact> doInBackground(String... params) {
			// Starts empty so a blacklist read that throws still yields a non-null list, though
			// isResultError then sends onFailse.
			List<Contact> result = new ArrayList<Contact>();
			try {
				result = DBHelper.getInstance().getContacts();
			} catch (Exception e) {
				isResultError = true;
				DebugLog.e("Error when get black list " + e);
			}

			try {
				resultLogs = DBHelper.getInstance().getBlockLogs();
			} catch (Exception e) {
				isResultError = true;
				DebugLog.e("Error when get log " + e);
			}

			try {
				resultContactsPhone = getAllContactPhone();
			} catch (Exception e) {
				isResultError = true;
				DebugLog.e("Error when get contact phone " + e);
			}
			return result;
		}

		public boolean isRunning() {
			return running;
		}

		public boolean isResultError() {
			return isResultError;
		}

		@Override
		protected void onPostExecute(List<Contact> result) {
			dismissDialog();
			// The lists are replaced even after an error, so a failed blacklist read leaves
			// contacts empty.
			contacts = result;
			logs = resultLogs;
			contactsPhone = resultContactsPhone;
			if (listener != null) {
				synchronized (listener) {
					if (result != null && !isResultError)
						listener.onSuccess(result);
					else {
						listener.onFailse();
					}
				}
			}

			running = false;
		}

		@Override
		protected void onCancelled() {
			dismissDialog();
			running = false;
		}

		@Override
		protected void onPreExecute() {
			isResultError = false;
			dismissDialog();
			// The progress dialog is shown only when an Activity was given, and both completion
			// and cancellation dismiss it.
			if (context != null) {
				dialog = SimpleProgressDialog.newInstance(context);
				dialog.show();
			}
			running = true;
		}
	}

	public List<Contact> getAllContactPhone() {
		List<Contact> result = new ArrayList<Contact>();
		ContentResolver cr = HITApp.context.getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		try {
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
					String name = cur.getString(cur
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

					// Only contacts whose has-phone flag is positive are queried for numbers. Each
					// number becomes its own Contact with spaces removed, so a contact with two
					// numbers gives two entries with the same name.
					if (Integer
							.parseInt(cur
									.getString(cur
											.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
						Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
								new String[] { id }, null);

						try {
							while (pCur.moveToNext()) {
								String phoneNo = pCur
										.getString(
												pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
												.replace(" ", "");
								result.add(new Contact(name, phoneNo, 0, true, true));
							}
						} finally {
							pCur.close();
						}
					}
				}
			}
		} finally {
			cur.close();
		}
		return result;
	}

}
