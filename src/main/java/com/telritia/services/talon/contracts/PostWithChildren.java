package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Represents a post which may have children belonging to a {@link Topic}. The post may have a parent id as well.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostWithChildren implements Serializable {
	private static final long serialVersionUID = -4813112709153899574L;
	private long id;
	private long topicId;
	private long parentPostId;
	private long authorId;
	private String postDate;
	private String title;
	private String body;
	private long order;
	private long depth;
	/**
	 * This starts at -1 rather than 0, so an indent not yet given through setIndent can be told
	 * apart from an assigned indent of 0.
	 */
	private int indent = -1;
	/**
	 * This is boxed so it can stay null for post styles that have no unread concept. Check for
	 * null before unboxing.
	 */
	private Boolean readStatus;
	/**
	 * Children use the same type, so the hierarchy nests to any depth. The array is null, not
	 * empty, when the JSON has no "Posts", and that holds at every level of a walk.
	 */
	private PostWithChildren[] posts;
	/**
	 * The author object is attached separately and may be null. Only authorId is mapped from JSON.
	 */
	private Enrollee author;
	/**
	 * This stays null until setTotalUnreadReplies is called, so unboxing the getter's result
	 * before then throws NullPointerException.
	 */
	private Integer totalUnreadReplies;

	/**
	 * Used internally during deserialization.
	 * @param value
	 * 		The id of the post.
	 */
	@JsonProperty("Id")
	public void setId(long value) {
		this.id = value;
	}
	
	/**
	 * The id of the post.
	 * @return
	 * 		The id of the post.
	 */
	public long getId() {
		return this.id;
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
	 * The parent id of the post if any.
	 * @return
	 * 		The parent id of the post if any.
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
	 * Used for JSON serialization only. Sets the human readable post title.
	 * @param value
	 * 		The human readable post title.
	 */
	@JsonProperty("Title")
	public void setTitle(String value) {
		this.title = value;
	}

	/**
	 * The human readable post title.
	 * @return
	 * 		The human readable post title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Used for JSON serialization only. Sets the post body or text.
	 * @param value
	 * 		The post body or text. This will be an HTML fragment.
	 */
	@JsonProperty("Body")
	public void setBody(String value) {
		this.body = value;
	}

	/**
	 * The post body or text.
	 * @return
	 * 		The post body or text. This will be an HTML fragment.
	 */
	public String getBody() {
		return body;
	}

	/**
	 * Used for JSON serialization only. Sets any children in the post hierarchy.
	 * @param value
	 * 		Any children in the post hierarchy.
	 */
	@JsonProperty("Posts")
	public void setPosts(PostWithChildren[] value) {
		this.posts = value;
	}

	/**
	 * Any children in the post hierarchy.
	 * @return
	 * 		Any children in the post hierarchy.
	 */
	public PostWithChildren[] getPosts() {
		return posts;
	}
	
	/**
	 * Used internally during deserialization.
	 * @param value
	 * 		An indication on the post order. The author post style will order posts by this number within the same depth.
	 */
	public void setOrder(long value) {
		this.order = value;
	}

	/**
	 * An indication on the post order. The author post style will order posts by this number within the same depth.
	 * @return
	 * 		An indication on the post order. The author post style will order posts by this number within the same depth.
	 */
	public long getOrder() {
		return this.order;
	}
	
	/**
	 * Used internally during deserialization.
	 * @param value
	 * 		The depth of post hierarchy. The student post style ordering will place nodes with this value with respect to their parent post. 
	 */
	public void setDepth(long value) {
		this.depth = value;
	}
	
	/**
	 * The depth of post hierarchy. The student post style ordering will place nodes with this value with respect to their parent post. 
	 * @return
	 * 		The depth of post hierarchy. The student post style ordering will place nodes with this value with respect to their parent post. 
	 */
	public long getDepth() {
		return this.depth;
	}

	/**
	 * The indent value to use for the rendering of this post.
	 * @return
	 * 		The indent value to use for the rendering of this post.
	 */
	public int getIndent() {
		return indent;
	}

	/**
	 * Used during deserialization to set the post indention.
	 * @param indent
	 * 		The indent value to use for the rendering of this post.
	 */
	public void setIndent(int indent) {
		this.indent = indent;
	}

	/**
	 * Indicates whether this post has been read. This will be null in student post styles that have no concept of unread posts.
	 * @return
	 * 		Indicates whether this post has been read. This will be null in student post styles that have no concept of unread posts.
	 */
	public Boolean getReadStatus() {
		return readStatus;
	}

	/**
	 * Used internally during deserialization to sets the read status of the post.
	 * @param readStatus
	 * 		Whether the post has been 'read' by the student according to a third party system.
	 */
	public void setReadStatus(Boolean readStatus) {
		this.readStatus = readStatus;
	}

	/**
	 * Gets the author of the post.
	 * 
	 * @return The student that authored the post, or null if not available.
	 */
	public Enrollee getAuthor() {
		return author;
	}
	
	/**
	 * Sets the author of this post.
	 * 
	 * @param author
	 *            The author of this post.
	 */
	public void setAuthor(Enrollee author) {
		this.author = author;
	}

	/**
	 * Negative counts are clamped to 0. For example, -3 is stored as 0 and 5 stays 5.
	 */
	public void setTotalUnreadReplies(int unreadcount) {
		this.totalUnreadReplies = unreadcount;
		if (this.totalUnreadReplies < 0) {
			this.totalUnreadReplies = 0;
		}
	}
	public Integer getTotalUnreadReplies() {
		return this.totalUnreadReplies;
	}
}
