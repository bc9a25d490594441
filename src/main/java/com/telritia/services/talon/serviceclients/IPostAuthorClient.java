package com.telritia.services.talon.serviceclients;

public interface IPostAuthorClient
{
	/**
	 * Scoped by course, thread, topic and post ids, all needed together.
	 */
	ServiceResponse<?> FetchAndPersist(long courseId, long threadId, long topicId, long postId);
}
