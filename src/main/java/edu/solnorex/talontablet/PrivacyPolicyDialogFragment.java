/*
 * Shows the privacy policy in a dialog. The dialog has no title bar and closes on a touch outside
 * it. It puts the title string resource in its header and loads the bundled privacy.htm raw
 * resource into a WebView once the view exists.
 */
package edu.solnorex.talontablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class PrivacyPolicyDialogFragment extends TrackingDialogFragment {

	@InjectView(R.id.webview) WebView webview;
	@InjectView(R.id.modal_title) TextView modalTitleTextView;
	@InjectResource(R.string.privacyPolicyTitle) String privacyPolicyTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		cancelOnTouchOutside();
		
		return inflater.inflate(R.layout.privacy_dialog, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		this.modalTitleTextView.setText(this.privacyPolicyTitle);
		
		this.webview.loadUrl("file:///android_res/raw/privacy.htm");
		
	}

	/**
	 * Passes the support dialog's name instead of a name of its own, so both dialogs share the
	 * same slot in removePreviousAndShowByName.
	 */
	@Override
	public void removePreviousAndShow() {
		removePreviousAndShowByName(SupportDialogFragment.SUPPORT_FRAGMENT);
	}
}
