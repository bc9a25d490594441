/*
 * Instructor guidance entry parsed from JSON: the id, the guidance text, and the id and title of
 * its parent item come from matching keys. courseId, unitId and instructorGuidanceStripped have no
 * @JsonProperty name and are set through their setters.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Talon Service Object - Object for Instructor Guidance
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class InstructorGuidance implements Serializable
{
	private static final long serialVersionUID = 6633259719870456214L;

	private long id;
	private String instructorGuidance;
	private long parentItemId;
	private String parentItemTitle;
	private long courseId;
	private long unitId;
	/**
	 * This class never derives it from instructorGuidance; it holds only what
	 * setInstructorGuidanceStripped was given and is null until then.
	 */
	private String instructorGuidanceStripped;

	@JsonProperty("Id")
	public void setId(long id)
	{
		this.id = id;
	}
	
	public long getId()
	{
		return this.id;
	}

	@JsonProperty("InstructorGuidance")
	public void setInstructorGuidance(String instructorGuidance)
	{
		// Stored as received, markup included, unlike question text in ExamQuestionBase, which is
		// stripped when set.
		this.instructorGuidance = instructorGuidance;
	}
	
	public String getInstructorGuidance()
	{
		return this.instructorGuidance;
	}

	@JsonProperty("ParentItemId")
	public void setParentItemId(long parentItemId)
	{
		this.parentItemId = parentItemId;
	}
	
	public long getParentItemId()
	{
		return this.parentItemId;
	}

	@JsonProperty("ParentItemTitle")
	public void setParentItemTitle(String parentItemTitle)
	{
		this.parentItemTitle = parentItemTitle;
	}
	
	public String getParentItemTitle()
	{
		return this.parentItemTitle;
	}

	public void setCourseId(long courseId)
	{
		this.courseId = courseId;
	}
	
	public long getCourseId()
	{
		return this.courseId;
	}

	public long getUnitId() {
		return unitId;
	}

	public void setUnitId(long unitId) {
		this.unitId = unitId;
	}

	public String getInstructorGuidanceStripped() {
     return instructorGuidanceStripped;
    }

	public void setInstructorGuidanceStripped(String instructorGuidanceStripped) {
		this.instructorGuidanceStripped = instructorGuidanceStripped;
	}
}
