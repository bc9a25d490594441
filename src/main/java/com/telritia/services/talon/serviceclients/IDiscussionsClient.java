/*
 * Implemented by DiscussionsClient: fetch and persist a course's discussions, or persist an array
 * of discussions that was already fetched.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Discussion;

public interface IDiscussionsClient
{
	ServiceResponse<?> FetchAndPersist(long course);
	void Persist(Discussion[] discussions);
}
