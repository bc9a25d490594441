/*
 * Base dialog fragment that forwards page views and click events to the tracker and counts itself
 * as active between onStart and onStop. Subclasses override removePreviousAndShow, which throws
 * here, to call removePreviousAndShowByName with their tag, so only one fragment with that tag is
 * shown at a time.
 */
package edu.solnorex.talontablet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.telritia.services.talon.helpers.ITracker;
import com.google.inject.Inject;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.FragmentManagerProvider;

public class TrackingDialogFragment extends RoboDialogFragment {

	@Inject
	protected ITracker tracker;
	
	@Inject
	protected FragmentManagerProvider fragmentManagerProvider;
	
	public void trackClick(String category, String action, String label,
			int value) {
		tracker.trackEvent(category, action, label, value);
	}
	
	public void trackCreate(String page) {
		tracker.trackPageView(page);
	}
	
	public void removePreviousAndShow() {
	
		throw new UnsupportedOperationException();

	}
	
	protected void removePreviousAndShowByName(String name) {
		
		// The old fragment is removed and the new one added in one transaction placed on the back
		// stack, so Back returns to the prior state.
		FragmentTransaction ft = fragmentManagerProvider.get().beginTransaction();
		
		Fragment prev = fragmentManagerProvider.get().findFragmentByTag(name);
		
		if ( prev != null) {
			
			ft.remove(prev);
			
		}
		
		ft.addToBackStack(null);
		
		show(ft, name);
		
	}
	
	public void cancelOnTouchOutside() {
		
		// Needs the dialog to exist already, as it does when a subclass calls this from
		// onCreateView.
		getDialog().setCanceledOnTouchOutside(true);
		
	}

	@Override
	public void onStart() {
		super.onStart();
		tracker.incrementActivityCount();
	}

	@Override
	public void onStop() {
		tracker.decrementActivityCount();
		super.onStop();
	}
	
}
