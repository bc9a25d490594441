/*
 * Declares storage for post read statuses: add-or-update, update the read status by id, fetch by
 * post id, and delete by id.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.PostReadStatus;

public interface IPostReadStatusesDb {

	long addOrUpdatePostReadStatus(PostReadStatus postReadStatus);

	long updateReadStatus(long id);

	PostReadStatus fetchByPostId(long postId);

	void deleteById(long id);

}
