package hit.util;

import android.view.View;

/**
 * Static pass-throughs to View methods for code that holds only the view.
 */
public class ViewUtil {

	public static View findView(View parent, int id) {
		return parent.findViewById(id);
	}

	public static void setEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
	}
}
