package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Represents a topic's response counts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicResponseCount implements Serializable {
	
	private static final long serialVersionUID = 1841414631207183773L;
	
	/**
	 * The id maps from JSON "TopicId", whereas PostResponseCount reads its id from "Id". Because
	 * unknown properties are ignored, using the wrong name leaves the id silently 0.
	 */
	private long topicId;
	/**
	 * The counts are primitive longs, so any count missing from the JSON reads as 0 rather than
	 * null.
	 */
	private long total;
	private long unread;
	private long personal;

	/**
	 * The topic id.
	 * @return
	 * 		The topic id.
	 */
	public long getTopicId() {
		return topicId;
	}
	
	/**
	 * Used for JSON serialization only. Sets the topic id.
	 * @param value
	 * 		The topic id.
	 */
	@JsonProperty("TopicId")
	public void setTopicId(long value) {
		this.topicId = value;
	}

	/**
	 * The total number of responses for the topic.
	 * @return
	 * 		The total number of responses for the topic.
	 */
	public long getTotal() {
		return total;
	}
	
	/**
	 * Used for JSON serialization only. Sets the total number of responses for the topic.
	 * @param value
	 * 		The total number of responses for the topic.
	 */
	@JsonProperty("Total")
	public void setTotal(long value) {
		this.total = value;
	}
	
	/**
	 * The total number of unread responses for the topic.
	 * @return
	 * 		The total number of unread responses for the topic.
	 */
	public long getUnread() {
		return unread;
	}
	
	/**
	 * Used for JSON serialization only. Sets the total number of unread responses for the topic.
	 * @param value
	 * 		The total number of unread responses for the topic.
	 */
	@JsonProperty("Unread")
	public void setUnread(long value) {
		this.unread = value;
	}
	
	/**
	 * The total number of personal responses for the topic.
	 * @return
	 * 		The total number of personal responses for the topic.
	 */
	public long getPersonal() {
		return personal;
	}
	
	/**
	 * Used for JSON serialization only. Sets the total number of personal responses for the topic.
	 * @param value
	 * 		The total number of personal responses for the topic.
	 */
	@JsonProperty("Personal")
	public void setPersonal(long value) {
		this.personal = value;
	}

}
