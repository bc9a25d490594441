/*
 * True/false question: adds an ExamIdStringPair array of choices and one Long answer, read from
 * the JSON keys Choices and Answer.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Talon Service Question - True/False
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamQuestionTrueFalse extends ExamQuestionBase
{
    private static final long serialVersionUID = -8703945952408705865L;

    /**
     * Boxed Long, so it stays null when the JSON has no Answer value, unlike the primitive long
     * fields in the base class, which default to 0.
     */
    private Long answer;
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

	public Long getAnswer()
	{
		return answer;
	}

	@JsonProperty("Answer")
	public void setAnswer(Long answer)
	{
		this.answer = answer;
	}
}
