package edu.solnorex.talontablet.adapters;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.Enrollee;
import com.telritia.services.talon.contracts.PostWithChildren;
import com.telritia.services.talon.contracts.Topic;
import com.telritia.services.talon.extensions.DateExtensions;
import com.telritia.services.talon.models.IEnrolleesDb;
import com.telritia.services.talon.serviceclients.IPostAuthorClient;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;
import com.google.inject.Inject;

import edu.solnorex.talontablet.R;

import java.util.HashSet;
import java.util.Set;

import roboguice.inject.InjectResource;

/**
 * Rows of the top-level posts of a discussion topic: author, time, title, body snippet, reply
 * count and unread replies. Row clicks are handled by the activity's list.
 */
public class TopicAdapter extends TalonBaseAdapter<PostWithChildren> {

	@Inject protected IEnrolleesDb enrolleesDb;
	@Inject protected IPostAuthorClient postAuthorClient;

	@InjectResource(R.string.topicReplies) protected String repliesLabel;
	@InjectResource(R.string.topicNoReplies) protected String noRepliesLabel;

	protected Topic topic;
	protected Course course;
	/** Authors already requested from the server, so each is fetched once. */
	private final Set<Long> requestedAuthors = new HashSet<Long>();

	public TopicAdapter() {
		this(R.layout.topic_row);
	}

	protected TopicAdapter(int layout) {
		super(layout);
	}

	public void setValues(Topic topic, Course course) {
		this.topic = topic;
		this.course = course;
	}

	@Override
	public void populateView(View view, PostWithChildren post) {
		setTextViewsText(R.id.topicAuthor, getAuthorName(post));
		setTextViewsText(R.id.topicTime, getPostTime(post));

		TextView titleView = (TextView) view.findViewById(R.id.topicTitle);
		titleView.setText(fromHtml(post.getTitle()));
		// An unread post has a bold title.
		boolean unread = post.getReadStatus() != null && !post.getReadStatus();
		titleView.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);

		setTextViewsText(R.id.topicBodySnippet, fromHtml(post.getBody()).toString().trim());

		int replies = post.getPosts() != null ? post.getPosts().length : 0;
		setTextViewsText(R.id.numReplies, replies > 0 ? replies + " " + repliesLabel : noRepliesLabel);

		Integer unreadReplies = post.getTotalUnreadReplies();
		if (unreadReplies != null && unreadReplies > 0) {
			setViewVisibility(R.id.unreadRepliesBox, View.VISIBLE);
			setTextViewsText(R.id.unreadReplies, String.valueOf(unreadReplies));
		} else {
			setViewVisibility(R.id.unreadRepliesBox, View.GONE);
		}
	}

	static CharSequence fromHtml(String html) {
		return Html.fromHtml(html != null ? html : "");
	}

	static String fullName(String firstName, String lastName) {
		return ((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim();
	}

	static String getPostTime(PostWithChildren post) {
		String time = post.getPostDate() != null ? DateExtensions.toAgoFriendlyString(post.getPostDate()) : null;
		return time != null ? time : "";
	}

	/**
	 * First and last name of the post's author, from the post or the stored enrollees. An author
	 * not stored yet is fetched once, and the rows are redrawn when it arrives.
	 */
	protected String getAuthorName(PostWithChildren post) {
		Enrollee author = post.getAuthor();
		if (author == null) {
			author = enrolleesDb.fetchByPost(post);
			post.setAuthor(author);
		}
		if (author == null) {
			if (course != null && topic != null && requestedAuthors.add(post.getAuthorId())) {
				new AuthorTask(post).execute();
			}
			return "";
		}
		return fullName(author.getFirstName(), author.getLastName());
	}

	final class AuthorTask extends AsyncTask<Void, Void, Void> {
		private final PostWithChildren post;

		AuthorTask(PostWithChildren post) {
			this.post = post;
		}

		@Override
		protected Void doInBackground(Void... params) {
			postAuthorClient.FetchAndPersist(course.getLmsId(), topic.getThreadId(), topic.getId(), post.getId());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			notifyDataSetChanged();
		}
	}
}
