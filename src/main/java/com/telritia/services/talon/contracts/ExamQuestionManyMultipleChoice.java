/*
 * Question with several answer values: adds an ExamIdStringPair array of choices and an answer
 * held as an array of long, read from the JSON keys Choices and Answer.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Talon Service Question - Many Multiple Choice
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamQuestionManyMultipleChoice extends ExamQuestionBase
{
    private static final long serialVersionUID = -3803250493965096312L;

	/**
	 * Holds several values, unlike the single Long answer of the one-answer choice types; null
	 * when the JSON has no Answer key.
	 */
	private long[] answer;
	private ExamIdStringPair[] choices;

	public ExamIdStringPair[] getChoices()
	{
		return choices;
	}

	@JsonProperty("Choices")
	public void setChoices(ExamIdStringPair[] choices)
	{
		this.choices = choices;
	}

	public long[] getAnswer()
	{
		return answer;
	}

	@JsonProperty("Answer")
	public void setAnswer(long[] answer)
	{
		this.answer = answer;
	}
}
