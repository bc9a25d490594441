/*
 * Declares storage operations for assignments: insert one and get a long back, fetch one by id,
 * and fetch or delete lists keyed by course, by course and unit, or by course and parent title.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.Assignment;

import java.util.List;

public interface IAssignmentsDb {

	long addAssignment(Assignment assignment);

	void deletePerCourse(long courseId);

	void deletePerCourseUnit(long courseId, long unitId);

	Assignment fetchAssignment(long id);

	List<Assignment> fetchPerCourse(long courseId);

	List<Assignment> fetchPerCourseUnit(long courseId, long unitId);

	List<Assignment> fetchPerCourseUnitAndCommon(long courseId, long unitId);

	List<Assignment> fetchAssignmentsPerCourseAndParentTitle(long courseId, String parentTitle);

}
