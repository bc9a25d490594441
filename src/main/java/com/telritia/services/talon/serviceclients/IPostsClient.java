/*
 * Declares fetching posts into local storage for a topic or under a parent post, and saving a new
 * post at either level; the overloads without a post id target the topic itself.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Post;
import com.telritia.services.talon.contracts.PostRequest;

public interface IPostsClient
{
    ServiceResponse<?> FetchAndPersist(long courseId, long threadId, long topicId, long parentPostId);
    ServiceResponse<?> FetchAndPersist(long courseId, long threadId, long topicId);

    ServiceResponse<Post[]> save(long courseId, long threadId, long topicId, long postId, PostRequest request);

    ServiceResponse<Post[]> save(long courseId, long threadId, long topicId, PostRequest request);
}
