/*
 * Times how long a topic screen stays in view through GATimer. A pause dispatches the elapsed time
 * unless activitySwitchFlag is set, and the next resume starts a new timer only after such a
 * dispatch. The flag is static, so any subclass that sets it before leaving suppresses the
 * dispatch for that one pause.
 */
package edu.solnorex.talontablet;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.google.inject.Inject;

import edu.solnorex.talontablet.helpers.GATimer;

public class TopicTrackingActivity extends ActionBarTrackingActivity {
	
	@Inject
	protected GATimer gaTimer;
	
	protected boolean timeDispatched;
	
	public static boolean activitySwitchFlag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	}
	
	protected void onResume() {
		
		if ( timeDispatched ) {
			
			startTimer();
			Log.i("GA", "GA -- Starting new topic timer");
			
		}
		
		timeDispatched = false;
		
		activitySwitchFlag = false;
		
		super.onResume();
		
	}
	
	protected void onPause() {
		
		if ( !activitySwitchFlag ) {
		
			dispatchTime();
		
		}
		
		activitySwitchFlag = false;
		
		super.onPause();
	
		
	}
	
	public void startTimer() {
			
		gaTimer.startTimer();
		
	}
	
	protected void dispatchTime() {
		
		gaTimer.dispatchTime();
		
		timeDispatched = true;
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    if(keyCode == KeyEvent.KEYCODE_BACK){
	        // Back sets the flag so the pause it causes sends no time.
	        activitySwitchFlag = true;
	    }

	    return super.onKeyDown(keyCode, event);
	}

}
