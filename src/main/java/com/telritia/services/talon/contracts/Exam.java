/*
 * Models one exam as Jackson reads it: ids, titles, retake flag, duration, schedule, and arrays of
 * attempts and sections. Through ICourseHomeItem it reports itself as the quiz type. Attempts and
 * sections are kept as raw arrays, and the index getters return null instead of throwing when the
 * array is null or too short. setAttempt swaps in a longer attempts array when needed, so attempts
 * can be added one at a time. courseId and unitId carry no JsonProperty name, so they are read
 * under Jackson's default names.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Arrays;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Exam implements Serializable, ICourseHomeItem {
    private static final long serialVersionUID = 6945110505521772755L;

    private long courseId;
    private long unitId;
    private long id;
    private long parentItemId;
    private String parentItemTitle;
    private boolean isRetakeable;
    private String title;
    private String description;
    private long duration;
    private Schedule schedule;
    /**
     * Stored by reference: setAttempts keeps the caller's array and getAttempts hands back that
     * same array, so writes through either side change this exam.
     */
    private ExamAttempt[] attempts;
    private ExamSection[] sections;

    public long getCourseId() {
        return this.courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getUnitId() {
        return this.unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public long getId() {
        return this.id;
    }

    @JsonProperty("Id")
    public void setId(long id) {
        this.id = id;
    }

    public long getParentItemId() {
        return this.parentItemId;
    }

    @JsonProperty("ParentItemId")
    public void setParentItemId(long parentItemId) {
        this.parentItemId = parentItemId;
    }

    public String getParentItemTitle() {
        return this.parentItemTitle;
    }

    @JsonProperty("ParentItemTitle")
    public void setParentItemTitle(String parentItemTitle) {
        this.parentItemTitle = parentItemTitle;
    }

    public boolean isRetakeable() {
        return this.isRetakeable;
    }

    @JsonProperty("IsRetakeable")
    public void setRetakeable(boolean isRetakeable) {
        this.isRetakeable = isRetakeable;
    }

    public String getTitle() {
        return this.title;
    }

    @JsonProperty("Title")
    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    @JsonProperty("Description")
    public void setDescription(String description) {
        this.description = description;
    }

    public long getDuration() {
        return this.duration;
    }

    @JsonProperty("Duration")
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Schedule getSchedule() {
        return this.schedule;
    }

    @JsonProperty("Schedule")
    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public ExamAttempt[] getAttempts() {
        return this.attempts;
    }

    public ExamAttempt getAttempt(int index) {

        // Only the upper bound is checked: a null array or an index at or past the end gives null,
        // while a negative index still throws ArrayIndexOutOfBoundsException. Slots that
        // setAttempt leaves empty also read as null.
        if (this.attempts != null && index < this.attempts.length) {

            return this.attempts[index];
        }

        return null;
    }

    public void setAttempts(ExamAttempt[] attempts) {
        this.attempts = attempts;
    }

    // When the index does not fit, the attempts array is replaced by a larger
    // copy that keeps the attempts already stored
    public void setAttempt(int index, ExamAttempt attempt) {

        // Index 4 on an array of length 2 gives a new array of length 5 holding indexes 0, 1 and 4.
        if (this.attempts == null) {
            // A negative index is not caught here: index -1 makes a zero-length array and then
            // fails on the store below, and lower values fail when the array is sized.
            this.attempts = new ExamAttempt[index + 1];
        } else if (this.attempts.length < index + 1) {
            this.attempts = Arrays.copyOf(this.attempts, index + 1);
        }

        this.attempts[index] = attempt;
    }

    public ExamSection[] getSections() {
        return this.sections;
    }

    public ExamSection getSection(int index) {

        // Follows the same bounds rule as getAttempt; no per-index setter exists for sections, so
        // this array only changes through setSections.
        if (this.sections != null && index < this.sections.length) {

            return this.sections[index];
        }

        return null;
    }

    public void setSections(ExamSection[] sections) {
        this.sections = sections;
    }

    @Override
    public int getCourseHomeType() {

        return COURSE_HOME_TYPE_QUIZ;
    }

}
