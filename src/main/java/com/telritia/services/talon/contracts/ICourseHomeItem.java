/*
 * Tags course home items with one of three type codes, which getCourseHomeType returns.
 */
package com.telritia.services.talon.contracts;

public interface ICourseHomeItem {
    int COURSE_HOME_TYPE_TOPIC = 1;
    int COURSE_HOME_TYPE_ASSIGNMENT = 2;
    int COURSE_HOME_TYPE_QUIZ = 3;

    int getCourseHomeType();
}
