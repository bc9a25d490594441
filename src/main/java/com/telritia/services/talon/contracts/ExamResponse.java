package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Talon Service Object - Root Object Response for a list of Exam(s)
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamResponse implements Serializable
{
	private static final long serialVersionUID = -2485812817651124894L;

	private Exam[] exams;

	public Exam[] getExams()
	{
		return exams;
	}

	/**
	 * The annotation binds the JSON key Exams, so the setter name setExam does not matter to
	 * Jackson.
	 */
	@JsonProperty("Exams")
	public void setExam(Exam[] exams)
	{
		this.exams = exams;
	}
}
