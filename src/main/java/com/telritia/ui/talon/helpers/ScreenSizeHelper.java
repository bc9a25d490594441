/*
 * Reports the screen's width, its height and the shorter of the two, in pixels. All values come
 * from a DisplayMetrics fetched once at construction.
 */
package com.telritia.ui.talon.helpers;

import android.util.DisplayMetrics;

import com.google.inject.Inject;

public class ScreenSizeHelper implements IScreenSizeHelper {
    IDisplayMetricsProxy displayMetricsProxy;
    DisplayMetrics displayMetrics;

    @Inject
    public ScreenSizeHelper(IDisplayMetricsProxy displayMetricsProxy){
        displayMetrics = displayMetricsProxy.get();
    }

    @Override
    public int getSmallestDimension(){
        // For a 1080 by 1920 screen this returns 1080. When height and width are equal,
        // widthPixels is returned.
        return displayMetrics.heightPixels < displayMetrics.widthPixels ? displayMetrics.heightPixels : displayMetrics.widthPixels;
    }

    @Override
    public int getWidth() {
        return displayMetrics.widthPixels;
    }

    @Override
    public int getHeight() {
        return displayMetrics.heightPixels;
    }
}
