package com.telritia.services.talon.serviceclients;

public interface IPostAuthorClient
{
	/**
	 * Scoped by course, discussion, post and user ids, all needed together.
	 */
	ServiceResponse<?> FetchAndPersist(long courseId, long discussionid, long postId, long userId);
}
