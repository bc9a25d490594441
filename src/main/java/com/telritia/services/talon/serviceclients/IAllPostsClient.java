package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Post;
import com.telritia.services.talon.contracts.PostRequest;
import com.telritia.services.talon.contracts.PostWithChildren;

public interface IAllPostsClient
{
	ServiceResponse<PostWithChildren[]> FetchAndPersist(long courseId, long discussionId, long topicId, boolean bypassCache);
	/**
	 * Without parentId this saves to the topic itself; the second overload saves a reply to
	 * parentId.
	 */
	ServiceResponse<Post[]> save(long courseId, long discussionId, long topicId, PostRequest postRequest);
	ServiceResponse<Post[]> save(long courseId, long discussionId, long topicId, long parentId, PostRequest postRequest);
}
