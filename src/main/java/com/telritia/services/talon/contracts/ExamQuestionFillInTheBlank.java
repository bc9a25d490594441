/*
 * Fill-in-the-blank question: adds one String answer, read from the JSON key Answer, to the shared
 * question fields.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Talon Service Question - Fill in the blank
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamQuestionFillInTheBlank extends ExamQuestionBase
{
    private static final long serialVersionUID = -7136304442224759438L;

    /**
     * Stored as received, with no HTML stripping, unlike the question text.
     */
    private String answer;

	public String getAnswer()
	{
		return answer;
	}

	@JsonProperty("Answer")
	public void setAnswer(String answer)
	{
		this.answer = answer;
	}
}
