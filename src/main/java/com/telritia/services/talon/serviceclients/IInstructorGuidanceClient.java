/*
 * Declares fetching and storing instructor guidance for a course.
 */
package com.telritia.services.talon.serviceclients;

public interface IInstructorGuidanceClient
{
	ServiceResponse<?> FetchAndPersist(long course);
}
