/*
 * Stand-in for Android's hidden telephony interface as Android 9 and older declare it: just the
 * endCall that the app calls. The phone hands the real one in through TelephonyManager.
 */
package com.android.internal.telephony;

import android.os.RemoteException;

public interface ITelephony {

	/**
	 * Ends the ringing or current call; true when there was one to end.
	 */
	boolean endCall() throws RemoteException;
}
