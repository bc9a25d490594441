package edu.solnorex.talontablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
View.OnTouchListener gestureListener;
private GestureDetector gestureDetector;


public VerticalScrollView(Context context, AttributeSet attrs) {
	super(context, attrs);
	//   Create a Gesture detector and use the super simple gesture detector
	gestureDetector = new GestureDetector(context, new YScrollDetector());
	this.setFadingEdgeLength(0);
}

@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Called every time so ScrollView keeps tracking the gesture, even when its answer is
		// discarded.
		boolean parentResponse = super.onInterceptTouchEvent(ev);
		// The detector returns true only from a scroll that is mostly vertical. Down events and
		// sideways moves are never intercepted and stay with the children.
		if (gestureDetector.onTouchEvent(ev)) {
			return parentResponse;
		} else {
			return false; // Skip on X gesture movement
		}	
	}

// This class looks at the change in Y movements only, giving priority to the Y:
// a scroll counts only when it moves more vertically than horizontally.

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	        boolean    result;
	        try {
	                // The distances are deltas since the last scroll callback. A tie counts as
	                // horizontal.
	                if (Math.abs(distanceY) > Math.abs(distanceX)) {
	                    result = true;
	            } else {
	                result = false;
	            }
	        } catch (Exception e) {
	                result = false;
	        }
	        return result;
	   }
	}

}
