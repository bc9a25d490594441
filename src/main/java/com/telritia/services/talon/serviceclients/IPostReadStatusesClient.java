package com.telritia.services.talon.serviceclients;

public interface IPostReadStatusesClient
{
	/**
	 * bumpReadDate decides whether fetching also updates the read date.
	 */
	ServiceResponse<?> FetchAndPersist(long course, long discussion, long post, long user, boolean bumpReadDate);
	ServiceResponse<Void> Put(long course, long discussion, long replyPost, long viewerId);
	ServiceResponse<Void> PutSubPost(long course, long discussion, long post, long subPostId, long viewerId);
}
