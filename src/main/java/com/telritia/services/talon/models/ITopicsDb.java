/*
 * Declares storage for topics, looked up by id, by content library thread id, or as an array per
 * discussion, and deleted per discussion.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.Topic;

public interface ITopicsDb {
	
	long addTopic(Topic topic);
	
	Topic fetchTopic(long id);
	
	Topic fetchPerThread(long contentLibraryThreadId);
	
	Topic[] fetchPerDiscussion(long discussionId);
	
	void deleteByDiscussionId(long discussionId);
}
