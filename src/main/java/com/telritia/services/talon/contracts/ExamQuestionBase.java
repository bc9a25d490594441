/*
 * Holds the fields every exam question type shares, filled by Jackson from the keys Id, Order,
 * Text and PointsPossible, with unknown keys ignored. The text setter strips HTML as it stores the
 * value.
 */
package com.telritia.services.talon.contracts;

import android.text.Html;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamQuestionBase implements Serializable
{
	private static final long serialVersionUID = -4655837008303189361L;

	private long id;
	/**
	 * ExamQuestions.getOrderedQuestions sorts by this value; a value below 0 or at or above the
	 * total question count keeps the question out of that list.
	 */
	private long order;
	private String text;
	private long pointsPossible;
	
	public long getId()
	{
		return id;
	}

	@JsonProperty("Id")
	public void setId(long id)
	{
		this.id = id;
	}

	public long getOrder()
	{
		return order;
	}

	@JsonProperty("Order")
	public void setOrder(long order)
	{
		this.order = order;
	}

	public String getText()
	{
		return text;
	}

	@SuppressWarnings("deprecation")
	@JsonProperty("Text")
	public void setText(String text)
	{
        // Html.fromHtml parses tags and entities into a styled span, and toString keeps only its
        // characters, so getText returns plain text.
        this.text = Html.fromHtml(text).toString();
	}

	public long getPointsPossible()
	{
		return pointsPossible;
	}

	@JsonProperty("PointsPossible")
	public void setPointsPossible(long pointsPossible)
	{
		this.pointsPossible = pointsPossible;
	}
}
