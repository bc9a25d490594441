/*
 * Loads one post's response counts and mirrors them locally, with bypassCache choosing a plain get
 * over the caching get. A modified reply with data is upserted, while a modified reply without
 * data deletes the stored counts for postId. An unmodified reply leaves storage alone, and the
 * response is returned to the caller in every case.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.PostResponseCount;
import com.telritia.services.talon.models.IPostResponseCountsDb;
import com.google.inject.Inject;

public class PostResponseCountsClient implements IPostResponseCountsClient
{
    @Inject
    protected IServicesClient servicesClient;

    @Inject
    protected IPostResponseCountsDb postResponseCountsDb;

    @Override
    public ServiceResponse<PostResponseCount> FetchAndPersist(long courseId, long threadId, long topicId, long postId, boolean bypassCache)
    {
        ServiceResponse<PostResponseCount> response;

        String url = "CourseService.svc/" + courseId + "/Thread/" + threadId + "/Topic/" + topicId + "/Post/" + postId + "/ResponseCounts";
        
        if (bypassCache)
        {
            response = servicesClient.requestGet(url, PostResponseCount.class);
        }
        else
        {
            response = servicesClient.requestCachingGet(url, PostResponseCount.class);
        }

        if (response.isModified())
        {
            if (response.hasData())
            {
                postResponseCountsDb.addOrUpdatePostResponseCount(response.getResponse());
            }
            else
            {
                postResponseCountsDb.deleteByPostId(postId);
            }
        }

        return response;
    }
}
