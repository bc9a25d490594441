/*
 * Declares one method returning the display's current DisplayMetrics.
 */
package com.telritia.ui.talon.helpers;

import android.util.DisplayMetrics;

public interface IDisplayMetricsProxy {
	public DisplayMetrics get();

}
