/*
 * Application subclass that runs first at process start. It stores the application context in a
 * static field, records the display size, initializes DBHelper and turns off DebugLog output.
 */
package hit.widgets;

import aba.giang.lib.data.DBHelper;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import hit.util.DebugLog;

public class HITApp extends Application {
	public static Context context;
	public static int SCREEN_DEFAULT_HEIGTH;
	public static int SCREEN_DEFAULT_WIDTH;
	public static Typeface bold;
	public static Typeface bold_italic;
	public static Typeface italic;
	public static Typeface regular;
	public static Typeface light;
	public static Typeface normal;
	
	@Override
	public void onCreate() {
		super.onCreate();

		// SettingHelper reads this static context in init() and commit(), so they work only after
		// this line has run.
		HITApp.context = getApplicationContext();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((WindowManager) HITApp.context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(displaymetrics);
		// Measured once at startup, so these stay fixed if the device rotates later.
		HITApp.SCREEN_DEFAULT_HEIGTH = displaymetrics.heightPixels;
		HITApp.SCREEN_DEFAULT_WIDTH = displaymetrics.widthPixels;
		
		DBHelper.init(context);
		
		DebugLog.DEBUGABLE = false;
	}

}
