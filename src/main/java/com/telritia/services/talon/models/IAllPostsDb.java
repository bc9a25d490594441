package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.PostWithChildren;

import java.util.List;

public interface IAllPostsDb {
	
	/**
	 * Insert a post with its children.
	 * 
	 * @param post
	 */
	long addPostWithChildren(PostWithChildren post);
	
	/**
	 * Get all posts for an entire discussion topic
	 * 
	 * @param discussionTopicId
	 */
	List<PostWithChildren> fetchAllPerTopic(long discussionTopicId);
	
	/**
	 * Delete all posts for a particular discussion topic.
	 * 
	 * @param discussionTopicId
	 */
	void deletePerTopic(long discussionTopicId);
	
	/**
	 * This function fetches all thread starts for a particular discussion topic.
	 * 
	 * @param discussionTopicId
	 */
	List<PostWithChildren> fetchTopicThreads(long discussionTopicId);

	/**
	 * This function fetches just the top level thread entry for a particular post.
	 * 
	 * @param topicId
	 * @param postId
	 */
	PostWithChildren fetchPostThread(long topicId, long postId);

	/**
	 * Fetches a single post.
	 * 
	 * @param postId
	 */
	PostWithChildren fetchPost(long postId);

	/**
	 * Takes the loaded root post rather than its id, so the caller must already hold the thread
	 * start, for example one from fetchTopicThreads.
	 */
	List<PostWithChildren> fetchThread(long topicId, PostWithChildren rootThreadPost);

	/**
	 * Counts posts for a topic without loading them. The result is an int, unlike the long row ids
	 * returned by addPostWithChildren.
	 */
	int fetchCountByTopic(long topicId);
}
