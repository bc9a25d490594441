/*
 * Renders one grade row inside a gradebook section and drives a detail flyout shared by all
 * sections. Each row shows the title, points over points possible, and the instructor comments.
 * The highlighted row and grade live on the parent GradebookAdapter, so the selection spans every
 * nested grade list. Clicking a row slides the flyout in if hidden and moves the highlight. A
 * second click on the same row clears the highlight and slides the flyout out. The click then
 * fills the flyout from that grade, so parent and flyout_wrapper must be assigned before rows are
 * populated.
 */
package edu.solnorex.talontablet.adapters;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Grade;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;

import edu.solnorex.talontablet.R;

public class GradeAdapter extends TalonBaseAdapter<Grade> {

	/**
	 * Assigned by GradebookAdapter when it creates this adapter; it holds the selection state
	 * shared across sections.
	 */
	protected GradebookAdapter parent;

	protected ImageView feedbackDetailArrow;
	protected TextView feedbackFragment;
	protected LinearLayout instructorFeedbackLayout;
	/**
	 * The click handler casts this panel's children at indexes 1, 2 and 3 to a header TextView, a
	 * grade TextView and a comments WebView, so the panel layout must keep that order.
	 */
	public LinearLayout flyout_wrapper;
	private TranslateAnimation flyoutAnimation;
	private TranslateAnimation flyoutReverseAnimation;

	public GradeAdapter() {
		super(R.layout.grade_row);
		
		// Slides in from 440 pixels to the right back to the resting position over 500 ms at
		// constant speed; the reverse animation below runs the same path outward.
		flyoutAnimation = new TranslateAnimation(360 + 80, 0, 0, 0);
		flyoutAnimation.setDuration(500);
		flyoutAnimation.setInterpolator(new LinearInterpolator());

		flyoutReverseAnimation = new TranslateAnimation(0, 360 + 80, 0, 0);
		flyoutReverseAnimation.setDuration(500);
		flyoutReverseAnimation.setInterpolator(new LinearInterpolator());
	}	

	@Override
	public void populateView(View view, final Grade viewData) {
        setTextViewsText(R.id.gradeTitle, viewData.getTitle());
        setTextViewsText(R.id.gradePoints, pointFormatter(viewData.getPoints()) + "/" + pointFormatter(viewData.getPointsPossible()));
	    
		String commentText = viewData.getComments();
		feedbackFragment = (TextView)view.findViewById(R.id.instructorFeedback);
		if (commentText != null && !commentText.equals("")) {
			// Comments are HTML, so they are rendered through fromHtml rather than shown as raw
			// tags.
			feedbackFragment.setText(Html.fromHtml(commentText));
		} else {
			feedbackFragment.setText("No comments available");
		}
		
		final int color = getContext().getResources().getColor(R.color.highlight);
		final TableLayout currentLayout = (TableLayout)view.findViewById(R.id.grade_row);
		
		// Re-applies the highlight when this row shows the grade whose thread id matches the
		// stored one, and points the parent at this row's view so the next click clears the right
		// view.
		if (parent.getHighlightedRow() != null && parent.getHighlightedGrade().getThreadId() == viewData.getThreadId()) {
			currentLayout.setBackgroundColor(color);
			parent.setHighlightedRow(currentLayout);
		} else {
			currentLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		
		currentLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (flyout_wrapper.getVisibility() != View.VISIBLE) {
					flyout_wrapper.setVisibility(View.VISIBLE);
					flyout_wrapper.bringToFront();
					flyout_wrapper.startAnimation(flyoutAnimation);
				}
				
				// Clear out if any was previously highlighted
				if (parent.getHighlightedRow() != null) {
					parent.getHighlightedRow().setBackgroundColor(Color.TRANSPARENT);
				}
				
				// Toggle selected color
				if (parent.getHighlightedRow() == v) { 
					parent.setHighlightedRow(null);
					parent.setHighlightedGrade(null);
					flyout_wrapper.startAnimation(flyoutReverseAnimation);
					flyout_wrapper.setVisibility(View.GONE);
				} else {
					v.setBackgroundColor(color);
					parent.setHighlightedRow((TableLayout)v);
					parent.setHighlightedGrade(viewData);
				}

				// The flyout contents are written even on deselect, so the hidden panel still
				// holds this grade's details.
				TextView header = (TextView)(flyout_wrapper.getChildAt(1));
				header.setText(viewData.getParentItemTitle() + " | " + viewData.getTitle());

				TextView grade = (TextView)(flyout_wrapper.getChildAt(2));
				grade.setText("Grade: " + pointFormatter(viewData.getPoints()) + "/" + pointFormatter(viewData.getPointsPossible()));
				
				String commentText = viewData.getComments();
				WebView comments = (WebView)(flyout_wrapper.getChildAt(3));
				
				if (commentText != null && !commentText.equals("")) {
					// A null base URL with about:blank as the history URL loads the comment HTML
					// string directly into the WebView.
					comments.loadDataWithBaseURL(null, commentText, "text/html", "utf-8", "about:blank");
				} else {
					comments.loadDataWithBaseURL(null, "No comments available", "text/html", "utf-8", "about:blank");
				}
			}
		});
	}

    public String pointFormatter(Double num) {
    	if (num == null) {
    		return "--";
    	}
    	
    	// Whole numbers drop the decimal: 10.0 gives "10", while 9.5 gives "9.5"; a null value
    	// shows "--".
    	if ((num - num.intValue()) == 0) {
    		return String.valueOf(num.intValue());
    	} else {
    		return num.toString();
    	}
    }
}
