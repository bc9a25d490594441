/*
 * Declares ways to launch activities from a class, an action or a ready Intent, optionally for a
 * result or after a delay. In ActivityStarter, putExtra and setFlags apply to the next launch
 * only, and the no-Intent startActivity and startActivityForResult(int) launch whichever intent
 * was set last.
 */
package com.telritia.ui.talon.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

public interface IActivityStarter {
	public void putExtra(String name, Serializable value);

	public void setFlags(int flags);

	public void startActivity(Class<? extends Activity> activity);

	public void startActivity(Class<? extends Activity> activity, Uri data);

	public void startActivity(String activity, Uri data);

	public void startActivity(String activity);

	public void startActivity(Intent intent);

	public void startActivity() throws android.content.ActivityNotFoundException;

	public void startActivityForResult(Intent intent);

	public void startActivityForResult(Intent intent, int requestCode);

	public void startActivityForResult(int requestCode) throws android.content.ActivityNotFoundException;

	public void startActivityWithDelay(Intent intent);
}
