/*
 * Full-screen page that shows the HTML text of a WeekOverview passed in the launching intent, with
 * the unit name from the same intent as the screen title.
 */
package edu.solnorex.talontablet;

import android.os.Bundle;
import android.webkit.WebView;

import com.telritia.services.talon.contracts.WeekOverview;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class WeekOverviewDetailActivity extends FullScreenModalActivity
{
    @InjectView(R.id.webviewBody) protected WebView weekOverviewBody;
    @InjectExtra("unitName") protected String unitName;
    @InjectExtra("weekOverview") protected WeekOverview weekOverview;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_detail);
        super.trackCreate("Weekly Overview");
        
        setTitle(unitName);
        String content = weekOverview.getText();
        weekOverviewBody.getSettings().setBuiltInZoomControls(true);
        weekOverviewBody.getSettings().setJavaScriptEnabled(true);
        // Zoom and JavaScript are set before the load so they apply to this page; the weekOverview
        // extra must be present, since its text is read directly.
        weekOverviewBody.loadDataWithBaseURL("", content, "text/html", "utf-8", null);
    }
}
