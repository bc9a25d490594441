/*
 * Holds one assignment that Jackson binds from capitalized JSON keys, ignoring unknown ones. The
 * "Title" key fills assignmentTitle, and the nested "Schedule" object is bound into a Schedule.
 * Course id, unit id and the stripped title have no @JsonProperty, so they bind only from
 * default-named keys or are set in code. As an ICourseHomeItem, the class reports a fixed
 * assignment type.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Assignment implements Serializable, ICourseHomeItem
{
	private static final long serialVersionUID = 3025876768269394567L;
	
	private long id;
	private String assignment;
	private String assignmentTitle;
	/**
	 * This field is kept separate from assignmentTitle, and nothing in this class derives it from
	 * the title. It stays null until setAssignmentTitleStripped is called.
	 */
	private String assignmentTitleStripped;
	private long parentItemId;
	private String parentItemTitle;
	private Schedule schedule;
	private long courseId;
	private long unitId;

	@JsonProperty("Id")
	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	@JsonProperty("Assignment")
	public void setAssignment(String assignment) {
		this.assignment = assignment;
	}

	public String getAssignment() {
		return assignment;
	}

	@JsonProperty("Title")
	public void setAssignmentTitle(String assignmentTitle) {
		this.assignmentTitle = assignmentTitle;
	}

	public String getAssignmentTitle() {
		return assignmentTitle;
	}

	@JsonProperty("ParentItemId")
	public void setParentItemId(long parentItemId) {
		this.parentItemId = parentItemId;
	}

	public long getParentItemId() {
		return parentItemId;
	}

	@JsonProperty("ParentItemTitle")
	public void setParentItemTitle(String parentItemTitle) {
		this.parentItemTitle = parentItemTitle;
	}

	public String getParentItemTitle() {
		return parentItemTitle;
	}	
	
	@JsonProperty("Schedule")
	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}

	public Schedule getSchedule() {
		return schedule;
	}	

	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}

	public long getCourseId() {
		return courseId;
	}
	
	public long getUnitId() {
		return unitId;
	}

	public void setUnitId(long unitId) {
		this.unitId = unitId;
	}
	public String getAssignmentTitleStripped() {
		return assignmentTitleStripped;
	}
	public void setAssignmentTitleStripped(String assignmentTitleStripped) {
		this.assignmentTitleStripped = assignmentTitleStripped;
	}
	/**
	 * Always returns COURSE_HOME_TYPE_ASSIGNMENT, which lets code holding ICourseHomeItem values
	 * tell assignments apart from other kinds.
	 */
	@Override
	public int getCourseHomeType() {
		return COURSE_HOME_TYPE_ASSIGNMENT;
	}
}
