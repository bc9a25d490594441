/*
 * Declares per-topic response counters: add one, then fetch it, increment it, decrement its unread
 * count, or delete it by topic id.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.TopicResponseCount;

public interface ITopicResponseCountsDb {

	long addTopicResponseCount(TopicResponseCount topicResponseCount);

	TopicResponseCount fetchByTopicId(long topicId);
	
	void increment(long topicId);
	
	void decrementUnreadCount(long topicId);
	
	void deleteByTopicId(long topicId);

}
