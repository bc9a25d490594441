/*
 * Gives callers display metrics through an injectable interface; each get call fills a new
 * DisplayMetrics from the injected WindowManager's default display.
 */
package com.telritia.ui.talon.helpers;

import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.inject.Inject;

public class DisplayMetricsProxy implements IDisplayMetricsProxy {

	@Inject
	WindowManager windowManager;
	
	
    public DisplayMetricsProxy() { }

        
	@Override
	public DisplayMetrics get() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics;
	}

}
