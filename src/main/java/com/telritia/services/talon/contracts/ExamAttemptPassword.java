/*
 * Wraps a single exam password string, which Jackson writes under the ExamPassword key from the
 * annotated getter; it is null until set.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExamAttemptPassword implements Serializable {
    private static final long serialVersionUID = 2510768196517780734L;
    private String examPassword;

    @JsonProperty("ExamPassword")
    public String getExamPassword() {

        return this.examPassword;
    }

    public void setExamPassword(String examPassword) {

        this.examPassword = examPassword;
    }
}
