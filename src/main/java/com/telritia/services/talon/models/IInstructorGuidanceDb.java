/*
 * Declares storage for instructor guidance entries, fetched per course, per course and unit, per
 * course and unit together with common entries, or per course and parent title, and deleted per
 * course or per course and unit.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.InstructorGuidance;

import java.util.List;

public interface IInstructorGuidanceDb {
	long addInstructorGuidance(InstructorGuidance instructorGuidance);

	List<InstructorGuidance> fetchPerCourse(long courseId);

	List<InstructorGuidance> fetchPerCourseUnit(long courseId, long unitId);

	List<InstructorGuidance> fetchPerCourseUnitAndCommon(long courseId, long unitId);

	List<InstructorGuidance> fetchInstructorGuidancePerCourseAndParentTitle(long courseId, String parentTitle);

	void deletePerCourse(long courseId);

	void deletePerCourseUnit(long courseId, long unitId);
	
}
