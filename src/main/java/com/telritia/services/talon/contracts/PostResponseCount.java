package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Represents a post's response counts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostResponseCount implements Serializable {
	
	private static final long serialVersionUID = 8516479649409819477L;

	/**
	 * postId is filled from the JSON "Id", not "PostId". Because unknown properties are ignored, a
	 * wrong name would silently leave it 0 rather than fail.
	 */
	private long postId;
	/**
	 * The counts are primitive longs, so any count missing from the JSON reads as 0, never null.
	 */
	private long total;
	private long unread;
	private long personal;

	/**
	 * Used for JSON serialization only. Sets the post id.
	 * @param value
	 * 		The post id.
	 */
	@JsonProperty("Id")
	public void setPostId(long value) {
		this.postId = value;
	}

	/**
	 * The post id.
	 * @return
	 * 		The post id.
	 */
	public long getPostId() {
		return postId;
	}
	
	/**
	 * Used for JSON serialization only. Sets the total response count.
	 * @param value
	 * 		The total response count.
	 */
	@JsonProperty("Total")
	public void setTotal(long value) {
		this.total = value;
	}

	/**
	 * The total response count.
	 * @return
	 * 		The total response count.
	 */
	public long getTotal() {
		return total;
	}

	/**
	 * Used for JSON serialization only. Sets the total unread count.
	 * @param value
	 * 		The total unread count.
	 */
	@JsonProperty("Unread")
	public void setUnread(long value) {
		this.unread = value;
	}
	
	/**
	 * The total unread count.
	 * @return
	 * 		The total unread count.
	 */
	public long getUnread() {
		return unread;
	}
	
	/**
	 * Used for JSON serialization only. Sets the personal count.
	 * @param value
	 * 		The personal count.
	 */
	@JsonProperty("Personal")
	public void setPersonal(long value) {
		this.personal = value;
	}
	
	/**
	 * The personal count.
	 * @return
	 * 		The personal count.
	 */
	public long getPersonal() {
		return personal;
	}
	
}
