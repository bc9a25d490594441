/*
 * Lets a ListView give up move gestures that start over a nested layout or adapter view.
 * onInterceptTouchEvent asks the static isScrollableChildAtPoint, which hit-tests the list's
 * children and descends into other view groups, and the list takes the move only when that test
 * finds nothing.
 */
package edu.solnorex.talontablet.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

//	Leaves move events over nested layouts and adapter views to the children
//  instead of intercepting them for the list
public class ListWidget extends ListView {

    public ListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only move events are tested; any other action goes straight to the superclass.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (isScrollableChildAtPoint((int) ev.getX(), (int) ev.getY(), this) == true) {                
                return false;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    public static boolean isScrollableChildAtPoint(int x, int y, ViewGroup group) {
        boolean result = false;
        Rect hitRect = new Rect();
        // Hit rects are in content coordinates, so the scroll offset is added: a touch at y 50 in
        // a group scrolled by 100 is tested at y 150.
        x += group.getScrollX();
        y += group.getScrollY();
        // Scans from the last child, drawn on top, down to the first; a hit on a view that is not
        // a group is skipped and the search goes on below it.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            final View view = group.getChildAt(i);
            view.getHitRect(hitRect);
            if (hitRect.contains(x, y)) {
                if (view instanceof FrameLayout || view instanceof LinearLayout
                        || view instanceof AdapterView) {
                     result = true;
                     break;
                } else if (view instanceof ViewGroup) {
                    // Look inside other view groups for such a child, in that group's coordinates
                    return isScrollableChildAtPoint(x - view.getLeft(), y - view.getTop(), (ViewGroup) view);
                }
            }
        }
        return result;
    }

}
