/*
 * One gradebook entry parsed from JSON: an id and title, the parent item and thread it belongs to,
 * points earned and points possible, and comments. Every field except courseId comes from its
 * matching key; courseId has no @JsonProperty name and is set through setCourseId.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Talon Service Object - Object for Course Grade(s)
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Grade implements Serializable
{
	private static final long serialVersionUID = 7814087025810355310L;

	/**
	 * This id is a String, while the other id fields in this class are long.
	 */
	private String id;
	private String title;
	private long parentItemId;
	private String parentItemTitle;
	private long threadId;
	private String threadTitle;
	/**
	 * Boxed Doubles, so a missing or null value stays null rather than 0.0; callers must check for
	 * null before unboxing.
	 */
	private Double pointsPossible;
	private Double points;
	private long courseId;
	private String comments;
	
	/**
	 * Jackson uses this no-argument constructor to create the object before calling the annotated
	 * setters.
	 */
	public Grade()
	{
	}

	public String getId()
	{
		return id;
	}

	@JsonProperty("Id")
	public void setId(String id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	@JsonProperty("Title")
	public void setTitle(String title)
	{
		this.title = title;
	}

	public long getParentItemId()
	{
		return parentItemId;
	}

	@JsonProperty("ParentItemId")
	public void setParentItemId(long parentItemId)
	{
		this.parentItemId = parentItemId;
	}

	public String getParentItemTitle()
	{
		return parentItemTitle;
	}

	@JsonProperty("ParentItemTitle")
	public void setParentItemTitle(String parentItemTitle)
	{
		this.parentItemTitle = parentItemTitle;
	}

	public long getThreadId()
	{
		return threadId;
	}

	@JsonProperty("ThreadId")
	public void setThreadId(long threadId)
	{
		this.threadId = threadId;
	}

	public String getThreadTitle()
	{
		return threadTitle;
	}

	@JsonProperty("ThreadTitle")
	public void setThreadTitle(String threadTitle)
	{
		this.threadTitle = threadTitle;
	}

	public Double getPointsPossible()
	{
		return pointsPossible;
	}

	@JsonProperty("PointsPossible")
	public void setPointsPossible(Double pointsPossible)
	{
		this.pointsPossible = pointsPossible;
	}

	public Double getPoints()
	{
		return points;
	}

	@JsonProperty("Points")
	public void setPoints(Double points)
	{
		this.points = points;
	}

	public long getCourseId()
	{
		return courseId;
	}

	/**
	 * Not tied to a JSON key; the caller assigns it.
	 */
	public void setCourseId(long courseId)
	{
		this.courseId = courseId;
	}

	public String getComments()
	{
		return comments;
	}

	@JsonProperty("Comments")
	public void setComments(String comments)
	{
		this.comments = comments;
	}
}
