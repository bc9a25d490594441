/*
 * Course gradebook parsed from JSON: a weighted grade from WeightedGrade and an array of Grade
 * entries from Grades.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Talon Service Object - Object for Course Gradebook
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Gradebook implements Serializable
{
	private static final long serialVersionUID = -3069605199594044811L;

	/**
	 * Primitive double, so it reads 0.0 when WeightedGrade is absent and can't be told apart from
	 * a real zero.
	 */
	private double weightedGrade;
	private Grade[] grades;
	private long courseId;
	
	@JsonProperty("WeightedGrade")
	public void setWeightedGrade(double weightedGrade)
	{
		this.weightedGrade = weightedGrade;
	}
	
	public double getWeightedGrade()
	{
		return this.weightedGrade;
	}

	@JsonProperty("Grades")
	public void setGrades(Grade[] grades)
	{
		this.grades = grades;
	}

	public Grade[] getGrades()
	{
		return grades;
	}

	public void setCourseId(long courseId)
	{
		this.courseId = courseId;
	}

	public long getCourseId()
	{
		return this.courseId;
	}
}
