package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Post;
import com.telritia.services.talon.contracts.PostRequest;
import com.telritia.services.talon.contracts.PostWithChildren;

public interface IAllPostsClient
{
	ServiceResponse<PostWithChildren[]> FetchAndPersist(long contextType, long contextId, long viewerId, boolean includeChildren);
	/**
	 * Without replyPost this saves to the discussion itself; the second overload saves a reply to
	 * replyPost.
	 */
	ServiceResponse<Post[]> save(long course, long discussion, long editorId, PostRequest posts);
	ServiceResponse<Post[]> save(long course, long discussion, long replyPost, long editorId, PostRequest posts);
}
