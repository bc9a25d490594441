/*
 * Carries one announcement that Jackson binds from JSON, mapping each annotated setter to a
 * capitalized key and ignoring unknown keys. The display window comes from the "StartDisplayDate"
 * and "EndDisplayDate" keys and is kept as raw strings.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Announcement implements Serializable 
{
	private static final long serialVersionUID = 8642814697171514989L;
		
	private long id;
	private long courseId;
	private String title;
	private String body;
	private String author;
	private String startDisplay;
	private String endDisplay;

	@JsonProperty("Id")
	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
	
	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}

	public long getCourseId() {
		return courseId;
	}

	@JsonProperty("Title")
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@JsonProperty("Body")
	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	@JsonProperty("Author")
	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return author;
	}

	@JsonProperty("StartDisplayDate")
	public void setStartDisplay(String startDisplay) {
		this.startDisplay = startDisplay;
	}

	public String getStartDisplay() {
		return startDisplay;
	}
	
	@JsonProperty("EndDisplayDate")
	public void setEndDisplay(String endDisplay) {
		this.endDisplay = endDisplay;
	}

	public String getEndDisplay() {
		return endDisplay;
	}
	
}
