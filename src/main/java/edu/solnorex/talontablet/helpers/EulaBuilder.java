/*
 * Shows the end-user licence agreement when the stored accepted version is older than the
 * configured one, and reports the outcome to a caller's Handler. Message 9000 means accepted and
 * 9001 means declined. displayEula must run first, because it stores the caller's handler that
 * eulaHandler later forwards to. Only acceptance writes the configured version to shared
 * preferences, so a decline makes the modal appear again on the next call.
 */
package edu.solnorex.talontablet.helpers;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.telritia.services.talon.helpers.IConfig;
import com.telritia.services.talon.helpers.ISharedPreferencesWrapper;
import com.telritia.ui.talon.helpers.AlertBuilderButton;
import com.telritia.ui.talon.helpers.IAlertBuilder;
import com.google.inject.Inject;

import edu.solnorex.talontablet.R;

import roboguice.inject.InjectResource;
import roboguice.inject.ResourcesProvider;

public class EulaBuilder implements IEulaBuilder{
	public static final String EULA_KEY = "eula"; 
	@Inject 
	IConfig config;
	
	@Inject
	ISharedPreferencesWrapper preferences;
	
	@Inject
	protected IAlertBuilder alertBuilder;
	
	@Inject
	protected ResourcesProvider resourcesProvider;
	
	@InjectResource(R.string.eulaTitle) protected String eulaTitle;
	@InjectResource(R.string.acceptLabel) protected String acceptLabel;
	@InjectResource(R.string.declineLabel) protected String declineLabel;
	
	private Handler handler;
	
	@Override
	public void displayEula(Handler handler){
		this.handler = handler;
		
		// A missing preference reads as 0. With a stored 0 and a configured version of 2, 0 < 2
		// shows the modal. After acceptance 2 is stored, and the next call sends 9000 at once.
		Long currentEulaVersion = preferences.getLong(EULA_KEY, 0L);
		Long requiredEulaVersion = Long.valueOf(config.getEulaVersion());
		if(currentEulaVersion < requiredEulaVersion){
			displayModal();
		} else {
			// 9000: EULA accepted
			handler.sendEmptyMessage(9000);
		}
	}
	
	private String getEulaText() {
		Resources resources = resourcesProvider.get();
		
		return resources.getString(R.string.eula);
	}
	
	private void displayModal() {
		alertBuilder.SetTitle(eulaTitle);
		alertBuilder.SetMessage(getEulaText());
		alertBuilder.SetButtons(new AlertBuilderButton(acceptLabel, eulaHandler, 9000),
				new AlertBuilderButton(declineLabel, eulaHandler, 9001));
		// Pressing back counts as a decline.
		alertBuilder.SetBackAction(eulaHandler, 9001);
		
		alertBuilder.ShowModal();
	}
	
	/**
	 * This Handler is created at field initialisation with the no-argument constructor, so it is
	 * bound to the looper of the thread that builds this object.
	 */
	public Handler eulaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Button messages that arrive before displayEula has set a handler are dropped, as are
            // any codes other than 9000 and 9001.
            if (handler != null) {
                switch (msg.what) {
                    case 9000: // accepted
                    	preferences.putLong(EULA_KEY, (long) config.getEulaVersion());
                        // The version is committed before the caller is notified, so a displayEula
                        // call made in response already sees it as accepted.
                        preferences.commit();
                        handler.sendEmptyMessage(9000);
                        break;
                    case 9001: // declined
                        handler.sendEmptyMessage(9001);
                        break;
                }
            }
        }
    };

}
