/*
 * Declares storage for gradebooks keyed by course: add one, fetch one, or delete per course.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.Gradebook;

public interface IGradebookDb {

	long addGradebook(Gradebook gradeBook);

	void deletePerCourse(long courseId);

	Gradebook fetchGradebook(long courseId);

}
