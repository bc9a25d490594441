/*
 * Lets the user write a reply to a discussion topic and post it. onCreate fills the reply tray
 * from the topic, course and unit extras, looks up the discussion model by topic id and wires both
 * submit buttons, only one of which is visible depending on orientation. A valid submit opens a
 * confirm alert whose Send button posts a message to handler. The handler builds a PostRequest
 * from the cleaned HTML body plus the user's signature and runs NewTopicReplySaveTask. On success
 * the task returns RESULT_OK to the caller and finishes, and on failure it alerts and leaves the
 * form intact.
 */
package edu.solnorex.talontablet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.CourseHierarchyUnit;
import com.telritia.services.talon.contracts.Post;
import com.telritia.services.talon.contracts.PostRequest;
import com.telritia.services.talon.contracts.Topic;
import com.telritia.services.talon.helpers.DiscussionModelShortcut;
import com.telritia.services.talon.helpers.IDiscussionModelShortcut;
import com.telritia.services.talon.helpers.SignatureHelper;
import com.telritia.services.talon.serviceclients.IAllPostsClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.helpers.AlertBuilderButton;
import com.telritia.ui.talon.helpers.IAlertBuilder;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

import edu.solnorex.talontablet.editor.RichEditText;
import edu.solnorex.talontablet.trays.ReplyTray;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class TopicReplyActivity extends TopicTrackingActivity {
	@Inject
	protected ReplyTray replyTray;
	
	@InjectView(R.id.topicReplySubject)
	protected EditText topicReplySubject;
	
	@InjectView(R.id.topicReplySubmit1)
	protected Button topicReplySubmit1;
	
	@InjectView(R.id.topicReplySubmit2)
	protected Button topicReplySubmit2;
	
	@InjectView(R.id.topicReplyBody)
	protected RichEditText topicReplyBody;
	
	@InjectExtra("course")
	protected Course course;
	
	@InjectExtra("topic")
	protected Topic topic;
	
	@InjectExtra("unit")
	protected CourseHierarchyUnit unit;
	
	@Inject
	protected IAllPostsClient allPostsClient;
	
	@Inject
	protected IProgressDialogBuilder progressDialogBuilder;

	@Inject
	protected IAlertBuilder alertBuilder;
	
	/**
	 * Set once in onCreate from the topic id; the save task reads the course LMS id, thread id and
	 * topic id from it, so it must be set before any send.
	 */
	private DiscussionModelShortcut.DiscussionCollection discussionCollection;
	
	@Inject
	protected IDiscussionModelShortcut discussionModelShortcut;
	
	@InjectResource(R.string.signature_name)
	String nameFormat;
	
	@InjectResource(R.string.signature_title)
	String titleFormat;
	
	@InjectResource(R.string.signature_email)
	String emailFormat;
	
	@Inject
	protected SignatureHelper signatureHelper;
	
	/**
	 * Message codes the confirm alert's buttons post to handler; only the Send code is acted on.
	 */
	private static final int TOPIC_REPLY_SEND_MESSAGE_ID = 1;
	private static final int TOPIC_REPLY_SEND_CANCEL_ID = 2;
	/**
	 * Value put in the "activityReturned" extra of the result intent when the server returns at
	 * least one post.
	 */
	public static final int TOPIC_REPLY_RETURNED = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_reply);
		
		
		replyTray.setBody(topic.getBody());
		replyTray.setTitle(topic.getTitle());
		replyTray.setCourseCode(course.getCode());
		replyTray.setWeekTitle(unit.getName());
		replyTray.setTopicThreadTitle(topic.getThreadTitle());
		setTray(replyTray);

		// Runs after setContentView so both submit buttons are injected views; it runs again on
		// every configuration change.
		setupOrientation();

		discussionCollection = discussionModelShortcut.getDiscussionModelByTopicId(topic.getId());
		
		
		topicReplySubmit1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Both the subject and the editor body must hold at least one character; otherwise
				// the user gets an alert and nothing is sent.
				if ( topicReplySubject.getText().toString().length() > 0 && topicReplyBody.getEditor().getText().toString().length() > 0 ) {
					
					topicReplyBody.getEditor().selectAll();
					// The length check above keeps this index at zero or more, leaving the cursor
					// just before the body's last character.
					topicReplyBody.getEditor().setSelection(topicReplyBody.getEditor().length() - 1);
					
					alertBuilder.SetTitle("Confirm reply to topic");
					alertBuilder.SetMessage("Are you sure you want to create this reply?");
					// The buttons send nothing themselves; they post TOPIC_REPLY_SEND_MESSAGE_ID
					// or TOPIC_REPLY_SEND_CANCEL_ID to handler.
					alertBuilder.SetButtons(new AlertBuilderButton("Send", handler, TOPIC_REPLY_SEND_MESSAGE_ID),new AlertBuilderButton("Cancel", handler, TOPIC_REPLY_SEND_CANCEL_ID));
					alertBuilder.ShowModal();
				} else {
					
					alertBuilder.SetTitle("You Missed Something");
					alertBuilder.SetMessage("You must fill in all the fields, double check and try again.");
					alertBuilder.ShowModal();

				}
				
			}
		});
		
		// Same checks and confirm alert as the first button; the two differ only in which
		// orientation shows them.
		topicReplySubmit2.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
				
				if ( topicReplySubject.getText().toString().length() > 0 && topicReplyBody.getEditor().getText().toString().length() > 0 ) {
				
					topicReplyBody.getEditor().selectAll();
					topicReplyBody.getEditor().setSelection(topicReplyBody.getEditor().length() - 1);
					
					alertBuilder.SetTitle("Confirm reply to topic");
					alertBuilder.SetMessage("Are you sure you want to create this reply?");
					alertBuilder.SetButtons(new AlertBuilderButton("Send", handler, TOPIC_REPLY_SEND_MESSAGE_ID),new AlertBuilderButton("Cancel", handler, TOPIC_REPLY_SEND_CANCEL_ID));
					alertBuilder.ShowModal();
					
				} else {
					
					alertBuilder.SetTitle("You Missed Something");
					alertBuilder.SetMessage("You must fill in all the fields, double check and try again.");
					alertBuilder.ShowModal();
					
				}
				
			}
		});

	}

	protected void onResume() {
		
		super.onResume();
		
		// Puts the cursor in the subject field each time the screen comes back to the front.
		topicReplySubject.requestFocus();
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		setupOrientation();
	}

	@Override
	public void onBackPressed() {
	
		// Back asks before leaving because the typed reply is kept nowhere; Yes finishes the
		// activity and No only closes the dialog.
		new AlertDialog.Builder(this)
		.setTitle("Are you sure you want to leave?")
		.setMessage("Your message will not be saved.")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        TopicReplyActivity.this.finish();    
		    }
		})
		.setNegativeButton("No", null)
		.show();
	
	}

	private void setupOrientation() {

		// Landscape shows the second submit button, portrait the first
		if(resourcesProvider.get().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

			topicReplySubmit1.setVisibility(View.GONE);
			topicReplySubmit2.setVisibility(View.VISIBLE);

		} else {

			topicReplySubmit2.setVisibility(View.GONE);
			topicReplySubmit1.setVisibility(View.VISIBLE);

		}

	}
	
	/**
	 * Receives the confirm alert's button messages on the main thread; any code other than the
	 * Send code, Cancel included, is ignored.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == TOPIC_REPLY_SEND_MESSAGE_ID) { // 1 = Ok

				// Set before the save so the pause that follows finish counts as a switch and
				// TopicTrackingActivity skips dispatching the timer.
				activitySwitchFlag = true;
				
				PostRequest postRequest = new PostRequest();
				postRequest.setTitle(topicReplySubject.getText().toString());

				String html = topicReplyBody.getCleanHtml();
				
				// The formats are set on the helper right before each use, so the signature is
				// built from this activity's string resources.
				signatureHelper.setFormats(nameFormat, titleFormat, emailFormat);
				
				String signature = signatureHelper.getSignature(sessionHandler.getProfile().getUsername(), true);
				
				// The posted body is the cleaned editor HTML followed by the signature for the
				// session user's name.
				html += signature;
				
				postRequest.setBody(html);
				
				new NewTopicReplySaveTask().execute(postRequest);

			}

		}

	};
	
	final class NewTopicReplySaveTask extends
	AsyncTask<PostRequest, Void, ServiceResponse<?>> {

		@Override
		protected void onPreExecute() {
		
			progressDialogBuilder.loadershow();

		}

		@Override
		protected ServiceResponse<?> doInBackground(PostRequest... params) {
			
			PostRequest post = params[0];

			return allPostsClient.save(discussionCollection.getCourse().getLmsId(), discussionCollection.getTopic().getThreadId(), 
					discussionCollection.getTopic().getId(), post);
			
		}

		@Override
		protected void onPostExecute(ServiceResponse<?> result) {

			if ( !result.isError() ) {
				
				trackClick("Discussions","Reply","Topic",0);
			
				progressDialogBuilder.loaderhide();
				
				Intent intent = intentProxy.getIntent(TopicActivity.class);
				
				// The response is cast to an array of posts, and the extra is added only when that
				// array is not empty.
				if ( ((Post[])result.getResponse()).length > 0 ) {
				
					intent.putExtra("activityReturned", TOPIC_REPLY_RETURNED);
					
				}
				
				setResult(RESULT_OK,intent);
				finish();
				
			} else {
				
				// On error the form stays open with its text, so the user can press submit again
				// after closing the alert.
				alertBuilder.SetTitle("Error");
				alertBuilder.SetMessage("There was a connection issue.  Please try again.");
				alertBuilder.ShowModal();
				
				progressDialogBuilder.loaderhide();
				
			}
			
		}

	}

}
