/*
 * Lets a ScrollView give up move gestures that start over a nested layout or adapter view, using
 * the same hit test as the list version. Returning false from onInterceptTouchEvent leaves the
 * move with the touched child instead of scrolling.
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
import android.widget.ScrollView;

// Leaves move events over nested layouts and adapter views to the children
// instead of intercepting them for the scroll view
public class ScrollWidget extends ScrollView {

    public ScrollWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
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
        // The scroll offset maps the touch into content coordinates, so after scrolling down 300
        // px a touch at y 40 is compared with child rects at y 340.
        x += group.getScrollX();
        y += group.getScrollY();
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            final View view = group.getChildAt(i);
            view.getHitRect(hitRect);
            if (hitRect.contains(x, y)) {
                // A hit on one of these types ends the search with true; a hit on any other view
                // group hands the whole answer to the recursive call, so siblings beneath it are
                // not checked.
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
