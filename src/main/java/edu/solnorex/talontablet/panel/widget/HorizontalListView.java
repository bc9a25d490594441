/*
 * Shows every adapter item as a child laid side by side and lets the user drag them horizontally.
 * Adapter changes reach rebuild() through the observer, which replaces all children and reapplies
 * the state-list backgrounds. onMeasure sizes each child at its natural width, and onLayout places
 * the children from the left padding shifted by scrollOffset. Drags go through the GestureDetector
 * into scrollTo, which only moves the existing children and skips a new measure pass. Press
 * highlighting is set by hand through setPressedChild, and a child's index always equals its
 * adapter position, which the tap and setSelection code rely on.
 */
package edu.solnorex.talontablet.panel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import edu.solnorex.talontablet.R;

/**
 * Lays out one view per adapter item from left to right and scrolls them horizontally by drag.
 * Views are rebuilt on every data change and not recycled. A tap on an item goes to the
 * OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels the content is shifted left; clamp keeps it between 0 and content width minus view
     * width, and at 0 when the content is narrower than the view.
     */
    private int scrollOffset = 0;
    private int drawableNormal = R.drawable.course_box;
    private int drawableHighlight = R.drawable.course_box_highlight;
    private View pressedChild;
    private final GestureDetector gestureDetector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event makes dispatchTouchEvent report it handled, so
                // this view keeps receiving the rest of the gesture.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                setPressedChild(childAt(e));
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A drag cancels the press highlight and stops an enclosing parent from taking
                // over the horizontal move.
                setPressedChild(null);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the previous x minus the current x, so a finger moving 30 px left
                // adds 30 to the offset and the items move left with it.
                scrollTo(scrollOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = childAt(e);
                setPressedChild(null);
                if (child != null && adapter != null) {
                    // rebuild adds one child per item in adapter order, so the child index is the
                    // adapter position.
                    int position = indexOfChild(child);
                    performItemClick(child, position, adapter.getItemId(position));
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter always starts scrolled to the left edge.
        scrollOffset = 0;
        rebuild();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that the item starts at the left edge, as far as the content allows.
     */
    @Override
    public void setSelection(int position) {
        View child = getChildAt(position);
        if (child != null) {
            // getLeft already includes the current shift, so scrollOffset is added back: with 10
            // px padding, offset 50 and the child at content x 300, getLeft is 260 and the target
            // offset is 300, before clamping.
            scrollTo(child.getLeft() - getPaddingLeft() + scrollOffset);
        }
    }

    public void setDrawableNormal(int drawableRes) {
        drawableNormal = drawableRes;
        applyBackgrounds();
    }

    public void setDrawableHighlight(int drawableRes) {
        drawableHighlight = drawableRes;
        applyBackgrounds();
    }

    private void rebuild() {
        setPressedChild(null);
        // The in-layout remove and add calls skip a layout request per view; the single
        // requestLayout below covers the whole rebuild.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // A null convertView means a fresh view for every item.
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // onMeasure reads the child's layout params height, so every child needs
                    // params.
                    lp = generateDefaultLayoutParams();
                }
                addViewInLayout(child, -1, lp, true);
            }
        }
        applyBackgrounds();
        requestLayout();
        invalidate();
    }

    private void applyBackgrounds() {
        for (int i = 0; i < getChildCount(); i++) {
            StateListDrawable background = new StateListDrawable();
            // The pressed entry must come first: StateListDrawable takes the first matching entry,
            // and the empty state set matches every state.
            background.addState(new int[] { android.R.attr.state_pressed },
                                getResources().getDrawable(drawableHighlight));
            background.addState(new int[0], getResources().getDrawable(drawableNormal));
            getChildAt(i).setBackgroundDrawable(background);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // An unspecified width lets each child take its natural width; the widths are summed into
        // the content width.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int totalWidth = getPaddingLeft() + getPaddingRight();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding, child.getLayoutParams().height);
            child.measure(childWidthSpec, childHeightSpec);
            totalWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // resolveSize caps the size at a bounded spec: children of 300 and 300 px in an exact 500
        // px spec give a 500 px view and a scroll range of 0 to 100.
        setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec),
                             resolveSize(maxHeight + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Clamped again because the width or the children may have changed since the last scroll,
        // for example after a rebuild with fewer items.
        scrollOffset = clamp(scrollOffset);
        positionChildren();
    }

    private void positionChildren() {
        int x = getPaddingLeft() - scrollOffset;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private void scrollTo(int offset) {
        int clamped = clamp(offset);
        // At either end the clamped value equals the current one, so further drags there do
        // nothing.
        if (clamped != scrollOffset) {
            scrollOffset = clamped;
            positionChildren();
            invalidate();
        }
    }

    private int clamp(int offset) {
        int contentWidth = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            contentWidth += getChildAt(i).getMeasuredWidth();
        }
        // With padding 0, children of 300 and 300 and width 500, an offset of 150 becomes 100 and
        // -20 becomes 0.
        return Math.max(0, Math.min(offset, contentWidth - getWidth()));
    }

    private View childAt(MotionEvent e) {
        Rect hit = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getHitRect(hit);
            // Hit rects are in this view's coordinates and already reflect the scroll shift; a
            // point on padding or between children returns null.
            if (hit.contains((int) e.getX(), (int) e.getY())) {
                return child;
            }
        }
        return null;
    }

    private void setPressedChild(View child) {
        if (pressedChild != null) {
            pressedChild.setPressed(false);
        }
        pressedChild = child;
        if (child != null) {
            child.setPressed(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event first, then the detector sees every event whether or not a child
        // handled it.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= gestureDetector.onTouchEvent(ev);
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Clears the highlight on up or cancel, so it does not stay when no tap or scroll callback
        // clears it, as after a long press.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setPressedChild(null);
        }
        return handled;
    }
}
