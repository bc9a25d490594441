/*
 * Declares storage for course instructors: fetch all, add one, look one up by instructor and
 * section id, fetch a course's instructors as an array, and clear.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.CourseInstructor;

import java.util.List;

public interface ICourseInstructorsDb {
	
	List<CourseInstructor> fetchAll();
	
	long addCourseInstructor(CourseInstructor courseInstructor);
	
	CourseInstructor fetchCourseInstructor(long instructorId, long sectionId);
	CourseInstructor[] fetchPerCourse(long courseId);
	
	void clear();
}
