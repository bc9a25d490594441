/*
 * Declares per-post response counters: add-or-update from an object, then fetch, increment,
 * decrement the unread figure, or delete by post id.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.PostResponseCount;

public interface IPostResponseCountsDb {

	long addOrUpdatePostResponseCount(PostResponseCount postResponseCount);

	PostResponseCount fetchByPostId(long postId);

	void increment(long postId);

	void decrementUnread(long postId);

	void deleteByPostId(long postId);

}
