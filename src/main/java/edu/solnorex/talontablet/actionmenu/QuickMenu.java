/*
 * Popup list of action items anchored to a view. The root layout holds a tracks container that
 * gets one inflated action_item row per addActionItem call, and a scroller that is shortened when
 * the list won't fit. show measures the root, places it beside the anchor by comparing the free
 * screen space, and opens the window there. A tap on a row reports that row's index to the
 * listener and dismisses the popup.
 */
package edu.solnorex.talontablet.actionmenu;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import edu.solnorex.talontablet.R;

public class QuickMenu extends PopupMenu
{
    /**
     * Choices for setAnimStyle; setAnimationStyle acts only on ANIM_REFLECT, and with any other
     * value the window's animation is left as it was.
     */
    public final static int ANIM_GROW_FROM_LEFT = 1;
    public final static int ANIM_GROW_FROM_RIGHT = 2;
    public final static int ANIM_GROW_FROM_CENTER = 3;
    public final static int ANIM_REFLECT = 4;
    public final static int ANIM_AUTO = 5;

    private View mRootView;
    private LayoutInflater inflater;
    private ViewGroup mTrack;
    private ScrollView mScroller;
    private OnActionItemClickListener mListener;
    private int animStyle;
    /**
     * Index the next added row will get, both as its slot in mTrack and as the number it reports
     * on click.
     */
    private int mChildPos;

    public QuickMenu(Context context) 
    {
        super(context);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setRootViewId(R.layout.popup_menu);

        animStyle = ANIM_AUTO;
        mChildPos = 0;
    }

    /**
     * Set root view.
     * 
     * @param id Layout resource id
     */
    public void setRootViewId(int id) 
    {
        // The layout must contain views with ids tracks and scroller, since addActionItem and show
        // use them.
        mRootView	    = (ViewGroup) inflater.inflate(id, null);
        mTrack 			= (ViewGroup) mRootView.findViewById(R.id.tracks);
        mScroller 		= (ScrollView) mRootView.findViewById(R.id.scroller);

        setContentView(mRootView);
    }

    public void setAnimStyle(int animStyle) 
    {
        this.animStyle = animStyle;
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) 
    {
        mListener = listener;
    }

    public void addActionItem(ActionItem actionItem) 
    {
        String title = actionItem.getTitle();
        Drawable icon = actionItem.getIcon();

        View container = inflater.inflate(R.layout.action_item, null);

        ImageView img 	= (ImageView) container.findViewById(R.id.iv_icon);
        TextView text 	= (TextView) container.findViewById(R.id.tv_title);

        text.setTypeface(actionItem.getTypeFace());
        
        if (icon != null) 
        {
            img.setImageDrawable(icon);
        } 
        else 
        {
            img.setVisibility(View.GONE);
        }

        if (title != null) 
        {
            text.setText(title);
        } 
        else 
        {
            text.setVisibility(View.GONE);
        }

        // Copied into a final local so each row keeps its own index: the first row added reports
        // 0, the next 1, and so on.
        final int pos =  mChildPos;

        container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
                if (mListener != null) 
                {
                    mListener.onItemClick(pos);
                }

                dismiss();
            }
        });

        container.setFocusable(true);
        container.setClickable(true);

        mTrack.addView(container, mChildPos);
        mChildPos++;
    }

    public void show (View anchor) 
    {
        preShow();

        int xPos, yPos;

        int[] location 		= new int[2];

        anchor.getLocationOnScreen(location);

        Rect anchorRect 	= new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight 		= mRootView.getMeasuredHeight();
        int rootWidth 		= mRootView.getMeasuredWidth();

        int screenWidth 	= mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight 	= mWindowManager.getDefaultDisplay().getHeight();

        //automatically get X coord of popup (top left)
        if ((anchorRect.left + rootWidth) > screenWidth) 
        {
            // Too little room on the right, so the popup's right edge is lined up with the
            // anchor's: anchor left 900, width 100, popup 300, screen 1000 gives 900 + 300 > 1000,
            // so x = 900 - 200 = 700.
            xPos = anchorRect.left - (rootWidth-anchor.getWidth());
        } 
        else 
        {
            if (anchor.getWidth() > rootWidth) 
            {
                // An anchor wider than the popup gets it centred: anchor left 100, width 400,
                // popup 200 gives x = 300 - 100 = 200.
                xPos = anchorRect.centerX() - (rootWidth/2);
            } 
            else 
            {
                xPos = anchorRect.left;
            }
        }

        int dyTop		= anchorRect.top;
        int dyBottom	= screenHeight - anchorRect.bottom;

        // The popup goes on whichever side of the anchor has more space; a tie puts it below.
        boolean onTop	= dyTop > dyBottom;

        if (onTop) 
        {
            if (rootHeight > dyTop) 
            {
                // Too tall for the space above, so it is pinned near the top and the scroller is
                // cut to the space above minus the anchor height.
                yPos = 15;
                ViewGroup.LayoutParams scrollerParams = mScroller.getLayoutParams();
                scrollerParams.height = dyTop - anchor.getHeight();
            } 
            else 
            {
                // It fits above, so its bottom edge meets the anchor's top: screen 800, anchor 500
                // to 550, popup 300 gives dyTop 500 over dyBottom 250, so y = 200.
                yPos = anchorRect.top - rootHeight;
            }
        } 
        else 
        {
            yPos = anchorRect.bottom;

            if (rootHeight > dyBottom) 
            {
                // Below the anchor, a popup taller than the remaining space has its scroller cut
                // to that space.
                ViewGroup.LayoutParams scrollerParams = mScroller.getLayoutParams();
                scrollerParams.height = dyBottom;
            }
        }

        setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) 
    {
        switch (animStyle) 
        {
        case ANIM_REFLECT:
            mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
            break;
        }
    }
    
    public interface OnActionItemClickListener 
    {
        public abstract void onItemClick(int pos);
    }
}
