/*
 * Declares fetching and storing a course's assignments, returning the service response.
 */
package com.telritia.services.talon.serviceclients;

public interface IAssignmentsClient
{
	ServiceResponse<?> FetchAndPersist(long course);
}
