/*
 * Declares fetching and storing a post's read statuses, with an option to bypass the cache, and
 * PUTting a read status for a post or for a reply under a parent post.
 */
package com.telritia.services.talon.serviceclients;

public interface IPostReadStatusesClient
{
	ServiceResponse<?> FetchAndPersist(long courseId, long threadId, long topicId, long postId, boolean bypassCache);
	ServiceResponse<Void> Put(long courseId, long threadId, long topicId, long postId);
	ServiceResponse<Void> PutSubPost(long courseId, long threadId, long topicId, long parentPostId, long postId);
}
