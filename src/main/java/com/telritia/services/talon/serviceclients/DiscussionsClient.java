/*
 * Fetches a course's discussions through the caching GET and, when the response is marked
 * modified, replaces the stored discussions for that course. FetchAndPersist stamps each
 * discussion with the course id and a unit id of -1, then hands the array to Persist, which writes
 * each discussion, rebuilds its topics and stores any topic schedules.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Discussion;
import com.telritia.services.talon.contracts.Schedule;
import com.telritia.services.talon.contracts.Topic;
import com.telritia.services.talon.models.IDiscussionsDb;
import com.telritia.services.talon.models.ISchedulesDb;
import com.telritia.services.talon.models.ITopicsDb;
import com.google.inject.Inject;

public class DiscussionsClient implements IDiscussionsClient
{
	@Inject
	protected IServicesClient servicesClient;
	@Inject
	protected IDiscussionsDb discussionsDb;
	@Inject
	protected ISchedulesDb schedulesDb;
	@Inject
	protected ITopicsDb topicsDb;
	
	@Override
	public ServiceResponse<?> FetchAndPersist(long course)
	{
		String endpoint = "CourseService.svc/" + course + "/Discussions";
		ServiceResponse<Discussion[]> response = servicesClient.requestCachingGet(endpoint, Discussion[].class);
		// An unmodified response leaves storage untouched; a modified one clears the course first,
		// so a modified response without data ends with no stored discussions for that course.
		if (response.isModified())
		{
			this.discussionsDb.deletePerCourse(course);
			if (response.hasData())
			{
				Discussion[] discussions = response.getResponse();
				for (int i = 0; i < discussions.length; i++)
				{
					discussions[i].setCourseId(course);
					discussions[i].setUnitId(-1L);
				}
				Persist(discussions);
			}
		}
		return response;
	}

	@Override
	public void Persist(Discussion[] discussions)
	{
		for (Discussion discussion : discussions)
		{
			this.discussionsDb.addDiscussion(discussion);
			// The discussion's topics are deleted before being added again, so persisting the same
			// discussion twice replaces its topic rows instead of adding a second set.
			this.topicsDb.deleteByDiscussionId(discussion.getId());
			for (Topic topic : discussion.getTopics())
			{
				topic.setDiscussionId(discussion.getId());
				this.topicsDb.addTopic(topic);
				Schedule schedule = topic.getSchedule();
				if (schedule != null)
				{
					schedule.setTopicId(topic.getId());
					this.schedulesDb.addSchedule(schedule);
				}
			}
		}
	}
}
