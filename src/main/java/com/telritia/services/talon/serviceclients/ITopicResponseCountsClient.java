/*
 * Declares loading one topic's response counts into local storage, optionally bypassing caching.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.TopicResponseCount;

public interface ITopicResponseCountsClient
{
    ServiceResponse<TopicResponseCount> FetchAndPersist(long courseId, long threadId, long topicId, boolean bypassCache);
}
