/*
 * Pairs a course id with the id of its current unit; with no JsonProperty names, Jackson uses its
 * default names courseId and currentUnitId, unknown keys are ignored, and absent ids stay 0.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CurrentUnit implements Serializable {
    private static final long serialVersionUID = -359672114291127715L;
    private long courseId;
    private long currentUnitId;

    public long getCourseId() {
        return this.courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getCurrentUnitId() {
        return this.currentUnitId;
    }

    public void setCurrentUnitId(long unitId) {
        this.currentUnitId = unitId;
    }

}
