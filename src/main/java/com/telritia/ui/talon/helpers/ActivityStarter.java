package com.telritia.ui.talon.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helper class for starting activities.  Include an instance of this class in any
 * classes that need to spawn new activities.
 */
public class ActivityStarter implements IActivityStarter {

	/**
	 * Extras queued by putExtra, copied onto the next launched intent and then cleared. In
	 * startActivity() a null value removes that extra from the intent instead of adding it.
	 */
	private HashMap<String, Serializable> extras = new HashMap<String, Serializable>();
	private Intent intent;
	@Inject
	protected IIntentProxy intentProxy;
	/**
	 * Flags for the next startActivity() call only. They are reset to 0 after each launch and are
	 * not applied by startActivityForResult.
	 */
	private int flags = 0;
	private Activity context;

	/**
	 * Constructor injects the current context to this instance.
	 * @param context (Injected)
	 */
	@Inject
	public ActivityStarter(Provider<Activity> context) {
		// The activity is resolved once, at construction, and every launch from this instance goes
		// through it.
		this.context = context.get();
	}

	/**
	 * Adds data to the next intent that will be launched with this starter.
	 */
	public void putExtra(String name, Serializable value) {
		this.extras.put(name, value);
	}

	/**
	 * Sets any flags to the next intent that will be launched with this starter
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Starts a new activity based on a class.
	 */
	public void startActivity(Class<? extends Activity> activity) {
		this.intent = this.intentProxy.getIntent(activity);

		this.startActivity();
	}

	/**
	 * Starts a new activity based on a class.
	 */
	public void startActivity(Class<? extends Activity> activity, Uri data) {
		this.intent = this.intentProxy.getIntent(activity, data);

		this.startActivity();
	}

	/**
	 * Starts a new activity based on an action.
	 */
	public void startActivity(String activity, Uri data) {
		this.intent = this.intentProxy.getIntent(activity, data);

		this.startActivity();
	}

	/**
	 * Starts a new activity based on an action.
	 */
	public void startActivity(String activity) {
		this.intent = this.intentProxy.getIntent(activity);

		this.startActivity();
	}

	/**
	 * Starts a new activity based on a intent.
	 */
	public void startActivity(Intent intent) {
		this.intent = intent;

		this.startActivity();
	}

	/**
	 * Starts an activity.  Adds data and flags to the intent before it starts it.
	 * Throws the exception so that the calling method can handle it.
	 */
	public void startActivity() throws ActivityNotFoundException {
		// With no intent set, nothing launches and queued extras and flags are kept for a later
		// call.
		if (this.intent != null) {
			@SuppressWarnings("rawtypes")
			Iterator it = this.extras.entrySet().iterator();
			while (it.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry pairs = (Map.Entry)it.next();
				if (pairs.getValue() == null) {
					this.intent.removeExtra((String) pairs.getKey());
				} else {
					this.intent.putExtra((String) pairs.getKey(), (Serializable)pairs.getValue());
				}
			}
			this.extras.clear();

			// setFlags replaces any flags already on the intent rather than adding to them.
			this.intent.setFlags(this.flags);
			this.flags = 0;
			this.context.startActivity(this.intent);
		}
	}

	/**
	 * Starts an activity for result, expecting to get a result back.  Once completed the
	 * currently active activity's onActivityResult() will be called.
	 */
	public void startActivityForResult(Intent intent) {
		this.intent = intent;

		// Uses request code 0 in onActivityResult.
		this.startActivityForResult(0);
	}

	/**
	 * Starts an activity for result, expecting to get a result back.  Once completed the
	 * currently active activity's onActivityResult() will be called.
	 */
	public void startActivityForResult(Intent intent, int requestCode) {
		this.intent = intent;

		this.startActivityForResult(requestCode);
	}

	/**
	 * Starts an activity for result, expecting to get a result back.  Once completed the
	 * currently active activity's onActivityResult() will be called.
	 */
	public void startActivityForResult(int requestCode) throws ActivityNotFoundException {
		if (this.intent != null) {
			@SuppressWarnings("rawtypes")
			Iterator it = this.extras.entrySet().iterator();
			while (it.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry pairs = (Map.Entry)it.next();
				// Unlike startActivity(), null values are passed to putExtra here, not removed.
				this.intent.putExtra((String) pairs.getKey(), (Serializable)pairs.getValue());
			}
			this.extras.clear();

			this.context.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Starts the activity for the given intent after a short delay.
	 */
	public void startActivityWithDelay(Intent intent) {
		this.intent = intent;
		// new Handler() binds to the calling thread's Looper, so this must be called from a looper
		// thread. Extras or flags set within the 200 ms are still applied, and exceptions from the
		// launch do not reach this caller.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity();
			}

		}, 200);
	}
}
