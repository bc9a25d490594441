/*
 * Declares loading one post's response counts into local storage, optionally bypassing the caching
 * request path.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.PostResponseCount;

public interface IPostResponseCountsClient
{
    ServiceResponse<PostResponseCount> FetchAndPersist(long courseId, long threadId, long topicId, long postId, boolean bypassCache);
}
