/*
 * Holds one alert read from JSON by Jackson. The annotated setters bind capitalized keys such as
 * "Id", "Subject" and "StatusDate" to the fields, and unknown keys are dropped instead of failing
 * the parse. The getters return the stored values unchanged, and both dates stay as strings with
 * no parsing here.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Alert implements Serializable{
	private static final long serialVersionUID = 9188183917841453005L;
	
	private long id;
	private String subject;
	private String summary;
	private String message;
	private String category;
	private long statusId;
	private String  PostDate;
	private String  StatusDate;
	private String  url;
	
	@JsonProperty("Id")
	public void setId(long id) {
		this.id = id;
	}
	public long getId() {
		return id;
	}
	
	@JsonProperty("Subject")
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getSubject() {
		return subject;
	}
	
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getSummary() {
		return summary;
	}
	
	@JsonProperty("Message")
	public void setMessage(String message) {
		this.message = message;
	}
	public String getMessage() {
		return message;
	}
	
	public void setCategory(String category){
		this.category = category;
	}
	public String getCategory(){
		return category;
	}
	
	@JsonProperty("StatusId")
	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}
	public long getStatusId() {
		return statusId;
	}
	
	@JsonProperty("PostDate")
	public void setPostDate(String postDate) {
		PostDate = postDate;
	}
	public String getPostDate() {
		return PostDate;
	}
	
	@JsonProperty("StatusDate")
	public void setStatusDate(String statusDate) {
		StatusDate = statusDate;
	}
	public String getStatusDate() {
		return StatusDate;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return this.url;
	}
}
