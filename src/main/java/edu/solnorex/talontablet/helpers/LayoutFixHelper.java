/*
 * Converts density-independent pixels to whole screen pixels using display metrics from an
 * injected static proxy.
 */
package edu.solnorex.talontablet.helpers;

import android.util.TypedValue;

import com.telritia.ui.talon.helpers.IDisplayMetricsProxy;
import com.google.inject.Inject;

public class LayoutFixHelper {
	
	@Inject
	private static IDisplayMetricsProxy displayMetricsProxy;
	
	public static int dpToPixels(int dp) {
		// applyDimension multiplies dp by the display density, so 10 dp at density 1.5 gives 15 px
		// after rounding.
		return Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, displayMetricsProxy.get()));
	}
	
}
