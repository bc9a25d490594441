/*
 * Full-screen form for writing a course announcement. Submit checks that the subject and the
 * rich-text body are both non-empty, then asks for confirmation. The dialog's Send button posts to
 * the handler, which builds an AnnouncementRequest and posts it through NewAnnouncementSaveTask on
 * a background thread while a loader is shown. Tapping the header closes the form at once, while
 * the back button asks first.
 */
package edu.solnorex.talontablet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telritia.services.talon.contracts.AnnouncementRequest;
import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.serviceclients.IAnnouncementsClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.helpers.AlertBuilderButton;
import com.telritia.ui.talon.helpers.IAlertBuilder;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

import edu.solnorex.talontablet.editor.RichEditText;
import edu.solnorex.talontablet.helpers.TalonTabletErrorHandler;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class AnnouncementCreateActivity extends TrackingActivity {

    @InjectView(R.id.newAnnouncementsSubject) protected EditText newAnnouncementsSubject;

    /**
     * The announcement is sent for this course's LMS id, so the extra must be present.
     */
    @InjectExtra("course") protected Course course;

    @InjectView(R.id.newAnnouncementsBody) protected RichEditText newAnnouncementsBody;

    @InjectView(R.id.newAnnouncementsSubmit) protected Button newAnnouncementsSubmit;

    @InjectView(R.id.fullscreen_modal_title) protected TextView title;
    @InjectView(R.id.fullscreen_modal_header) protected LinearLayout header;

    @Inject protected IAlertBuilder alertBuilder;

    @Inject
    protected IProgressDialogBuilder progressDialogBuilder;

    @Inject protected IAnnouncementsClient announcementsClient;

    @Inject protected TalonTabletErrorHandler errorHandler;

    /**
     * Ids sent by the confirmation buttons; only the send id is handled, so Cancel just closes the
     * dialog.
     */
    private static final int ANNOUNCEMENT_SEND_MESSAGE_ID = 1;
    private static final int ANNOUNCEMENT_SEND_CANCEL_ID = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcement_new);
        title.setText("Create New Announcement");
        // Closes the form immediately with no prompt, unlike onBackPressed.
        header.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                AnnouncementCreateActivity.this.finish();
            }
        });

        newAnnouncementsSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each field needs at least one character; whitespace alone passes this check.
                if (newAnnouncementsSubject.getText().toString().length() > 0 && newAnnouncementsBody.getEditor().getText().toString().length() > 0){

                    newAnnouncementsBody.getEditor().selectAll();
                    // Collapses the select-all into a cursor just before the last character; the
                    // body is known to be non-empty here, so length()-1 is at least 0.
                    newAnnouncementsBody.getEditor().setSelection(newAnnouncementsBody.getEditor().length()-1);

                    alertBuilder.SetTitle("Confirm Announcement");
                    alertBuilder.SetMessage("Are you sure you want to create this Announcement?");
                    AlertBuilderButton lbuttonLeft = new AlertBuilderButton("Send", handler, ANNOUNCEMENT_SEND_MESSAGE_ID);
                    AlertBuilderButton lbuttonRight = new AlertBuilderButton("Cancel", handler, ANNOUNCEMENT_SEND_CANCEL_ID);
                    alertBuilder.SetButtons(lbuttonLeft,lbuttonRight);
                    alertBuilder.ShowModal();
                } else {
                    alertBuilder.SetTitle("You Missed Something");
                    alertBuilder.SetMessage("You must fill in all the fields, double check and try again.");
                    alertBuilder.ShowModal();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the cursor in the subject field each time the form is shown.
        newAnnouncementsSubject.requestFocus();
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so the form closes only through Yes; No just
        // dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle("Are you sure you want to leave?")
                .setMessage("Your announcement will not be saved.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AnnouncementCreateActivity.this.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Posts the request off the main thread and shows a loader until the response arrives.
     */
    final class NewAnnouncementSaveTask extends AsyncTask<AnnouncementRequest, Void, ServiceResponse<?>> {

        @Override
        protected void onPreExecute() {
            progressDialogBuilder.loadershow();
        };

        @Override
        protected ServiceResponse<?> doInBackground(AnnouncementRequest... requests) {

            // Only the first request is sent; the handler always passes exactly one.
            return announcementsClient.Post(requests[0]);
        }

        @Override
        protected void onPostExecute(ServiceResponse<?> result) {
            progressDialogBuilder.loaderhide();
            // The form closes only once the announcement was accepted. On a failure the error is
            // shown and the draft stays open.
            if (result.isError()) {
                errorHandler.handleResponse(result);
            } else {
                finish();
            }
        }

    }

    public Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what) {
                case ANNOUNCEMENT_SEND_MESSAGE_ID:
                    // Fields are read when Send is tapped, not when Submit was pressed, so edits
                    // made in between are included.
                    AnnouncementRequest announcementRequest = new AnnouncementRequest();
                    announcementRequest.setCourseId(course.getLmsId());
                    announcementRequest.setTitle(newAnnouncementsSubject.getText().toString());

                    // The body is sent as cleaned HTML from the rich editor rather than its raw
                    // text.
                    announcementRequest.setBody(newAnnouncementsBody.getCleanHtml());

                    NewAnnouncementSaveTask newAnnouncementSaveTask = new NewAnnouncementSaveTask();
                    newAnnouncementSaveTask.execute(announcementRequest);
                    break;
            }

        }
    };

}
