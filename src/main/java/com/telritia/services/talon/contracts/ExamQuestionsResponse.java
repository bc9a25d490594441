/*
 * Outer wrapper for the exam questions reply: Jackson reads the JSON key Questions into one
 * ExamQuestions object and ignores any other keys.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Talon Service Object - Root Object Response for Exam Question(s)
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamQuestionsResponse implements Serializable
{
	private static final long serialVersionUID = 204350484167737750L;

	/**
	 * Null when the reply has no Questions key.
	 */
	private ExamQuestions questions;

	public ExamQuestions getQuestions()
	{
		return questions;
	}

	@JsonProperty("Questions")
	public void setQuestions(ExamQuestions questions)
	{
		this.questions = questions;
	}
}
