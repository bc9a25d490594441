/*
 * Slides a content view in and out from one edge, with a handle view toggling it. The constructor
 * reads the styled attributes and sets the layout axis; onFinishInflate finds both children by id,
 * moves the handle and takes the starting state, and it must run before setOpen can act. setOpen
 * flips the state, fires the opening or closing callback, then either calls finish() at once or
 * runs a TranslateAnimation whose end calls finish(). finish() sets the final visibility and fires
 * the opened or closed callback, while running tracks the animation in flight so a newer call can
 * cut it short.
 */
package edu.solnorex.talontablet.panel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import edu.solnorex.talontablet.R;

/**
 * Sliding tray made of a handle and a content view, both children referenced by id. Tapping the
 * handle toggles the content. When open, the content takes weight times the size given to the
 * panel along its axis (width for left/right, height for top/bottom).
 */
public class Panel extends LinearLayout {

    /** Values of the position attribute's enum. */
    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;

    private final int handleId;
    private final int contentId;
    private final int position;
    private final int duration;
    private final boolean linearFlying;
    private final Drawable openedHandle;
    private final Drawable closedHandle;
    /**
     * Not final because setWeight changes it; onMeasure reads it on every pass.
     */
    private float weight;

    private View handle;
    private View content;
    private boolean open;
    /**
     * The animation in flight, or null when idle; only the animation stored here may call finish()
     * when it ends.
     */
    private Animation running;
    private OnPanelListener panelListener;

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);
        // Defaults are 300 ms, a bottom panel, eased motion and weight 0; missing handle or
        // content ids become 0, which onFinishInflate rejects.
        duration = a.getInteger(R.styleable.Panel_animationDuration, 300);
        position = a.getInteger(R.styleable.Panel_position, BOTTOM);
        linearFlying = a.getBoolean(R.styleable.Panel_linearFlying, false);
        weight = a.getFloat(R.styleable.Panel_weight, 0f);
        openedHandle = a.getDrawable(R.styleable.Panel_openedHandle);
        closedHandle = a.getDrawable(R.styleable.Panel_closedHandle);
        handleId = a.getResourceId(R.styleable.Panel_handle, 0);
        contentId = a.getResourceId(R.styleable.Panel_content, 0);
        a.recycle();

        setOrientation(isVertical() ? VERTICAL : HORIZONTAL);
    }

    public interface OnPanelListener {
        void onPanelClosed(Panel panel);

        void onPanelOpened(Panel panel);

        void onPanelClosing(Panel panel);

        void onPanelOpening(Panel panel);
    }

    public void setOnPanelListener(OnPanelListener listener) {
        panelListener = listener;
    }

    /**
     * The handle is moved to the side facing the screen centre: after the content for top/left
     * panels, before it for bottom/right ones. The panel starts in the state of the content's XML
     * visibility.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handle = findViewById(handleId);
        content = findViewById(contentId);
        if (handle == null || content == null) {
            throw new IllegalStateException("Panel needs handle and content child ids");
        }
        // Removing and re-adding puts the handle last for top and left panels and at index 0 for
        // the others, whatever its XML order.
        removeView(handle);
        if (position == TOP || position == LEFT) {
            addView(handle);
        }
        else {
            addView(handle, 0);
        }
        handle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(!open, true);
            }
        });
        // A content view that is GONE or INVISIBLE in XML starts the panel closed.
        open = content.getVisibility() == VISIBLE;
        updateHandle();
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Returns false when the panel is already in that state. A running animation is cut short.
     */
    public boolean setOpen(boolean open, boolean animate) {
        // Before inflation finishes there is no content, so the call does nothing.
        if (content == null) {
            return false;
        }
        if (running != null) {
            // running is cleared before clearAnimation, so an end callback from the cut animation
            // fails the check in onAnimationEnd and cannot finish twice.
            running = null;
            content.clearAnimation();
            // The cut animation was already heading to the requested state, so it jumps to its end
            // at once.
            if (this.open == open) {
                finish();
                return true;
            }
        }
        if (this.open == open) {
            return false;
        }
        this.open = open;
        updateHandle();
        if (panelListener != null) {
            if (open) {
                panelListener.onPanelOpening(this);
            }
            else {
                panelListener.onPanelClosing(this);
            }
        }
        if (open) {
            // Opening shows the content before it slides in; closing keeps it visible until
            // finish() hides it.
            content.setVisibility(VISIBLE);
        }
        // A duration of 0 or less skips the animation but keeps the same callbacks in the same
        // order.
        if (!animate || duration <= 0) {
            finish();
            return true;
        }

        // Fractions are of the content's own size: opening a bottom panel slides from one content
        // height below to 0, and closing a top panel slides from 0 to one height above.
        float sign = (position == TOP || position == LEFT) ? -1f : 1f;
        float from = open ? sign : 0f;
        float to = open ? 0f : sign;
        Animation animation = isVertical()
                ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                                         Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to)
                : new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
                                         Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(duration);
        animation.setInterpolator(linearFlying ? new LinearInterpolator() : new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An animation replaced by a later setOpen call ends without effect.
                if (animation == running) {
                    running = null;
                    finish();
                }
            }
        });
        running = animation;
        content.startAnimation(animation);
        return true;
    }

    /**
     * A weight of 0 or less leaves the content at its own layout size.
     */
    public void setWeight(float weight) {
        this.weight = weight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (content != null && weight > 0f) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            if (isVertical()) {
                // Set before the superclass measures: an 800 px height spec with weight 0.5 gives
                // a 400 px content height.
                lp.height = (int) (MeasureSpec.getSize(heightMeasureSpec) * weight);
            }
            else {
                lp.width = (int) (MeasureSpec.getSize(widthMeasureSpec) * weight);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void finish() {
        // GONE rather than INVISIBLE, so closed content takes no space in the layout.
        content.setVisibility(open ? VISIBLE : GONE);
        if (panelListener != null) {
            if (open) {
                panelListener.onPanelOpened(this);
            }
            else {
                panelListener.onPanelClosed(this);
            }
        }
    }

    private void updateHandle() {
        Drawable d = open ? openedHandle : closedHandle;
        // A missing drawable leaves the handle's current background.
        if (d != null) {
            handle.setBackgroundDrawable(d);
        }
    }

    private boolean isVertical() {
        return position == TOP || position == BOTTOM;
    }
}
