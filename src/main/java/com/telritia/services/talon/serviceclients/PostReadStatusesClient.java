/*
 * Keeps local read-status records for forum posts in step with the course service. FetchAndPersist
 * pulls one post's status and then upserts or deletes its local row. Put marks a post read
 * remotely and, on success, updates the local status and lowers the topic's unread count;
 * PutSubPost does the same and also lowers the parent post's unread count. All three use the
 * ReadStatus URL built by getUrl.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.PostReadStatus;
import com.telritia.services.talon.models.IPostReadStatusesDb;
import com.telritia.services.talon.models.IPostResponseCountsDb;
import com.telritia.services.talon.models.ITopicResponseCountsDb;
import com.google.inject.Inject;

public class PostReadStatusesClient implements IPostReadStatusesClient
{
    @Inject
    protected IServicesClient servicesClient;

    @Inject
    protected IPostReadStatusesDb postReadStatusesDb;

    @Inject
    protected IPostResponseCountsDb postResponseCountsDb;

    @Inject
    protected ITopicResponseCountsDb topicResponseCountDb;

    @Override
    public ServiceResponse<?> FetchAndPersist(long courseId, long threadId, long topicId, long postId, boolean bypassCache)
    {
        ServiceResponse<PostReadStatus> response;

        String url = getUrl(courseId, threadId, topicId, postId);

        // A true bypassCache picks the plain get; otherwise the caching get is used, and its
        // isModified result decides below whether storage is touched.
        if (bypassCache)
        {
            response = servicesClient.requestGet(url, PostReadStatus.class);
        }
        else
        {
            response = servicesClient.requestCachingGet(url, PostReadStatus.class);
        }

        if (response.isModified())
        {
            if (response.hasData())
            {
                postReadStatusesDb.addOrUpdatePostReadStatus(response.getResponse());
            }
            else
            {
                // A modified reply without data is treated as the status being gone, so the local
                // row for postId is removed.
                postReadStatusesDb.deleteById(postId);
            }
        }

        return response;
    }

    @Override
    public ServiceResponse<Void> PutSubPost(long courseId, long threadId, long topicId, long parentPostId, long postId)
    {
        // The parent's unread count is lowered only after Put succeeds, so a failed put leaves
        // both counts unchanged.
        ServiceResponse<Void> result = Put(courseId, threadId, topicId, postId);
        
        if (!result.isError())
        {
            postResponseCountsDb.decrementUnread(parentPostId);
        }
        
        return result;
    }
    
    @Override
    public ServiceResponse<Void> Put(long courseId, long threadId, long topicId, long postId)
    {
        String url = getUrl(courseId, threadId, topicId, postId);

        // The put sends no body; success is judged only by isError, and the local updates run only
        // when the request did not fail.
        ServiceResponse<Void> result = servicesClient.requestPut(url, PostReadStatus[].class, null, Void.class);

        if (!result.isError())
        {
            postReadStatusesDb.updateReadStatus(postId);
            topicResponseCountDb.decrementUnreadCount(topicId);
        }

        return result;
    }

    private String getUrl(long courseId, long threadId, long topicId, long postId)
    {
        return "CourseService.svc/" + courseId + "/Thread/" + threadId + "/Topic/" + topicId + "/Post/" + postId + "/ReadStatus";
    }
}
