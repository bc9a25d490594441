package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Represents a unit of work for a course.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Unit implements Serializable {

	private static final long serialVersionUID = -1364436374736659781L;
	/**
	 * This is filled from the JSON "Content", not "WeekOverview", and holds the unit's HTML
	 * fragment.
	 */
	private String weekOverview;
	/**
	 * Each array is null, not empty, when its JSON property is absent, so null-check before
	 * iterating.
	 */
	private Discussion[] discussions;
	private Assignment[] assignments;
	private Exam[] exams;
	private InstructorGuidance[] instructorGuidance;

	/**
	 * The discussions associated with this unit.
	 * @return
	 * 		The discussions associated with this unit.
	 */
	public Discussion[] getDiscussions() {
		return discussions;
	}
	
	/**
	 * Used for deserialization only. Sets the discussion array.
	 * @param value
	 * 		The discussion array.
	 */
	@JsonProperty("Discussions")
	public void setDiscussions(Discussion[] value) {
		this.discussions = value;
	}
	
	/**
	 * The assignments associated to this unit.
	 * @return
	 * 		The assignments associated to this unit.
	 */
	public Assignment[] getAssignments() {
		return assignments;
	}
	
	/**
	 * Used for deserialization only. Sets the assignment array.
	 * @param value
	 * 		The assignment array.
	 */
	@JsonProperty("Assignments")
	public void setAssignments(Assignment[] value) {
		this.assignments = value;
	}
	
	/**
	 * The HTML fragment for the unit.
	 * @return
	 * 		The HTML fragment for the unit.
	 */
	public String getWeekOverview() {
		return weekOverview;
	}
	
	/**
	 * Used for deserialization only. Sets the HTML for the unit.
	 * @param value
	 * 		The HTML for the unit.
	 */
	@JsonProperty("Content")
	public void setWeekOverview(String value) {
		this.weekOverview = value;
	}

	/**
	 * Gets the list of instructor guidance elements attached to this unit.
	 * 
	 * @return The list of instructor guidance elements.
	 */
	public InstructorGuidance[] getInstructorGuidances() {
		// The getter name is plural, while the setter and its JSON property "InstructorGuidance"
		// are singular. Search both spellings when renaming.
		return this.instructorGuidance;
	}

	/**
	 * Used for deserialization only. Sets the InstructorGuidance array.
	 * 
	 * @param value
	 *            The InstructorGuidance array.
	 */
	@JsonProperty("InstructorGuidance")
	public void setInstructorGuidance(InstructorGuidance[] value) {
		this.instructorGuidance = value;
	}

	/**
	 * Gets the list of exams attached to this unit.
	 * 
	 * @return The list of exams.
	 */
	public Exam[] getExams() {
		return this.exams;
	}

	/**
	 * Used for deserialization only. Sets the Exams array.
	 * 
	 * @param value
	 *            The Exams array.
	 */
	@JsonProperty("Exams")
	public void setExams(Exam[] value) {
		this.exams = value;
	}
}
