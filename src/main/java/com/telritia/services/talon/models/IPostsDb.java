/*
 * Declares storage for posts: add one, and fetch or delete lists per parent post id or per topic
 * id.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.Post;

import java.util.List;

public interface IPostsDb {
	
	long addPost(Post post);
	
	List<Post> fetchAllPerParentPost(long parentPostId);
	List<Post> fetchAllPerTopic(long topicId);
	
	void deletePerParentPost(long parentPostId);
	void deletePerTopic(long topicId);
}
