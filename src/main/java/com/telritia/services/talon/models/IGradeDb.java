package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.Grade;
import com.telritia.services.talon.contracts.GradebookItem;

import java.util.List;

public interface IGradeDb {

	long addGrade(Grade grade);

	/**
	 * Fetches the grades of a course that have the given parent title.
	 */
	List<Grade> fetchGradesPerCourseAndParentTitle(long courseId, String parentTitle);

	void deletePerCourse(long courseId);

	Grade[] fetchPerCourse(long courseId);
	
	/**
	 * Builds gradebook items for a course rather than returning raw grade rows.
	 */
	List<GradebookItem> fetchGradebookItems(long courseId);

}
