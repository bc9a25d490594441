/*
 * Wraps only an exam token, which Jackson writes under the ExamToken key from the annotated
 * getter; it is null until set.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExamPostToken implements Serializable {
    private static final long serialVersionUID = 3306546726538829332L;
    private String examToken;

    @JsonProperty("ExamToken")
    public String getExamToken() {

        return this.examToken;
    }

    public void setExamToken(String examToken) {

        this.examToken = examToken;
    }

}
