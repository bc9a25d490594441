/*
 * Declares storage for discussions: add one, fetch one by id, and fetch or delete lists per course
 * or per course and unit, plus a fetchPerCourseUnitAndCommon variant on the same keys.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.Discussion;

import java.util.List;

public interface IDiscussionsDb {

	long addDiscussion(Discussion discussion);

	void deletePerCourse(long courseId);

	void deletePerCourseUnit(long courseId, long unitId);

	Discussion fetchDiscussion(long id);

	List<Discussion> fetchPerCourse(long courseId);

	List<Discussion> fetchPerCourseUnit(long courseId, long unitId);

	List<Discussion> fetchPerCourseUnitAndCommon(long courseId, long unitId);
}
