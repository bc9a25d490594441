package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Represents a {@link Post}'s read status.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostReadStatus implements Serializable {
	
	private static final long serialVersionUID = -222239190018513729L;
	/**
	 * The id is a primitive long, so it reads as 0 when the JSON has no "Id".
	 */
	private long id;
	/**
	 * This is a boxed Boolean, so a missing "ReadStatus" leaves null. Callers must tell null apart
	 * from false, because unboxing null throws NullPointerException.
	 */
	private Boolean readStatus;

	/**
	 * The id of the post.
	 * @return
	 * 		The id of the post.
	 */
	public long getId() {
		return id;
	}
	
	/**
	 * Used for JSON serialization only. Sets the post id.
	 * @param value
	 * 		The post id.
	 */
	@JsonProperty("Id")
	public void setId(long value) {
		this.id = value;
	}
	
	/**
	 * The read status of the post.
	 * @return
	 * 		The read status of the post.
	 */
	public Boolean getReadStatus() {
		return readStatus;
	}

	/**
	 * Used for JSON serialization only. Sets the post's read status.
	 * @param value
	 * 		The post's read status.
	 */
	@JsonProperty("ReadStatus")
	public void setReadStatus(Boolean value) {
		this.readStatus = value;
	}
}
