/*
 * ViewPager that reports every touch it sees to an optional listener and still passes the event on
 * to the normal ViewPager handling. The listener only observes: the return values are left
 * unchanged.
 */
package hit.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HITViewPager extends ViewPager {
	private OnReadOnlyTouchListern onReadOnlyTouchListern;
	public HITViewPager(Context context) {
		super(context);
	}

	public HITViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// One gesture event can pass through both onInterceptTouchEvent and onTouchEvent, so
		// onTouch may fire more than once per event.
		if (onReadOnlyTouchListern != null) {
			onReadOnlyTouchListern.onTouch();
		}
		return super.onTouchEvent(motionEvent);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
		if (onReadOnlyTouchListern != null) {
			onReadOnlyTouchListern.onTouch();
		}
		return super.onInterceptTouchEvent(motionEvent);
	}

	public OnReadOnlyTouchListern getOnReadOnlyTouchListern() {
		return onReadOnlyTouchListern;
	}

	public void setOnReadOnlyTouchListern(
			OnReadOnlyTouchListern onReadOnlyTouchListern) {
		this.onReadOnlyTouchListern = onReadOnlyTouchListern;
	}

	public interface OnReadOnlyTouchListern {
		public void onTouch();
	}
}
