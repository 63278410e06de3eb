package hit.util;

import android.os.Bundle;
import android.view.View;

/**
 * A screen built from a layout: getLayout is inflated, then onGetView finds the views and
 * onSetUpView fills them.
 */
public interface IView {

	/**
	 * Runs after the layout is inflated and before onSetUpView.
	 */
	void onGetView();

	/**
	 * savedInstanceState is null on first creation.
	 */
	void onSetUpView(Bundle savedInstanceState);

	<V extends View> V findView(int id);

	/**
	 * The layout resource that is inflated for this screen.
	 */
	int getLayout();
}
