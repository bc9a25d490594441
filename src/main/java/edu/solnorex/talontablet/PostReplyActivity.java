/*
 * Lets the user write a reply to a discussion post and save it to the service. onCreate fills the
 * reply tray from the parent post and the launch extras, pre-fills the subject, and looks up the
 * discussion collection for the post's topic. A send button checks the fields and shows a
 * confirmation modal. That modal's Send button posts a message to the handler, which builds the
 * PostRequest and starts NewPostReplySaveTask. On success the task returns an OK result carrying
 * the new post's id and closes the activity. Pressing back asks before discarding the draft.
 */
package edu.solnorex.talontablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telritia.services.talon.contracts.CourseHierarchyUnit;
import com.telritia.services.talon.contracts.Post;
import com.telritia.services.talon.contracts.PostRequest;
import com.telritia.services.talon.contracts.PostWithChildren;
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

/**
 * This activity will post a reply to a post.
 * 
 */
public class PostReplyActivity extends TopicTrackingActivity {

	/**
	 * Message ids given to the confirmation modal's buttons. The handler only acts on the send id,
	 * so Cancel never starts a save.
	 */
	private static final int POST_REPLY_SEND_MESSAGE_ID = 1;
	private static final int POST_REPLY_SEND_CANCEL_ID = 2;
	/**
	 * Put under "activityReturned" in the result intent, but only when the save returned at least
	 * one post.
	 */
	public static final int POST_REPLY_RETURNED = 1;

	/**
	 * Passed to signatureHelper.setFormats before each signature is built.
	 */
	@InjectResource(R.string.signature_name) String nameFormat;
	@InjectResource(R.string.signature_title) String titleFormat;
	@InjectResource(R.string.signature_email) String emailFormat;

	
	@InjectView(R.id.postReplyBody) protected RichEditText postReplyBody;
	@InjectView(R.id.postReplySubject) protected EditText postReplySubject;
	@InjectView(R.id.postReplySubmit1) protected Button postReplySubmit1;
	@InjectView(R.id.postReplySubmit2) protected Button postReplySubmit2;
	/**
	 * onCreate reads postWithChildren and unit without a null check, so the launching intent must
	 * supply both extras.
	 */
	@InjectExtra("postWithChildren") protected PostWithChildren postWithChildren;
	@InjectExtra("courseCode") protected String courseCode;
	@InjectExtra("unit") protected CourseHierarchyUnit unit;
	@InjectExtra("topicThreadTitle") protected String topicThreadTitle;
	@Inject protected IDiscussionModelShortcut discussionModelShortcut;
	@Inject protected SignatureHelper signatureHelper;
	@Inject protected ReplyTray replyTray;

	@Inject protected IAlertBuilder alertBuilder;
	@Inject protected IProgressDialogBuilder progressDialogBuilder;
	@Inject protected IAllPostsClient allPostsClient;

