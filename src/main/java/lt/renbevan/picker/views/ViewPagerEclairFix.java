/*
 * A ViewPager whose touch interception logs and swallows any exception from the standard paging
 * logic, so event dispatch carries on.
 */
package lt.renbevan.picker.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import lt.renbevan.picker.utils.LogUtils;

/** Catches exceptions thrown by ViewPager while intercepting touch events. */
public class ViewPagerEclairFix extends ViewPager {

	public ViewPagerEclairFix(Context context) {
		super(context);
	}

	public ViewPagerEclairFix(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Stays false when the superclass throws, so that event then goes to the child views
		// rather than being claimed for a swipe.
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(event);
		} catch( Exception exc ) {
			LogUtils.LOGE(getClass().getSimpleName(), " ERROR in onInterceptTouchEvent: "+exc);
		}
		return result;
	}
}
