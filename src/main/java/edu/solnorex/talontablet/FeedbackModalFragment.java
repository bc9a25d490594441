/*
 * Shows a dialog without a title bar that displays a title, a title label, a grade label and
 * instructor feedback rendered from HTML. The four setters only store strings, and onCreateView
 * reads them once when the view is built. So callers must set them before the dialog is shown.
 * removePreviousAndShow shows the dialog under a fixed tag.
 */
package edu.solnorex.talontablet;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telritia.ui.talon.errors.ResetPasswordErrorHandler;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IAlertBuilder;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

/**
 *
 * Fragment which generates the feedback modal *
 *
 */
public class FeedbackModalFragment extends TrackingDialogFragment {
	
	@Inject
	protected IAlertBuilder alertBuilder;
	@Inject
	protected IActivityStarter activityStarter;
	@Inject
	protected IProgressDialogBuilder progressDialogBuilder;
	@Inject
	protected ResetPasswordErrorHandler resetPasswordErrorHandler;
	private String title;
    private String titleLabel;
    private String feedback;
	private String grade;
	/**
	 * Tag passed to removePreviousAndShowByName to identify this dialog when it is shown.
	 */
	static final String FEEDBACK_MODAL_FRAGMENT = "FeedbackModalFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		cancelOnTouchOutside();
		View view = inflater.inflate(R.layout.feedback_modal, container, false);
		TextView titleTextView = (TextView) view.findViewById(R.id.modal_title);
        TextView titleLabelTextView = (TextView) view.findViewById(R.id.titleLabel);
        TextView gradeLabelTextView = (TextView) view.findViewById(R.id.gradeLabel);
        TextView feedbackTextView = (TextView) view.findViewById(R.id.instructorFeedbackText);
        // The fields are copied into the views only here, so a setter called after the view exists
        // does not change what is on screen.
        titleTextView.setText(this.title);
        titleLabelTextView.setText(this.titleLabel);
        gradeLabelTextView.setText(this.grade);
        // Feedback is parsed as HTML, so markup such as bold or line-break tags shows as styled
        // text rather than raw tags.
        feedbackTextView.setText(Html.fromHtml(this.feedback));
		return view;
	}

	
	@Override
	public void removePreviousAndShow() {
		// Delegates to the superclass with this class's tag so that any earlier instance shown
		// under the same name can be found.
		removePreviousAndShowByName(FEEDBACK_MODAL_FRAGMENT);
	}

	/*
	 * Setters
	 */

	public void setTitle(String title) {
		this.title = title;
	}
	public void setTitleLabel(String titleLabel) {
		this.titleLabel = titleLabel;
	}
    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }
	public void setGradeLabel(String grade) {
		this.grade = grade;
	}
}
