/*
 * Declares getters for screen height, width and smallest dimension.
 */
package com.telritia.ui.talon.helpers;

public interface IScreenSizeHelper {

	int getHeight();

	int getWidth();

	int getSmallestDimension();

}
