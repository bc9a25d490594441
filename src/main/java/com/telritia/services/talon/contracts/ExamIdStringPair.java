package com.telritia.services.talon.contracts;

import android.text.Html;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamIdStringPair implements Serializable {
    private static final long serialVersionUID = -86153178740169745L;
    private long id;
    private String text;

    public long getId() {
        return this.id;
    }

    @JsonProperty("Id")
    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return this.text;
    }

    @JsonProperty("Text")
    public void setText(String text) {
        // HTML is stripped on the way in, so the stored text is plain. For example, "<b>A &amp;
        // B</b>" becomes "A & B".
        this.text = Html.fromHtml(text).toString();
    }

}
