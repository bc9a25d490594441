package edu.solnorex.talontablet.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Authenticate;
import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.CourseHierarchyUnit;
import com.telritia.services.talon.contracts.PostWithChildren;
import com.telritia.services.talon.contracts.Topic;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IIntentProxy;
import com.google.inject.Inject;

import edu.solnorex.talontablet.PostReplyActivity;
import edu.solnorex.talontablet.R;
import edu.solnorex.talontablet.TopicActivity;
import edu.solnorex.talontablet.TopicTrackingActivity;
import edu.solnorex.talontablet.helpers.LayoutFixHelper;

/**
 * Rows of the selected thread in the flyout: the top post followed by its replies, indented by
 * depth. Tapping a row hands the post to the callback (which marks it read); the reply button opens
 * PostReplyActivity for a result.
 */
public class SubtopicAdapter extends TopicAdapter {

	/** Request code TopicActivity.onActivityResult handles for replies. */
	static final int REPLY_REQUEST_CODE = 1;
	static final int INDENT_DP = 30;
	static final int MAX_INDENT_LEVEL = 5;

	@Inject protected IActivityStarter activityStarter;
	@Inject protected IIntentProxy intentProxy;

	private CourseHierarchyUnit unit;
	private TopicActivity.SubtopicCallback callback;

	public SubtopicAdapter() {
		super(R.layout.subtopic_row);
	}

	/**
	 * The rows need no profile data; the parameter matches what TopicActivity passes.
	 */
	public void setValues(Topic topic, Course course, Authenticate profile, CourseHierarchyUnit unit) {
		setValues(topic, course);
		this.unit = unit;
	}

	public void setCallback(TopicActivity.SubtopicCallback callback) {
		this.callback = callback;
	}

	/**
	 * Redraws the rows, e.g. after the flyout changed width or read states changed.
	 */
	public void resetRows() {
		notifyDataSetChanged();
	}

	/**
	 * Copies the post's read state to the row showing the same post and redraws.
	 */
	public void markPostAsRead(PostWithChildren post) {
		for (int i = 0; i < getCount(); i++) {
			PostWithChildren item = getItem(i);
			if (item.getId() == post.getId()) {
				item.setReadStatus(post.getReadStatus() != null ? post.getReadStatus() : Boolean.TRUE);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void populateView(View view, final PostWithChildren post) {
		setTextViewsText(R.id.subtopicTitle, fromHtml(post.getTitle()).toString());
		setTextViewsText(R.id.subtopicAuthor, getAuthorName(post));
		setTextViewsText(R.id.subtopicTime, getPostTime(post));
		((TextView) view.findViewById(R.id.subtopicBody)).setText(fromHtml(post.getBody()));

		boolean unread = post.getReadStatus() != null && !post.getReadStatus();
		setViewVisibility(R.id.subtopicUnreadDot, unread ? View.VISIBLE : View.INVISIBLE);

		// An indent set on the post wins over its depth; the top post has depth 0.
		int level = post.getIndent() >= 0 ? post.getIndent() : (int) post.getDepth();
		View layout = view.findViewById(R.id.subtopicLayout);
		layout.setPadding(LayoutFixHelper.dpToPixels(INDENT_DP * Math.min(level, MAX_INDENT_LEVEL)),
				layout.getPaddingTop(), layout.getPaddingRight(), layout.getPaddingBottom());

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onClick(post);
					notifyDataSetChanged();
				}
			}
		});

		view.findViewById(R.id.subtopicReply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps TopicTrackingActivity from dispatching the topic timer while replying.
				TopicTrackingActivity.activitySwitchFlag = true;

				Intent replyIntent = intentProxy.getIntent(getContext(), PostReplyActivity.class);
				replyIntent.putExtra("postWithChildren", post);
				replyIntent.putExtra("courseCode", course.getCode());
				replyIntent.putExtra("unit", unit);
				replyIntent.putExtra("topicThreadTitle", topic.getThreadTitle());

				activityStarter.startActivityForResult(replyIntent, REPLY_REQUEST_CODE);
			}
		});
	}
}
