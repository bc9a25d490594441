/*
 * Loads the response counts for one topic, either with a plain GET or with the throttled,
 * etag-aware caching GET, and replaces the stored counts for that topic when the response is
 * modified.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.TopicResponseCount;
import com.telritia.services.talon.models.ITopicResponseCountsDb;
import com.google.inject.Inject;

public class TopicResponseCountsClient implements ITopicResponseCountsClient {

	@Inject protected IServicesClient servicesClient;
	@Inject protected ITopicResponseCountsDb topicResponseCountsDb;

	public ServiceResponse<TopicResponseCount>
            FetchAndPersist(long courseId, long threadId, long topicId, boolean forceFetch) {
		String relativePath = "CourseService.svc/" + courseId + "/Thread/" + threadId + "/Topic/" + topicId + "/ResponseCounts";
		ServiceResponse<TopicResponseCount> serviceResponse;
		// forceFetch skips the throttle check and the If-None-Match header, and records no etag
		// afterwards.
		if(forceFetch) {
			serviceResponse = servicesClient.requestGet(relativePath, TopicResponseCount.class);
        } else {
			serviceResponse = servicesClient.requestCachingGet(relativePath, TopicResponseCount.class);
        }
		if (serviceResponse.isModified()) {
			// Old counts are deleted before the payload check, so a 204 clears them without adding
			// new ones.
			topicResponseCountsDb.deleteByTopicId(topicId);
            if(serviceResponse.hasData()) {
    			TopicResponseCount responseCounts = serviceResponse.getResponse();
    			topicResponseCountsDb.addTopicResponseCount(responseCounts);
    		}
		}
		return serviceResponse;
	}

}
