/*
 * A FrameLayout that claims every touch gesture for itself, so its child views never receive touch
 * input and the gesture stays with this layout.
 */
package lt.renbevan.picker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FrameLayoutIntercept extends FrameLayout {

	public FrameLayoutIntercept(Context context) {
		super(context);
	}
	
	public FrameLayoutIntercept(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	public FrameLayoutIntercept(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true on every event sends this gesture's remaining events to onTouchEvent
		// below instead of to any child.
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes each event, so none is handed back up to the parent's
		// onTouchEvent.
		return true;
	}
}
