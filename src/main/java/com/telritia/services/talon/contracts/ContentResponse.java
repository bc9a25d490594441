/*
 * Wraps the single "Content" string of a JSON response. Jackson binds it through the annotated
 * setter and ignores any other keys.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentResponse implements Serializable
{
	private static final long serialVersionUID = 3620306443310338217L;

	private String content;
	
	@JsonProperty("Content")
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return this.content;
	}
}
