/*
 * Journal issue parsed from JSON: date, issue and volume strings, arrays of month names and
 * category titles, and an array of Articles, each from its own key. Every field stays null when
 * its key is absent.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Talon Service Object - Object for Journal
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Journal implements Serializable
{
	private static final long serialVersionUID = 6967374799067192954L;

	private String[] months;

	/**
	 * Date, issue and volume are kept as the strings received; none of them is parsed into a
	 * number or a date.
	 */
	private String date;

	private String issue;

	private String volume;

	/**
	 * The field name is all lower case, but it is filled from the JSON key CategoryTitles through
	 * setCategoryTitles and read through getCategoryTitles.
	 */
	private String[] categorytitles;
	
	private Articles[] articles;

	
	@JsonProperty("Months")
    public void setMonths(String[] months) {
        this.months = months;
    }

	@JsonProperty("Date")
    public void setDate(String date) {
        this.date = date;
    }

	@JsonProperty("Issue")
    public void setIssue(String issue) {
        this.issue = issue;
    }

	@JsonProperty("Volume")
    public void setVolume(String volume) {
        this.volume = volume;
    }

	@JsonProperty("CategoryTitles")
    public void setCategoryTitles(String[] categorytitles)
    {
        this.categorytitles = categorytitles;
    }

	@JsonProperty("Articles")
	public void setArticles(Articles[] articles)
	{
		this.articles = articles;
	}
	
	public String[] getMonths()
	{
		return this.months;
	}

	public String getDate()
	{
		return this.date;
	}

	public String getIssue()
	{
		return this.issue;
	}

	public String getVolume()
	{
		return this.volume;
	}

    public String[] getCategoryTitles()
    {
        return categorytitles;
    }

    public Articles[] getArticles()
	{
		return articles;
	}
}
