/*
 * Registers the activity with the HockeyApp crash manager under the configured crash reporter id.
 * It reports back through an optional listener once pending crash reports are either sent or not
 * sent.
 */
package edu.solnorex.talontablet.helpers;

import android.app.Activity;

import com.telritia.services.talon.helpers.IConfig;
import com.google.inject.Inject;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

public class CrashReportingHelper {
	@Inject
	private Activity activity;
	
	@Inject
	private IConfig config;
	
	public void register() {
		// With no listener, crash handling still runs but nothing is notified when it finishes.
		this.register(null);
	}
	
	public void register(final ICrashReportingListener listener) {
		CrashManager.register(this.activity, this.config.getCrashReporterId(), new CrashManagerListener() {

			@Override
			public Boolean onCrashesFound() {
				return true;
			}

			@Override
			public void onCrashesSent() {
				// The listener is called the same way on success and on failure, so a caller only
				// learns that reporting finished.
				if (listener != null) {
					listener.onCrashReportCompleted();
				}
			}
			
			@Override
			public void onCrashesNotSent() {
				if (listener != null) {
					listener.onCrashReportCompleted();
				}
			}
		});
	}
}
