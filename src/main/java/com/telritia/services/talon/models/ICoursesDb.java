/*
 * Declares storage for courses, fetchable by id, LMS id, section id or category string, with a
 * syllabus URL update that returns a long and a full clear.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.Course;

import java.util.List;

public interface ICoursesDb {
	
	/**
	 * String values for the category argument of fetchByCategory.
	 */
	public static final String COURSE_CATEGORY_CURRENT = "current";
	public static final String COURSE_CATEGORY_FUTURE = "future";
	public static final String COURSE_CATEGORY_PREVIOUS = "previous";
	
	long addCourse(Course courseToAdd);
	
	List<Course> fetchByCategory(String category);
	
	Course fetchCourse(long courseId);
	
	Course fetchCourseByLmsId(long lmsId);
	
	Course fetchCourseBySectionId(long sectionId);
	
	long updateSyllabus(long courseId, String pdfSyllabusUrl);
	
	void clear();
}
