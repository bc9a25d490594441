package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Represents an post belonging to a {@link Topic}. The post may have a parent id as well.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Post implements Serializable {
	
	private static final long serialVersionUID = 3025876768269310104L;
	private long id;
	private long topicId;
	private long parentPostId;
	private long authorId;
	/**
	 * The post date is kept as the raw string. No date parsing is done here, so callers must parse
	 * it themselves.
	 */
	private String postDate;
	private String title;
	/**
	 * The body is stored and returned unchanged, with no HTML decoding or stripping.
	 */
	private String body;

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
	 * Used internally during deserialization.
	 * @param value
	 * 		The associated topic id.
	 */
	public void setTopicId(long value) {
		this.topicId = value;
	}
	
	/**
	 * Gets the associated topic id.
	 * @return
	 * 		The associated topic id.
	 */
	public long getTopicId() {
		return topicId;
	}
	
	/**
	 * Used internally during deserialization.
	 * @param value
	 * 		The parent id of the post.
	 */
	public void setParentPostId(long value) {
		this.parentPostId = value;
	}

	/**
	 * The parent post id if any.
	 * @return
	 * 		The parent post id if any.
	 */
	public long getParentPostId() {
		return parentPostId;
	}

	/**
	 * Sets the post author.
	 * @param value
	 * 		The post author.
	 */
	@JsonProperty("AuthorId")
	public void setAuthorId(long value) {
		this.authorId = value;
	}

	/**
	 * The post author.
	 * @return
	 * 		The post author.
	 */
	public long getAuthorId() {
		return authorId;
	}

	/**
	 * Used for JSON serialization only. Sets the date the post was authored.
	 * @param value
	 * 		The date the post was authored.
	 */
	@JsonProperty("PostDate")
	public void setPostDate(String value) {
		this.postDate = value;
	}

	/**
	 * The date the post was authored.
	 * @return
	 * 		The date the post was authored.
	 */
	public String getPostDate() {
		return postDate;
	}

	/**
	 * The human readable title of the post.
	 * @param value
	 * 		The human readable title of the post.
	 */
	@JsonProperty("Title")
	public void setTitle(String value) {
		this.title = value;
	}

	/**
	 * The human readable title of the post.
	 * @return
	 * 		The human readable title of the post.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Used for JSON serialization only. Sets the body or text of the post.
	 * @param value
	 * 		The body or text of the post. This will be an HTML fragment.
	 */
	@JsonProperty("Body")
	public void setBody(String value) {
		this.body = value;
	}

	/**
	 * The body or text of the post.
	 * @return
	 * 		The body or text of the post. This will be an HTML fragment.
	 */
	public String getBody() {
		return body;
	}
}
