/*
 * Shared base for slide-out trays: it finds a panel and two layout wrappers in the host activity,
 * inflates a subclass's two layouts into them, and chooses from orientation and screen size
 * whether both layouts share one wrapper. loadViews runs lazily on first use and ends by calling
 * setOrientation, which may call the subclass update() before returning. Subclasses implement
 * update() by setting flags and height first, then calling setupViews with their layout ids.
 */
package edu.solnorex.talontablet.trays;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telritia.services.talon.helpers.ITracker;
import com.telritia.ui.talon.helpers.IScreenSizeHelper;
import com.google.inject.Inject;

import edu.solnorex.talontablet.R;
import edu.solnorex.talontablet.helpers.LayoutFixHelper;
import edu.solnorex.talontablet.panel.widget.Panel;

import roboguice.inject.ContextSingleton;
import roboguice.inject.ResourcesProvider;

@ContextSingleton
public abstract class BaseTray {
    /**
     * Compared against both screen dimensions from screenSizeHelper; a device is small if either
     * one is at most 600, so 1024 by 552 counts as small.
     */
    private static final int MINIMUM_HEIGHT_FOR_STATIC_TRAY = 600;

    @Inject
    protected Activity activity;

    @Inject
    protected LayoutInflater inflater;

    protected Panel tray;
    protected LinearLayout staticTrayWrapper;
    protected LinearLayout trayContentWrapper;
    protected LinearLayout staticTrayContent;

    @Inject
    protected ITracker tracker;

    @Inject
    protected IScreenSizeHelper screenSizeHelper;

    @Inject
    protected WindowManager windowManager;

    @Inject
    protected ResourcesProvider resourcesProvider;

    @Inject
    protected ResourcesProvider resources;

    /**
     * Zero means no fixed height; only positive values from setStaticTrayHeight replace it, and
     * the value persists across later setupViews calls.
     */
    private int staticTrayHeight = 0;

    /**
     * Set true by a subclass to get the combined layout and the hidden static wrapper in landscape
     * regardless of screen size.
     */
    protected Boolean isRichTextEditorTray = false;

    public abstract void update();

    /**
     * Inflates both layouts fresh on each call after clearing the wrappers, so views and listeners
     * from an earlier update are discarded; callers must set the height and rich-text flag
     * beforehand.
     */
    protected void setupViews(final int trayContentLayout, final int staticTrayContentLayout) {
        // loadViews assigns staticTrayWrapper before calling setOrientation, so an update()
        // re-entered from there finds it non-null and does not load again.
        if (staticTrayWrapper == null) {
            loadViews();
        }

        if (staticTrayHeight > 0) {
            ViewGroup.LayoutParams lp = staticTrayWrapper.getLayoutParams();
            lp.height = LayoutFixHelper.dpToPixels(staticTrayHeight);

            staticTrayWrapper.setLayoutParams(lp);
        }

        if (staticTrayWrapper != null) {
            staticTrayWrapper.removeAllViews();
        }

        trayContentWrapper.removeAllViews();

        final View staticContent = inflater.inflate(staticTrayContentLayout, null);
        final View trayContent = inflater.inflate(trayContentLayout, null);

        // Combined mode puts the static content at index 0 and the tray content at index 1 of the
        // same wrapper, leaving staticTrayWrapper empty; setOrientation hides that wrapper in
        // exactly the landscape cases that select this branch.
        if (isCombineTrays() || isCombineTraysForRichText()) {
            // 20dp converted to pixels with the display density, e.g. 30px at density 1.5.
            final int paddingValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                                     20, resources.get()
                                                                                  .getDisplayMetrics());

            staticContent.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);

