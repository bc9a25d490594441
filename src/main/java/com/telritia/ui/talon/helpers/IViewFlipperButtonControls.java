/*
 * Declares linking toggle buttons to named ViewFlipper views and selecting a view by name.
 */
package com.telritia.ui.talon.helpers;

import android.widget.ToggleButton;
import android.widget.ViewFlipper;

public interface IViewFlipperButtonControls {
	public boolean setView(String name);

	public void setViewFlipper(ViewFlipper viewFlipper);

	public void addButton(ToggleButton button, String viewFlipperIndexName);
}
