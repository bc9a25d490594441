/*
 * Opens a course link in the app whose package is configured in IConfig, or that package's market
 * details page when it has no launch intent. Both paths hand an ACTION_VIEW intent to the injected
 * activity starter and show a short toast if starting fails.
 */
package com.telritia.ui.talon.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.helpers.IConfig;
import com.google.inject.Inject;

public class CanvasStarter {
	@Inject
	protected IIntentProxy intentProxy;
	@Inject
	protected IConfig config;
	private static final long CANVAS_ID_AUWTC = 1720;
	private static final String TAG = CanvasStarter.class.getName();
	private static final boolean mIsDebuggable = true;

	@Inject
	protected IActivityStarter activityStarter;

	public void openCanvas(Course course, Context context) {
		String dest = config.getCanvasPackageName();
		Intent intent = null;
		Intent launch = null;

		// Returns null when the package is not installed or has no launcher activity, which
		// selects the market branch below.
		launch = context.getPackageManager().getLaunchIntentForPackage(dest);

		if(launch != null) {
			StringBuilder url = new StringBuilder();
			url.append("canvas-courses://");
			url.append(config.getCanvasDomainName());
			url.append("/courses/");
			// The course id is appended only when it equals CANVAS_ID_AUWTC; any other course, or
			// null, leaves the URL ending at "/courses/".
			if(course != null && course.getId() == CANVAS_ID_AUWTC) {
				url.append(course.getId());
			}

			Log.v(TAG, "Url to launch canvas: " + url);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url
					.toString()));
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + dest));
			Log.v(TAG,
			"Canvas app not installed, opening Canvas page in Play store.");
		}
		try {
			this.activityStarter.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "Error launching!", Toast.LENGTH_SHORT)
			.show();
		}
	}

}
