/*
 * Declares factory methods for Intents built from an action, a data URI or an activity class, so
 * code can get intents through injection instead of constructing them.
 */
package com.telritia.ui.talon.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public interface IIntentProxy {
	public Intent getIntent();

	public Intent getIntent(String action);

	public Intent getIntent(String action, Uri data);

	public Intent getIntent(Class<? extends Activity> activity, Uri data);

	public Intent getIntent(Class<? extends Activity> activity);

	public Intent getIntent(Context context, Class<? extends Activity> activity);
}
