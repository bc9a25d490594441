/*
 * Assembles a topic, its discussion and that discussion's course from three injected stores into
 * one holder. The lookups form a chain: the topic's discussion id selects the discussion, and the
 * discussion's course id is matched against courses with fetchCourseByLmsId. Each lookup therefore
 * runs only when the previous one found a record.
 */
package com.telritia.services.talon.helpers;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.Discussion;
import com.telritia.services.talon.contracts.Topic;
import com.telritia.services.talon.models.ICoursesDb;
import com.telritia.services.talon.models.IDiscussionsDb;
import com.telritia.services.talon.models.ITopicsDb;
import com.google.inject.Inject;

public class DiscussionModelShortcut implements IDiscussionModelShortcut {

    //region Fields
    @Inject
    protected ITopicsDb topicsStorage;

    @Inject
    protected IDiscussionsDb discussionsStorage;

    @Inject
    protected ICoursesDb coursesStorage;
    //endregion

    //region Classes
    public class DiscussionCollection {
        private Topic topic;
        private Discussion discussion;
        private Course course;

        public Topic getTopic() {
            return topic;
        }

        private void setTopic(Topic topic) {
            this.topic = topic;
        }

        public Discussion getDiscussion() {
            return discussion;
        }

        private void setDiscussion(Discussion discussion) {
            this.discussion = discussion;
        }

        public Course getCourse() {
            return course;
        }

        private void setCourse(Course course) {
            this.course = course;
        }
    }
    //endregion

    //region Public Methods
    @Override
    public DiscussionCollection getDiscussionModelByTopicId(long topicId) {
        // A holder is always returned, never null. A missing topic leaves all three fields null,
        // and a missing discussion also leaves the course null.
        DiscussionCollection discussionCollection = new DiscussionCollection();

        Topic topic = this.topicsStorage.fetchTopic(topicId);
        if (topic != null) {
            discussionCollection.setTopic(topic);

            Discussion discussion = this.discussionsStorage.fetchDiscussion(topic.getDiscussionId());
            if (discussion != null) {
                discussionCollection.setDiscussion(discussion);

                Course course = this.coursesStorage.fetchCourseByLmsId(discussion.getCourseId());
                if (course != null) {
                    discussionCollection.setCourse(course);
                }
            }
        }

        return discussionCollection;
    }
    //endregion
}
