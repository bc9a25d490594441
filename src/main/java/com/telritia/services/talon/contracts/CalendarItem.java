/*
 * Holds one calendar entry bound by Jackson from capitalized keys, with unknown keys ignored. The
 * setters turn the "ItemType" and "DateType" strings into the nested enums. A null value, or one
 * that does not exactly match a constant, becomes a null field instead of failing the parse. The
 * date stays a string, while dateUnix has no @JsonProperty and is filled separately.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CalendarItem implements Serializable {

	private static final long serialVersionUID = 1176936444308458635L;

	public static enum ItemType {
		ASSIGNMENT("ASSIGNMENT"),
		EXAM("EXAM"),
		DISCUSSION("DISCUSSION"),
		COURSE("COURSE");
		
		private final String text;

		private ItemType(String text) {
			this.text = text;
		}
		
		/**
		 * This varargs overload does not override Enum.toString(), so plain toString() still
		 * returns the constant name. This version passes the text through String.format, and since
		 * the text has no format specifiers, EXAM gives "EXAM".
		 */
		public String toString(final Object... args) {
			return String.format(this.text, args);
		}
	}
	
	public static enum DateType {
		DUE("DUE"),
		START("START"),
		END("END");
		
		private final String text;

		private DateType(String text) {
			this.text = text;
		}
		
		public String toString(final Object... args) {
			return String.format(this.text, args);
		}
	}

	public CalendarItem(){
		
	}

	private long itemId;
	private String title;
	private String subtitle;
	private long courseId;
	private ItemType itemType;
	private String date;
	private DateType dateType;
	private long dateUnix;

	public long getCourseId() {
		return this.courseId;
	}

	@JsonProperty("CourseId")
	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}

	public String getDate() {
		return this.date;
	}

	@JsonProperty("Date")
	public void setDate(String date) {
		this.date = date;
	}

	public long getDateUnix() {
		return this.dateUnix;
	}

	public void setDateUnix(long dateUnix) {
		this.dateUnix = dateUnix;
	}

	public DateType getDateType() {
		return this.dateType;
	}

	@JsonProperty("DateType")
	public void setDateType(String value) {
		try {
			// valueOf matches exactly and is case-sensitive: "DUE" maps to DUE, but "due" throws
			// IllegalArgumentException and null throws NullPointerException. Both exceptions are
			// caught, and the field is left null.
			this.dateType = DateType.valueOf(value);
		} catch (IllegalArgumentException ile) {
			this.dateType = null;
		} catch (NullPointerException npe) {
			this.dateType = null;
		}
	}

	public long getItemId() {
		return this.itemId;
	}

	@JsonProperty("ItemId")
	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public ItemType getItemType() {
		return this.itemType;
	}

	@JsonProperty("ItemType")
	public void setItemType(String value) {
		try {
			this.itemType = ItemType.valueOf(value);
		} catch (IllegalArgumentException ile) {
			this.itemType = null;
		} catch (NullPointerException npe) {
			this.itemType = null;
		}
	}

	public String getSubtitle() {
		return this.subtitle;
	}

	@JsonProperty("SubTitle")
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getTitle() {
		return this.title;
	}

	@JsonProperty("Title")
	public void setTitle(String title) {
		this.title = title;
	}
}