            trayContentWrapper.addView(staticContent, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                       ViewGroup.LayoutParams.WRAP_CONTENT));


            trayContentWrapper.setPadding(0, 0, 0, 0);
            trayContentWrapper.addView(trayContent, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                      ViewGroup.LayoutParams.MATCH_PARENT));
        }
        else {
            staticTrayWrapper.setPadding(0, 0, 0, 0);
            staticTrayWrapper.addView(staticContent, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                       ViewGroup.LayoutParams.MATCH_PARENT));

            trayContentWrapper.setPadding(0, 0, 0, 0);
            trayContentWrapper.addView(trayContent, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                      ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private boolean isCombineTrays() {
        final int orientation = resourcesProvider.get().getConfiguration().orientation;
        return ( ( isSmallScreen() ) && ( orientation == Configuration.ORIENTATION_LANDSCAPE ) );
    }

    private boolean isSmallScreen() {
        return ( ( screenSizeHelper.getHeight() <= MINIMUM_HEIGHT_FOR_STATIC_TRAY ) || ( screenSizeHelper.getWidth() <= MINIMUM_HEIGHT_FOR_STATIC_TRAY ) );
    }

    private boolean isCombineTraysForRichText() {
        final int orientation = resourcesProvider.get().getConfiguration().orientation;
        return ( ( isRichTextEditorTray ) && ( orientation == Configuration.ORIENTATION_LANDSCAPE ) );
    }

    /**
     * Loads the views if needed and records a positive height; zero or negative values keep the
     * previous height. The height takes effect only on the next setupViews call.
     */
    protected void setStaticTrayHeight(int height) {
        if (staticTrayWrapper == null) {
            loadViews();
        }

        if (height > 0) {
            staticTrayHeight = height;
        }
    }

    /**
     * Resolves the wrappers and panel by id, makes an opening panel invalidate itself and the
     * content wrapper, then applies the orientation layout, which needs tray and staticTrayWrapper
     * already set.
     */
    private void loadViews() {
        staticTrayWrapper = (LinearLayout) getView(R.id.staticTray);
        trayContentWrapper = (LinearLayout) getView(R.id.trayContent);

        tray = (Panel) getView(R.id.tray);

        tray.setOnPanelListener(new Panel.OnPanelListener() {
            @Override
            public void onPanelOpened(Panel panel) {
                panel.invalidate();
                if (trayContentWrapper != null) {
                    trayContentWrapper.invalidate();
                }
            }

            @Override
            public void onPanelClosed(Panel panel) { }

            @Override
            public void onPanelClosing(Panel panel) { }

            @Override
            public void onPanelOpening(Panel panel) { }
        });

        setOrientation();
    }

    public void close() {
        if (tray == null) {
            loadViews();
        }

        tray.setOpen(false, false);
    }

    public void setTextViewsText(final int viewId, final String text) {
        final TextView view = (TextView) getView(viewId);
        if (view != null) {
            view.setText(text);
        }
    }

    public void setTextViewsHtml(final int viewId, final String text) {
        final TextView view = (TextView) getView(viewId);
        if (view != null) {
            view.setText(Html.fromHtml(text));
        }
    }

    public View getView(final int id) {
        return activity.findViewById(id);
    }

    public void hideView(final int viewId) {
        final View view = activity.findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void trackClick(final String category, final String action, final String label, final int value) {
        tracker.trackEvent(category, action, label, value);
    }

    public void stopAllTasks() {

    }

    /**
     * Unlike close, it does not load views, so tray must already be set by an earlier setupViews,
     * setStaticTrayHeight or close call.
     */
    public void redraw() {
        tray.setOpen(false, false);
    }
    
    /**
     * Large non-rich trays get weight 0.75 in landscape and 0.5 in portrait; otherwise the tray is
     * rebuilt, the static wrapper is hidden in landscape or shown in portrait, and the weight is
     * 0.9 or 0.7.
     */
    public void setOrientation() {
        if (resourcesProvider.get().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if ((!isSmallScreen()) && (!isRichTextEditorTray)) {
                tray.setWeight(0.75f);
            }
            else {
                // Rebuilding first lets setupViews move the static content into or out of the
                // content wrapper before the static wrapper's visibility changes.
                update();
    
                staticTrayWrapper.setVisibility(View.GONE);
    
                tray.setWeight(0.9f);
            }
        }
        else {
            if ((!isSmallScreen()) && (!isRichTextEditorTray)) {
                tray.setWeight(0.5f);
                
            }
            else {
                update();
                
                staticTrayWrapper.setVisibility(View.VISIBLE);
                
                tray.setWeight(0.7f);
            }
        }
    }
    
}
