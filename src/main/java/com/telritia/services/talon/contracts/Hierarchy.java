/*
 * Course hierarchy parsed from JSON: an array of CourseHierarchyUnit from CourseHierarchyUnits,
 * and a current unit that arrives as a bare id and is wrapped in a CurrentUnit object.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Talon Service Object - Object for Course Hierarchy
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Hierarchy implements Serializable
{
	private static final long serialVersionUID = -1332845360649608448L;

	private CurrentUnit currentUnit;
	private CourseHierarchyUnit[] units;
	private long courseId;
	
	public CurrentUnit getCurrentUnit()
	{
		return currentUnit;
	}

	@JsonProperty("CurrentUnit")
	public void setCurrentUnit(long currentUnitId)
	{
		// The CurrentUnit value in the JSON is a number, so the setter takes a long and builds the
		// wrapper itself; getCurrentUnit returns null when the key is absent.
		CurrentUnit unit = new CurrentUnit();
		unit.setCurrentUnitId(currentUnitId);
		this.currentUnit = unit;
	}
	
	public CourseHierarchyUnit[] getUnits()
	{
		return units;
	}

	@JsonProperty("CourseHierarchyUnits")
	public void setUnits(CourseHierarchyUnit[] units)
	{
		this.units = units;
	}

	public long getCourseId()
	{
		return courseId;
	}

	public void setCourseId(long courseId)
	{
		this.courseId = courseId;
	}
}
