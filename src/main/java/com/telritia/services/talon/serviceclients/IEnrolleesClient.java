/*
 * Implemented by EnrolleesClient, which adds or updates a course's enrollees after a modified
 * fetch.
 */
package com.telritia.services.talon.serviceclients;

public interface IEnrolleesClient
{
	ServiceResponse<?> FetchAndPersist(long course);
}
