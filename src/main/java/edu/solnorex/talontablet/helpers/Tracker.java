// Plain stand-in for the analytics service (no analytics package is served): it counts activities and logs each call through Ln.
package edu.solnorex.talontablet.helpers;

import com.telritia.services.talon.helpers.IConfig;
import com.telritia.services.talon.helpers.ITracker;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import roboguice.util.Ln;

/**
 * One tracker for the whole app, so the activity count is global. The session starts when the
 * first activity is counted.
 */
@Singleton
public class Tracker implements ITracker {

	/**
	 * Read once from the config in the constructor and put into every log line.
	 */
	private final String account;
	private int activityCount;
	private boolean started;

	@Inject
	public Tracker(IConfig config) {
		this.account = config.getAnalyticsAccount();
	}

	public synchronized void start() {
		started = true;
		Ln.d("Tracker %s: session started", account);
	}

	public synchronized void stop() {
		started = false;
		Ln.d("Tracker %s: session stopped", account);
	}

	public synchronized void incrementActivityCount() {
		// start() runs only on the move from zero with no session already running;
		// decrementActivityCount never calls stop(), so a count back at zero leaves the session
		// started.
		if (activityCount == 0 && !started) {
			start();
		}
		activityCount++;
		Ln.d("Tracker %s: activity count %d", account, activityCount);
	}

	public synchronized void decrementActivityCount() {
		// Extra decrements stop at zero instead of going negative, so the next increment again
		// sees zero.
		if (activityCount > 0) {
			activityCount--;
		}
		Ln.d("Tracker %s: activity count %d", account, activityCount);
	}

	/**
	 * Unlike the counters, the track methods are not synchronized; they read only the final
	 * account field.
	 */
	public void trackPageView(String pageName) {
		Ln.d("Tracker %s: page view %s", account, pageName);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Ln.d("Tracker %s: event %s / %s / %s = %d", account, category, action, label, value);
	}

	public void setCustomVar(int slot, String name, String value, int scope) {
		Ln.d("Tracker %s: custom variable %d %s = %s (scope %d)", account, slot, name, value, scope);
	}
}
