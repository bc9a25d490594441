/*
 * Root of the exam questions payload: Jackson fills one array per question type, and the section
 * is attached through setSection. Each count method treats a null array as zero, and
 * getNumQuestions adds the counts together. getOrderedQuestions uses that total as the range of
 * order values to look for and merges the typed arrays into one list by each question's order
 * field.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Talon Service Object - Root Object for Exam Question(s)
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamQuestions implements Serializable
{
	private static final long serialVersionUID = 1340739368660235577L;

	/**
	 * Each array stays null when its key is absent from the JSON.
	 */
	private ExamQuestionTrueFalse[] trueFalse;
	private ExamQuestionFillInTheBlank[] fillInTheBlank;
	private ExamQuestionShortEssay[] shortEssay;
	private ExamQuestionLongEssay[] longEssay;
	private ExamQuestionMultipleChoice[] multipleChoice;
	private ExamQuestionManyMultipleChoice[] manyMultipleChoice;
	private ExamQuestionMatching[] matching;
	
	private ExamSection section;
	
	/**
	 * Returns all questions as a single list of ExamQuestionBase objects, ordered by the order attribute
	 * received from service data.
	 */
	public List<ExamQuestionBase> getOrderedQuestions()
	{
		List<ExamQuestionBase> orderedQuestions = new ArrayList<ExamQuestionBase>();
		// The total bounds the order values tried: for n questions only orders 0 through n-1 are
		// searched.
		int questionCount = getNumQuestions();
		
		// For each order value every type array is scanned, in the fixed type sequence below. For
		// example, true/false questions with orders 0 and 2 plus a matching question with order 1
		// give n = 3, and the list comes out true/false, matching, true/false.
		for (int orderIndexCounter = 0; orderIndexCounter < questionCount; orderIndexCounter++)
		{
			// Skips a null array, which the for-each loop would otherwise dereference.
			if (this.getNumTrueFalse() > 0)
			{
				for (ExamQuestionTrueFalse examQuestion : getTrueFalse())
				{
					if (examQuestion.getOrder() == orderIndexCounter)
					{
						orderedQuestions.add(examQuestion);
						// Within one type only the first question with this order is taken;
						// questions of different types that share an order are all added.
						break;
					}
				}
			}
			
			if (this.getNumFillInTheBlank() > 0)
			{
				for (ExamQuestionFillInTheBlank examQuestion : getFillInTheBlank())
				{
					if (examQuestion.getOrder() == orderIndexCounter)
					{
						orderedQuestions.add(examQuestion);
						break;
					}
				}
			}
			
			if (this.getNumShortEssay() > 0)
			{
				for (ExamQuestionShortEssay examQuestion : getShortEssay())
				{
					if (examQuestion.getOrder() == orderIndexCounter)
					{
						orderedQuestions.add(examQuestion);
						break;
					}
				}
			}
			
			if (this.getNumLongEssay() > 0)
			{
				for (ExamQuestionLongEssay examQuestion : getLongEssay())
				{
					if (examQuestion.getOrder() == orderIndexCounter)
					{
						orderedQuestions.add(examQuestion);
						break;
					}
				}
			}

			if (this.getNumMultipleChoice() > 0)
			{
				for (ExamQuestionMultipleChoice examQuestion : getMultipleChoice())
				{
					if (examQuestion.getOrder() == orderIndexCounter)
					{
						orderedQuestions.add(examQuestion);
						break;
					}
				}
			}

			if (this.getNumManyMultipleChoice() > 0)
			{
				for (ExamQuestionManyMultipleChoice examQuestion : getManyMultipleChoice())
				{
					if (examQuestion.getOrder() == orderIndexCounter)
					{
						orderedQuestions.add(examQuestion);
						break;
					}
				}
			}

			if (this.getNumMatching() > 0)
			{
				for (ExamQuestionMatching examQuestion : getMatching())
				{
					if (examQuestion.getOrder() == orderIndexCounter)
					{
						orderedQuestions.add(examQuestion);
						break;
					}
				}
			}
		}
		
		// Each question is added at most once, so the list never exceeds getNumQuestions entries.
		// It is shorter when orders repeat within a type or fall outside 0 to n-1.
		return orderedQuestions;
	}

	public void setSection(ExamSection section)
	{
		this.section = section;
	}

	public ExamSection getSection()
	{
		return this.section;
	}
	
	/**
	 * Returns 0 before any array is set, because each per-type count treats null as zero.
	 */
	public int getNumQuestions()
	{
		return getNumTrueFalse() + getNumFillInTheBlank() + getNumShortEssay() + getNumLongEssay()
				+ getNumMultipleChoice() + getNumManyMultipleChoice() + getNumMatching();
	}
	
	public int getNumTrueFalse()
	{
		// A type absent from the JSON leaves its array null; returning 0 lets counts be summed and
		// lets the ordering loop skip the type.
		if (trueFalse == null)
		{
			return 0;
		}
		
        return trueFalse.length;
	}
	
	public int getNumFillInTheBlank()
	{
		if (fillInTheBlank == null)
		{
			return 0;
		}
		
        return fillInTheBlank.length;
	}
	
	public int getNumShortEssay()
	{
		if (shortEssay == null)
		{
			return 0;
		}
		
        return shortEssay.length;
	}
	
	public int getNumLongEssay()
	{
		if (longEssay == null)
		{
			return 0;
		}
		
        return longEssay.length;
	}
	
	public int getNumMultipleChoice()
	{
		if (multipleChoice == null)
		{
			return 0;
		}
		
        return multipleChoice.length;
	}
	
	public int getNumManyMultipleChoice()
	{
		if (manyMultipleChoice == null)
		{
			return 0;
		}
		
        return manyMultipleChoice.length;
	}
	
	public int getNumMatching()
	{
		if (matching == null)
		{
			return 0;
		}
		
        return matching.length;
	}
	
	public ExamQuestionTrueFalse[] getTrueFalse()
	{
		return trueFalse;
	}

	@JsonProperty("TrueFalse")
	public void setTrueFalse(ExamQuestionTrueFalse[] trueFalse)
	{
		this.trueFalse = trueFalse;
	}

	public ExamQuestionFillInTheBlank[] getFillInTheBlank()
	{
		return fillInTheBlank;
	}

	@JsonProperty("FillInTheBlank")
	public void setFillInTheBlank(ExamQuestionFillInTheBlank[] fillInTheBlank)
	{
		this.fillInTheBlank = fillInTheBlank;
	}

	public ExamQuestionShortEssay[] getShortEssay()
	{
		return shortEssay;
	}

	/**
	 * The JSON key is Short, not ShortEssay; the long essay array below reads the key Essay.
	 */
	@JsonProperty("Short")
	public void setShortEssay(ExamQuestionShortEssay[] shortEssay)
	{
		this.shortEssay = shortEssay;
	}

	public ExamQuestionLongEssay[] getLongEssay()
	{
		return longEssay;
	}

	@JsonProperty("Essay")
	public void setLongEssay(ExamQuestionLongEssay[] longEssay)
	{
		this.longEssay = longEssay;
	}

	public ExamQuestionMultipleChoice[] getMultipleChoice()
	{
		return multipleChoice;
	}

	@JsonProperty("MultipleChoice")
	public void setMultipleChoice(ExamQuestionMultipleChoice[] multipleChoice)
	{
		this.multipleChoice = multipleChoice;
	}

	public ExamQuestionManyMultipleChoice[] getManyMultipleChoice()
	{
		return manyMultipleChoice;
	}

	@JsonProperty("ManyMultipleChoice")
	public void setManyMultipleChoice(ExamQuestionManyMultipleChoice[] manyMultipleChoice)
	{
		this.manyMultipleChoice = manyMultipleChoice;
	}
	
	public ExamQuestionMatching[] getMatching()
	{
		return matching;
	}

	@JsonProperty("Matching")
	public void setMatching(ExamQuestionMatching[] matching)
	{
		this.matching = matching;
	}
}
