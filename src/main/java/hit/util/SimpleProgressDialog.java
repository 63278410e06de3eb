package hit.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A spinner that the user cannot cancel, shown while data loads.
 */
public class SimpleProgressDialog extends ProgressDialog {

	/**
	 * Private so that every dialog comes from newInstance and so cannot be cancelled.
	 */
	private SimpleProgressDialog(Activity activity) {
		super(activity);
	}

	public static SimpleProgressDialog newInstance(Activity activity) {
		SimpleProgressDialog dialog = new SimpleProgressDialog(activity);
		// Back and outside touches do not close it; code must dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}
}
