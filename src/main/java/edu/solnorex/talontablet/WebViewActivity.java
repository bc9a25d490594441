/*
 * Shows a web page from the "url" extra in a WebView, with a title bar taken from the "title"
 * extra. A loader appears in onCreate and is hidden when a page finishes or an error arrives. An
 * error also opens an alert whose Cancel button posts a message to errorHandler, which finishes
 * the activity. Links open inside the same WebView.
 */
package edu.solnorex.talontablet;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telritia.ui.talon.helpers.AlertBuilderButton;
import com.telritia.ui.talon.helpers.IAlertBuilder;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class WebViewActivity extends TrackingActivity {

	private static final int WEBVIEW_CANCEL_MESSAGE_ID = 0;
	
	@InjectView(R.id.webview)
	protected WebView webView;

	@InjectView(R.id.titleLabel)
	protected TextView titleLabel;

	@InjectExtra("title")
	protected String titleString;

	@InjectExtra("url")
	protected String url;
	
	/**
	 * Optional extra; when it is absent the default false stays. It is a Boolean, so it is checked
	 * for null before being unboxed below.
	 */
	@InjectExtra(optional=true,value="zoomOut")
	protected Boolean startZoomedOut = false;

	@InjectResource(R.string.webExceptionMessage)
	protected String webErrorMessage;

	@InjectResource(R.string.genericErrorTitle)
	protected String webErrorTitle;

	@Inject
	protected IAlertBuilder alertBuilder;

	@Inject
	protected IProgressDialogBuilder progressBuilder;

	final Activity activity = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.web);

		progressBuilder.loadershow();

		if (titleString != null) {
			titleLabel.setText(titleString);
		}

		webView.clearCache(true);

		webView.getSettings().setJavaScriptEnabled(true); // turn on javascript

		//setup zoom controls if this object enables it
		if(startZoomedOut != null && startZoomedOut)
		{
			// An initial scale of 1 percent together with the wide viewport starts the page at its
			// most zoomed-out size, and the zoom controls let the user enlarge it.
			webView.setInitialScale(1);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setUseWideViewPort(true);
		}
		
		
		
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				progressBuilder.loaderhide();

				alertBuilder.SetTitle(webErrorTitle);
				alertBuilder.SetMessage(webErrorMessage);
				alertBuilder.SetButton(new AlertBuilderButton("Cancel",
						errorHandler, WEBVIEW_CANCEL_MESSAGE_ID));
				alertBuilder.ShowModal();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBuilder.loaderhide();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every link here and returning true keeps navigation inside this WebView,
				// and the loader is not shown again for these loads.
				view.loadUrl(url);
				return true;
			}
		});
		
		webView.loadUrl(this.url);
	        
	}

	public Handler errorHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only the Cancel code from the error alert closes the screen.
			if (msg.what == WEBVIEW_CANCEL_MESSAGE_ID) { // 0
				finish();
			}
		}
	};

}