	/**
	 * Set in onCreate from the parent post's topic id. doInBackground reads it for the course LMS
	 * id, thread id and topic id.
	 */
	private DiscussionModelShortcut.DiscussionCollection discussionCollection;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_reply);

		this.replyTray.setBody(postWithChildren.getBody());
		this.replyTray.setTitle(postWithChildren.getTitle());
		this.replyTray.setCourseCode(courseCode);
		this.replyTray.setWeekTitle(unit.getName());
		this.replyTray.setTopicThreadTitle(topicThreadTitle);
		setTray(replyTray);

		// setup orientation
		setupOrientation();

		// set default subject to RE: previous subject
		String subject = Html.fromHtml(postWithChildren.getTitle()).toString();
		// Html.fromHtml strips markup first, so "A &amp; B" becomes "RE: A & B". The check is
		// case-sensitive: "RE: A" stays as it is, but "Re: A" becomes "RE: Re: A".
		if (!subject.startsWith("RE:")) {
			subject = "RE: " + subject;
		}
		this.postReplySubject.setText(subject);
		discussionCollection = this.discussionModelShortcut.getDiscussionModelByTopicId(postWithChildren.getTopicId());

		
		// setup listeners

		this.postReplySubmit1.setOnClickListener(new View.OnClickListener() {

			// first send button - shown depending on orientation

			@Override
			public void onClick(View v) {
				// Both fields need at least one character, and spaces count. selectAll followed by
				// setSelection(length - 1) leaves a plain cursor just before the last character of
				// the body.
				if ((postReplySubject.getText().toString().length() > 0) && (postReplyBody.getEditor().getText().toString().length() > 0)) {
					postReplyBody.getEditor().selectAll();
					postReplyBody.getEditor().setSelection((postReplyBody.getEditor().length() - 1));
					alertBuilder.SetTitle("Confirm reply to post");
					alertBuilder.SetMessage("Are you sure you want to create this reply?");
					alertBuilder.SetButtons(new AlertBuilderButton("Send",
							handler,
							POST_REPLY_SEND_MESSAGE_ID),
							new AlertBuilderButton("Cancel",
									handler,
									POST_REPLY_SEND_CANCEL_ID));
					alertBuilder.ShowModal();
				} else {
					alertBuilder.SetTitle("You Missed Something");
					alertBuilder.SetMessage("You must fill in all the fields, double check and try again.");
					alertBuilder.ShowModal();
				}
			}
		});

		// Same logic as the first button's listener, so any change must be made in both.
		this.postReplySubmit2.setOnClickListener(new View.OnClickListener() {

			// second send button - shown depending on orientation

			@Override
			public void onClick(View v) {
				if ((postReplySubject.getText().toString().length() > 0) && (postReplyBody.getEditor().getText().toString().length() > 0)) {
					postReplyBody.getEditor().selectAll();
					postReplyBody.getEditor().setSelection((postReplyBody.getEditor().length() - 1));
					alertBuilder.SetTitle("Confirm reply to post");
					alertBuilder.SetMessage("Are you sure you want to create this reply?");
					alertBuilder.SetButtons(new AlertBuilderButton("Send",
							handler,
							POST_REPLY_SEND_MESSAGE_ID),
							new AlertBuilderButton("Cancel",
									handler,
									POST_REPLY_SEND_CANCEL_ID));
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
		this.postReplyBody.requestFocus();
	}

	public Handler	handler	= new Handler() {
								public void handleMessage(Message msg) {

									// handler for confirmation modal - on send
									// press
	
									if (msg.what == POST_REPLY_SEND_MESSAGE_ID) {
										
										activitySwitchFlag = true;
										
										PostRequest postRequest = new PostRequest();
										postRequest.setTitle(postReplySubject.getText().toString());
										// The signature is added after the cleaned HTML body. The
										// formats are set again on every send, and the name comes
										// from the session profile's username.
										String body = postReplyBody.getCleanHtml();
										signatureHelper.setFormats(nameFormat, titleFormat, emailFormat);
										String signature = signatureHelper.getSignature(sessionHandler.getProfile().getUsername(), true);
										body += signature;
										postRequest.setBody(body);
										
										// An AsyncTask can run only once, so each confirmed send
										// creates a new task.
										NewPostReplySaveTask saveTask = new NewPostReplySaveTask();
										saveTask.execute(postRequest);
									}
								}

							};

	/**
	 * Shows the loader on the UI thread, calls the save off it, then handles the result back on
	 * the UI thread.
	 */
	final class NewPostReplySaveTask extends AsyncTask<PostRequest, Void, ServiceResponse<?>> {

		@Override
		protected void onPreExecute() {
			// show busy dialog
			progressDialogBuilder.loadershow();
		}

		@Override
		protected ServiceResponse<?> doInBackground(PostRequest... params) {
			// Saves the request as a child of the parent post, addressed by course LMS id, thread
			// id, topic id and parent post id.
			return allPostsClient.save(discussionCollection.getCourse().getLmsId(),
					discussionCollection.getTopic().getThreadId(),
					discussionCollection.getTopic().getId(),
					postWithChildren.getId(),
					params[0]);
		}

		@Override
		protected void onPostExecute(ServiceResponse<?> result) {
			if (!result.isError()) {
				
				trackClick("Discussions", "Reply", "Post", 0);

				progressDialogBuilder.loaderhide();
				Intent intent = intentProxy.getIntent(TopicActivity.class);
				// The response is cast to Post[]. If it is empty, the result is still OK but
				// carries no scroll extras. Otherwise the first post's id becomes
				// "scrollToPostId".
				Post[] posts = (Post[]) result.getResponse();
				if (posts.length > 0) {
					intent.putExtra("activityReturned", POST_REPLY_RETURNED);
					intent.putExtra("scrollToPostId", posts[0].getId());
				}
				// setResult must come before finish so that the caller receives the intent.
				setResult(Activity.RESULT_OK, intent);
				finish();

			} else {
				// On error the activity stays open with the draft intact, so the user can press
				// send again.
				alertBuilder.SetTitle("Error");
				alertBuilder.SetMessage("There was a connection issue.  Please try again.");
				alertBuilder.ShowModal();
				progressDialogBuilder.loaderhide();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back only leaves through the dialog's Yes. No just closes the
		// dialog.
		new AlertDialog.Builder(this)
				.setTitle("Are you sure you want to leave?")
				.setMessage("Your message will not be saved.")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PostReplyActivity.this.finish();
					}
				})
				.setNegativeButton("No", null)
				.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// check orientation
		setupOrientation();
	}

	/**
	 * Landscape shows only postReplySubmit2. Every other orientation, including portrait and
	 * undefined, shows only postReplySubmit1.
	 */
	private void setupOrientation() {

		// Based on orientation, make one of the two send buttons visible

		if (resourcesProvider.get().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			postReplySubmit1.setVisibility(View.GONE);
			postReplySubmit2.setVisibility(View.VISIBLE);
		}
		else {
			postReplySubmit2.setVisibility(View.GONE);
			postReplySubmit1.setVisibility(View.VISIBLE);
		}
	}
}
