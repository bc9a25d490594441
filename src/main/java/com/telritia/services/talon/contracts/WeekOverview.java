package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Represents the overview course content.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeekOverview  implements Serializable {
	
	private static final long serialVersionUID = 2714217028536289383L;
	private long courseId;
	private long unitId;
	/**
	 * The text is returned as stored, with no HTML decoding.
	 */
	private String text;

	/**
	 * The week overview text.
	 * @return
	 * 		The week overview text.
	 */
	public String getText() {
		return text;
	}
	

	/**
	 * Sets the week overview text.
	 * @param value
	 * 		The week overview text, likely an HTML fragment.
	 */
	@JsonProperty("Text")
	public void setText(String value) {
		this.text = value;
	}
	
	/**
	 * Used during deserialization.
	 * @param value
	 * 		The course id for the course.
	 */
	public void setCourseId(long value) {
		this.courseId = value;
	}
	
	/**
	 * The course id for the course.
	 * @return 
	 * 		The course id for the course.
	 */
	public long getCourseId() {
		return this.courseId;
	}
	
	/**
	 * The unit id for the unit.
	 * @return 
	 * 		The unit id for the unit.
	 */
	public long getUnitId() {
		return this.unitId;
	}
	
	/**
	 * Used during deserialization.
	 * @param value
	 * 		The unit id for the unit.
	 */
	public void setUnitId(long value) {
		this.unitId = value;
	}
}
