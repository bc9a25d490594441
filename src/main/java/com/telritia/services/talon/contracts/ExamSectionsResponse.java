/*
 * Outer wrapper for the exam sections reply: Jackson reads the JSON key Sections through
 * setExamSection into an ExamSection array, ignoring any other keys.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Talon Service Object - Root Object Response for a list of Exam Section(s)
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamSectionsResponse implements Serializable
{
	private static final long serialVersionUID = -7346293798653460873L;

	/**
	 * Null when the reply has no Sections key.
	 */
	private ExamSection[] examSections;

	public ExamSection[] getExamSections()
	{
		return examSections;
	}

	@JsonProperty("Sections")
	public void setExamSection(ExamSection[] examSections)
	{
		this.examSections = examSections;
	}
}
