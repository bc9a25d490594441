/*
 * Contract for an analytics tracker: start and stop, activity counting, page views, events and
 * slotted custom variables.
 */
package com.telritia.services.talon.helpers;

public interface ITracker {
	void start();
	void stop();
	void incrementActivityCount();
	void decrementActivityCount();
	void trackPageView(String pageName);
	void trackEvent(String category, String action, String label, int value);
	void setCustomVar(int slot, String name, String value, int scope);
}
