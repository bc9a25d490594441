/*
 * Builds Intents for injection. Each call returns a new Intent, and the class-based overloads set
 * an explicit component instead of an action.
 */
package com.telritia.ui.talon.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.inject.Singleton;

/**
 * This class facilitates the implementation of dependency injection of intents.
 */
@Singleton
public class IntentProxy implements IIntentProxy {

	public IntentProxy() {
	}

	public Intent getIntent() {
		return new Intent();
	}

	public Intent getIntent(String action) {
		return new Intent(action);
	}

	public Intent getIntent(String action, Uri data) {
		return new Intent(action, data);
	}

	public Intent getIntent(Class<? extends Activity> activity, Uri data) {
		// The component package comes from the class's Java package: for
		// com.telritia.ui.talon.Home this gives "com.telritia.ui.talon" with class name
		// "com.telritia.ui.talon.Home".
		String packagePath = activity.getPackage().getName();
		String activityPath = activity.getName();
		Intent intent = new Intent();
		intent.setClassName(packagePath, activityPath);
		intent.setData(data);
		return intent;
	}

	public Intent getIntent(Class<? extends Activity> activity) {
		String packagePath = activity.getPackage().getName();
		String activityPath = activity.getName();
		Intent intent = new Intent();
		intent.setClassName(packagePath, activityPath);
		return intent;
	}

	@Override
	public Intent getIntent(Context packageContext,
			Class<? extends Activity> activity) {
		String activityPath = activity.getName();
		Intent intent = new Intent();
		// Here the component package is the context's own package name, with the class's full name
		// as the class.
		intent.setClassName(packageContext, activityPath);
		return intent;
	}
}
