/*
 * Matching question: on top of the shared question fields, Jackson fills two ExamIdStringPair
 * arrays, premises and choices, and an ExamIdIdPair answer array from the keys Premises, Choices
 * and Answer.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Talon Service Question - Matching
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamQuestionMatching extends ExamQuestionBase
{
    private static final long serialVersionUID = -8291293549820869696L;

    private ExamIdStringPair[] premises;
    private ExamIdStringPair[] choices;
    /**
     * Each array is stored exactly as given and stays null when its key is absent from the JSON.
     */
    private ExamIdIdPair[] answer;

	public ExamIdStringPair[] getPremises()
	{
		return premises;
	}

	@JsonProperty("Premises")
	public void setPremises(ExamIdStringPair[] premises)
	{
		this.premises = premises;
	}

	public ExamIdStringPair[] getChoices()
	{
		return choices;
	}

	@JsonProperty("Choices")
	public void setChoices(ExamIdStringPair[] choices)
	{
		this.choices = choices;
	}

	public ExamIdIdPair[] getAnswer()
	{
		return answer;
	}

	@JsonProperty("Answer")
	public void setAnswer(ExamIdIdPair[] answer)
	{
		this.answer = answer;
	}
}
