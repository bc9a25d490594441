/*
 * Declares fetching and storing courses, with no argument, returning the fetched course array.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Course;

public interface ICoursesClient
{
	ServiceResponse<Course[]> FetchAndPersist();
}
