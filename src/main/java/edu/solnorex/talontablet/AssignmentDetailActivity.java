/*
 * Full-screen page that shows the HTML body of the "assignment" extra in a WebView, titled with
 * the assignment's parent item title. An empty body shows a no-content label and hides the scroll
 * view instead.
 */
package edu.solnorex.talontablet;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Assignment;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class AssignmentDetailActivity extends FullScreenModalActivity
{	
	@InjectExtra("assignment") protected Assignment assignment;
	@InjectView(R.id.assignmentBody) protected WebView assignmentBody;
	@InjectView(R.id.noContentText) protected TextView noContentText;
	@InjectView(R.id.scrollView) protected ScrollView scrollView;
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.assignment_detail);
	    trackCreate("Assignment");
	    
	    setTitle(this.assignment.getParentItemTitle());
		String body = this.assignment.getAssignment();
    	// Only the exact empty string counts as no content; a whitespace-only body still goes to
    	// the WebView.
    	if (body.equals(""))
    	{
    		noContentText.setVisibility(View.VISIBLE);
    		scrollView.setVisibility(View.GONE);
    	}
    	else
    	{
    		// JavaScript is switched off before the load, so scripts in the body do not run.
    		assignmentBody.getSettings().setJavaScriptEnabled(false);
    		// The body is loaded as utf-8 text/html with an empty base URL and no history URL.
    		assignmentBody.loadDataWithBaseURL("", body, "text/html", "utf-8", null);
    	}
	}
}
