/*
 * Shows one instructor guidance item in a full-screen modal. The title is the guidance's parent
 * item title, and the body is HTML loaded into a WebView with JavaScript enabled. It needs the
 * "instructorGuidance" intent extra.
 */
package edu.solnorex.talontablet;

import android.os.Bundle;
import android.webkit.WebView;

import com.telritia.services.talon.contracts.InstructorGuidance;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Displays the details of an InstructorGuidance.
 */
public class InstructorGuidanceDetailActivity extends FullScreenModalActivity {
	@InjectView(R.id.webviewBody)
	protected WebView instructorGuidanceBody;

	@InjectExtra("instructorGuidance")
	protected InstructorGuidance instructorGuidance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Goes through FullScreenModalActivity.setContentView, which makes the header close the
		// screen; setTitle must come after it because it looks up the title view in this layout.
		setContentView(R.layout.webview_detail);
        trackCreate("Instructor Guidance");
		this.setTitle(instructorGuidance.getParentItemTitle());
		String body = instructorGuidance.getInstructorGuidance();
		instructorGuidanceBody.getSettings().setJavaScriptEnabled(true);
		// With an empty base URL, relative links in the guidance HTML have nothing to resolve
		// against.
		instructorGuidanceBody.loadDataWithBaseURL("", body, "text/html", "utf-8", null);
	}
}
