/*
 * Declares storage for course hierarchy units, added singly or as an array, fetched per course as
 * an array or singly by course and unit id, and deleted per course.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.CourseHierarchyUnit;

public interface ICourseHierarchyUnitsDb {
	long addUnit(CourseHierarchyUnit courseUnit);
	void addUnits(CourseHierarchyUnit[] unitArray);
	
	CourseHierarchyUnit[] fetchPerCourse(long courseId);
	CourseHierarchyUnit fetchUnit(long courseId, long unitId);
	
	void deleteByCourse(long courseId);
}
