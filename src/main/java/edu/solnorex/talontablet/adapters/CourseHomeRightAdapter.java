/*
 * Lists course home items of three kinds, picking a layout from each item's getCourseHomeType(): 1
 * is a discussion topic, 2 an assignment and 3 a quiz. Count, items and view types come from the
 * list given to setData rather than the ArrayAdapter's own list. Each populate method fills its
 * row and attaches a click listener that puts extras on the activity starter and then starts the
 * matching screen. setTopicResponseCounts must be called before topic rows are drawn, and setUnit
 * supplies the unit passed to the topic and quiz screens.
 */
package edu.solnorex.talontablet.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Assignment;
import com.telritia.services.talon.contracts.CourseHierarchyUnit;
import com.telritia.services.talon.contracts.Exam;
import com.telritia.services.talon.contracts.ICourseHomeItem;
import com.telritia.services.talon.contracts.Topic;
import com.telritia.services.talon.contracts.TopicResponseCount;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.google.inject.Inject;

import edu.solnorex.talontablet.AssignmentDetailActivity;
import edu.solnorex.talontablet.QuizActivity;
import edu.solnorex.talontablet.R;
import edu.solnorex.talontablet.TopicActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CourseHomeRightAdapter extends ArrayAdapter<ICourseHomeItem> {
	@Inject
	protected LayoutInflater inflater;
	@Inject
	protected Context context;

	@Inject
	protected IActivityStarter activityStarter;

	protected List<ICourseHomeItem> data;
	protected HashMap<Long, TopicResponseCount> topicResponseCounts;
	protected CourseHierarchyUnit unit;

	@Inject
	public CourseHomeRightAdapter(Context context) {
		// The ArrayAdapter gets an empty list and resource 0, because getView inflates its own
		// layouts and the counting methods read data instead.
		super(context, 0, new ArrayList<ICourseHomeItem>());
	}

	public void setData(List<ICourseHomeItem> data) {
		this.data = data;
	}

	public void setTopicResponseCounts(HashMap<Long, TopicResponseCount> topicResponseCounts) {
		this.topicResponseCounts = topicResponseCounts;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final int type = getItemViewType(position);
		final ICourseHomeItem item = getItem(position);

		View separatedView = view;
		// A recycled view is reused when one is passed in; otherwise the layout for the type is
		// inflated. Any type outside 1 to 3 returns the passed view unchanged.
		switch (type) {
		case 1:
			if (separatedView == null) {
				separatedView = inflater.inflate(R.layout.discussion_topic_row, parent, false);
			}
			populateTopic(separatedView, (Topic)item);
			break;
		case 2:
			if (separatedView == null) {
				separatedView = inflater.inflate(R.layout.assignment_cell, parent, false);
			}
			populateAssignment(separatedView, (Assignment)item);
			break;
		case 3:
			if (separatedView == null) {
				separatedView = inflater.inflate(R.layout.quiz_cell, parent, false);
			}
			populateQuiz(separatedView, (Exam)item);
			break;
		}

		return separatedView;
	}

	@Override
	public int getItemViewType(int position) {
		// Reads data directly; with data null, getCount returns 0, so no positions are requested.
		return data.get(position).getCourseHomeType();
	}

	@Override
	public int getViewTypeCount() {
		// view types run from 1 to 3, so the count must cover index 3
		return 4;
	}

	@Override
	public int getCount() {
		return this.data != null ? this.data.size() : 0;
	}

	@Override
	public ICourseHomeItem getItem(int position) {
		return this.data != null ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when data is replaced.
		return position;
	}

	public void populateTopic(View view, final Topic topic) {
		TextView countView = (TextView) view.findViewById(R.id.topicResponseCount);

		// Counts are looked up by topic id. A topic missing from the map shows blank total and
		// unread text. A total of 5 with 2 unread shows "5" and "2 Unread".
		final TopicResponseCount responseCount = topicResponseCounts.get(topic.getId());
		countView.setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.topicResponseCount)).setText(responseCount != null ? String.valueOf(responseCount.getTotal()) : "");
		((TextView) view.findViewById(R.id.threadTitle)).setText(topic.getThreadTitle().toUpperCase());
		((TextView) view.findViewById(R.id.topicTitle)).setText(topic.getTitle());
		((TextView) view.findViewById(R.id.topicUnreadCount)).setText(responseCount != null ? responseCount.getUnread() + " Unread" : "");
		((TextView) view.findViewById(R.id.topicBody)).setText(topic.getBodyStripped());

		LinearLayout topicLayout = (LinearLayout) view.findViewById(R.id.discussionTopic);
		topicLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The unit field is read when the click happens, so the value from the latest
				// setUnit call is sent.
				activityStarter.putExtra("topic", topic);
				activityStarter.putExtra("unit", unit);
				activityStarter.startActivity(TopicActivity.class);
			}
		});
	}

	public void populateAssignment(View view, final Assignment assignment) {
		((EditText) view.findViewById(R.id.assignmentTitle)).setText(assignment.getAssignmentTitleStripped());
		View assignment_view = view.findViewById(R.id.assignment);
		assignment_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Assignment details receive only the assignment, not the unit.
				activityStarter.putExtra("assignment", assignment);
				activityStarter.startActivity(AssignmentDetailActivity.class);
			}
		});
	}

	public void populateQuiz(View view, final Exam exam) {
		((TextView) view.findViewById(R.id.quizTitle)).setText(exam.getTitle());
		View quiz_view = view.findViewById(R.id.quiz);
		quiz_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activityStarter.putExtra("exam", exam);
				activityStarter.putExtra("unit", unit);
				activityStarter.startActivity(QuizActivity.class);
			}
		});
	}

	public void setUnit(CourseHierarchyUnit unit) {
		this.unit = unit;
	}
}
