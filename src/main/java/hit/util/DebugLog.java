/*
 * Wraps android.util.Log under one tag and sends nothing when DEBUGABLE is false. HITApp sets it
 * to false at startup. The varargs overloads check the flag before calling String.format, so the
 * formatting cost is skipped when logging is off.
 */
package hit.util;

import android.os.Debug;
import android.util.Log;

import java.text.DecimalFormat;

public class DebugLog {

	private static final String TAG = "Hit";

	// Set this to FALSE for release builds
	public static boolean DEBUGABLE = true;

	public static final void d(String msg) {
		if (DebugLog.DEBUGABLE) {
			Log.d(TAG, msg);

		}
	}

	public static final void i(String msg) {
		if (DebugLog.DEBUGABLE) {
			Log.i(TAG, msg);
		}
	}

	public static final void i(String msg, Object... objects) {
		if (DebugLog.DEBUGABLE) {
			i(String.format(msg, objects));
		}
	}

	public static final void e(String msg) {
		if (DebugLog.DEBUGABLE) {
			Log.e(TAG, msg);
		}
	}

	public static final void e(String msg, Object... objects) {
		if (DebugLog.DEBUGABLE) {
			e(String.format(msg, objects));
		}
	}

	/**
	 * Converts the native heap figures from bytes to megabytes with two decimals. For example,
	 * 3145728 allocated bytes prints as 3.00MB.
	 */
	public static void memoryUsed(String message) {
		if (!DEBUGABLE)
			return;

		if (message == null)
			message = "";

		long megabyte = 1024 * 1024;

		Double heapSize = new Double(Debug.getNativeHeapAllocatedSize())
				/ new Double(megabyte);
		Double heapTot = new Double(Debug.getNativeHeapSize())
				/ new Double(megabyte);
		Double heapFree = new Double(Debug.getNativeHeapFreeSize())
				/ new Double(megabyte);
		long limit = Runtime.getRuntime().maxMemory()
				/ new Long(1024 * 1024);
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		message = "MEMORY: " + message + " \n Allocated: " + df.format(heapSize)
				+ "MB of " + df.format(heapTot) + "MB and Free: "
				+ df.format(heapFree) + "MB";

		Log.d(TAG, "Memory " + message);

	}

}
