/*
 * Wraps a PopupWindow built in the constructor. setContentView stores the view and hands it to the
 * window, and preShow checks that a view exists, then configures size, touch and focus. dismiss
 * and the dismiss listener pass straight to the window. Subclasses use the window and the
 * WindowManager fetched at construction.
 */
package edu.solnorex.talontablet.actionmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base for popups shown in a PopupWindow. Subclasses set the content view, then call preShow()
 * before showing the window.
 */
public class PopupMenu
{
    protected PopupWindow mWindow;
    protected WindowManager mWindowManager;
    private View mContentView;

    public PopupMenu(Context context) 
    {
        mWindow = new PopupWindow(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The window needs a background for a touch outside it to dismiss it.
     */
    protected void preShow() 
    {
        // Without a content view, preShow throws IllegalStateException before touching the window.
        if (mContentView == null) 
        {
            throw new IllegalStateException("setContentView must be called before showing the popup");
        }

        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // WRAP_CONTENT sizes the window to its content's measured size.
        mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mWindow.setTouchable(true);
        // Being focusable lets the window take key events, so Back closes it.
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setContentView(mContentView);
    }

    public void setContentView(View root) 
    {
        mContentView = root;
        mWindow.setContentView(root);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) 
    {
        mWindow.setOnDismissListener(listener);
    }

    public void dismiss() 
    {
        mWindow.dismiss();
    }
}
