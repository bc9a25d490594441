/*
 * Binds one article entry from JSON, mapping capitalized keys through the setters and ignoring
 * unknown keys.
 */
package com.telritia.services.talon.contracts;

import android.text.Html;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true) 
public class Articles implements Serializable{
	private static final long serialVersionUID = -6264286536260171007L;
		
	private String file;
	private String title;
	private String author;
	private String month;
	private String categorytitle;
	
	@JsonProperty("Title")
	public void setTitle(String title){
		this.title = title;
	}
	
	@JsonProperty("File")
	public void setFile(String file){
		this.file = file;
	}
	
	@JsonProperty("Author")
	public void setAuthor(String author){
		this.author = author;
	}
	
	@JsonProperty("CategoryTitle")
	public void setCategoryTitle(String categorytitle){
		this.categorytitle = categorytitle;
	}
	
	@JsonProperty("Month")
	public void setMonth(String month){
		this.month = month;
	}
	
	/**
	 * Html.fromHtml parses the stored markup and toString keeps only its text, so tags and
	 * entities come back as plain characters. The author getter does the same, while the file,
	 * month and category getters return their raw values.
	 */
	public String getTitle(){
		return Html.fromHtml(title).toString();
	}
	
	public String getFile(){
		return file;
	}
	
	public String getAuthor(){
		return Html.fromHtml(author).toString();
	}
	
	public String getCategory(){
		return categorytitle;
	}
	
	public String getMonth(){
		return month;
	}
	
}
