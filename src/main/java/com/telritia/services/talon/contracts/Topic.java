package com.telritia.services.talon.contracts;

import android.text.Html;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Represents a fact or issue which may have {@link Post}s associated to it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Topic implements Serializable, ICourseHomeItem {
    
    private static final long serialVersionUID = -603497363565047289L;

    /**
     * The id comes from JSON "TopicId", not "Id". Since unknown properties are ignored, a mismatch
     * would leave it silently 0.
     */
    private long id;

    private long discussionId;

    private String title;

    private long threadId;

    private String threadTitle;

    private String discussion;

    private long total;

    private String body;

    /**
     * bodyStripped is never derived from body in this class. It holds only what setBodyStripped
     * was given.
     */
    private String bodyStripped;

    /**
     * This is null when the JSON has no "Schedule" object.
     */
    private Schedule schedule;

    /**
     * Used internally for deserialization, maps to the TopicId json property.
     * 
     * @param value
     *            The id of the topic.
     */
    @JsonProperty("TopicId")
    public void setId(long value) {
        this.id = value;
    }

    /**
     * The id of the topic.
     * 
     * @return The id of the topic.
     */
    public long getId() {
        return id;
    }

    /**
     * Sets the discussion id the {@link Topic} belongs to.
     * 
     * @param value
     *            The discussion id the {@link Topic} belongs to.
     */
    public void setDiscussionId(long value) {
        this.discussionId = value;
    }

    /**
     * The discussion id the {@link Topic} belongs to.
     * 
     * @return The discussion id the {@link Topic} belongs to.
     */
    public long getDiscussionId() {
        return discussionId;
    }

    /**
     * The human readable title of the Topic.
     * 
     * @return The human readable title of the Topic.
     */
    public String getTitle() {
        // The stored title may contain HTML, which Html.fromHtml decodes by turning entities into
        // characters and dropping tags. For example, "A &amp; B" becomes "A & B". A null title is
        // returned as null and never reaches fromHtml.
        if (title != null) {
            return Html.fromHtml(title).toString();
        } else {
            return null;
        }
    }

    /**
     * Used for deserialization only. Sets the human readable title of the Topic.
     * 
     * @param value
     *            The human readable title of the Topic.
     */
    @JsonProperty("TopicTitle")
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * The id of the thread the {@link Topic} belongs to.
     * 
     * @return The id of the thread the {@link Topic} belongs to.
     */
    public long getThreadId() {
        return threadId;
    }

    /**
     * Used for deserialization only. Sets the id of the thread the {@link Topic} belongs to.
     * 
     * @param value
     *            The id of the thread the {@link Topic} belongs to.
     */
    @JsonProperty("ThreadId")
    public void setThreadId(long value) {
        this.threadId = value;
    }

    /**
     * The human readable title of the thread the topic belongs to.
     * 
     * @return The human readable title of the thread the topic belongs to.
     */
    public String getThreadTitle() {
        // Unlike getTitle, the thread title is returned raw, with no HTML decoding.
        return threadTitle;
    }

    /**
     * Used for deserialization only. Sets the human readable title of the thread the topic belongs to.
     * 
     * @param value
     *            The human readable title of the thread the topic belongs to.
     */
    @JsonProperty("ThreadTitle")
    public void setThreadTitle(String value) {
        this.threadTitle = value;
    }

    /**
     * The human readable title of the discussion the topic belongs to.
     * 
     * @return The human readable title of the discussion the topic belongs to.
     */
    public String getDiscussionTitle() {
        return discussion;
    }

    /**
     * Sets the human readable title of the discussion the topic belongs to.
     * 
     * @param value
     *            The human readable title of the discussion the topic belongs to.
     */
    public void setDiscussionTitle(String value) {
        this.discussion = value;
    }

    /**
     * The total number of posts for the {@link Topic}.
     * 
     * @return The total number of posts for the {@link Topic}.
     */
    public long getTotal() {
        return total;
    }

    /**
     * Sets the total number of posts for the {@link Topic}.
     * 
     * @param value
     *            The total number of posts for the {@link Topic}.
     */
    public void setTotal(long value) {
        this.total = value;
    }

    /**
     * Sets the full body or text of this {@link Topic}.
     * 
     * @param value
     *            The full body or text of this {@link Topic}.
     */
    @JsonProperty("Body")
    public void setBody(String value) {
        this.body = value;
    }

    /**
     * The full body or text of this {@link Topic}.
     * 
     * @return The full body or text of this {@link Topic}.
     */
    public String getBody() {
        // The body is returned exactly as deserialized, with no decoding or stripping.
        return this.body;
    }

    /**
     * Sets this topic's schedule.
     * 
     * @param value
     *            The schedule, or null if not available
     */
    @JsonProperty("Schedule")
    public void setSchedule(Schedule value) {
        this.schedule = value;
    }

    /**
     * This topic's schedule if it exists
     * 
     * @return The schedule or null if not available
     */
    public Schedule getSchedule() {
        return this.schedule;
    }

    public String getBodyStripped() {
        return bodyStripped;
    }

    public void setBodyStripped(String bodyStripped) {
        this.bodyStripped = bodyStripped;
    }

    @Override
    public int getCourseHomeType() {
        // Every Topic reports COURSE_HOME_TYPE_TOPIC, and nothing in this class varies it.
        return COURSE_HOME_TYPE_TOPIC;
    }

}
