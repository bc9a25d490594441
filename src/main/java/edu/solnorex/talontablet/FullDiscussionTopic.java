/*
 * Shows a discussion topic's full HTML description in a WebView. The text comes from the
 * FULL_DISCUSSION_TOPIC intent extra, and the WebView is injected once setContentView has run.
 */
package edu.solnorex.talontablet;

import android.os.Bundle;
import android.webkit.WebView;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class FullDiscussionTopic extends RoboActivity {

	@InjectView(R.id.discussionWebView)
	WebView webView;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.discussion_full_webview);
		Bundle extras = getIntent().getExtras();
		String discussionTopic_description = extras.getString("FULL_DISCUSSION_TOPIC");
		// With a null base URL the page loads as about:blank, so relative links or images in the
		// description have nothing to resolve against.
		webView.loadDataWithBaseURL(null, discussionTopic_description, "text/html", "utf-8", null);
	}
}
