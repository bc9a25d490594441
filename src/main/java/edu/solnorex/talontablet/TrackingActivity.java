/*
 * Base activity that injects the tracker, config, session handler, activity starter and task
 * helper shared by the app's screens. It counts itself in the tracker as active between onResume
 * and onPause, forwards page views and click events to the tracker, and stops background tasks
 * only when the activity is really going away.
 */
package edu.solnorex.talontablet;

import android.os.Bundle;

import com.telritia.services.talon.helpers.IConfig;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.services.talon.helpers.ITracker;
import com.telritia.ui.talon.helpers.AsyncTaskHelper;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.google.inject.Inject;

import roboguice.activity.RoboFragmentActivity;

public class TrackingActivity extends RoboFragmentActivity implements ITrackingActivity {

	@Inject
	protected ITracker tracker;

	@Inject
	protected IConfig config;

	@Inject
	protected ISessionHandler sessionHandler;

	@Inject
	protected IActivityStarter activityStarter;

	@Inject
	protected AsyncTaskHelper asyncTaskHelper;

	public void trackCreate(String page) {
		tracker.trackPageView(page);
	}

	public void trackClick(String category, String action, String label,
			int value) {
		tracker.trackEvent(category, action, label, value);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		tracker.incrementActivityCount();
	}

	protected void stopAllTasks() {

		asyncTaskHelper.stopAllTasks();
		
	}
	
	@Override
	public void onDestroy() {
		// isFinishing is false when the activity is destroyed only to be recreated, as after a
		// rotation, so tasks are stopped only on a real finish.
		if(isFinishing())
		{
			stopAllTasks();
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		tracker.decrementActivityCount();
		super.onPause();
	}
}
