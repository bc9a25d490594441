/*
 * Stores course assignments in one SQLite table and links them to their schedules, which are held
 * by the injected ISchedulesDb. Every read builds each Assignment with getAssignment, which also
 * strips HTML from the title and attaches that assignment's schedule, so each returned row costs
 * one extra schedule lookup. The delete methods first fetch the matching assignments and remove
 * their schedules by assignment id, and only then delete the assignment rows, so no schedule
 * outlives its assignment. Reads filter by course, unit, parent title or assignment id, and most
 * of them sort by parentItemTitle.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.telritia.services.talon.contracts.Assignment;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.telritia.services.talon.helpers.StringHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class AssignmentsDbSqliteImpl extends SqliteAdapter implements IAssignmentsDb {
    public static final String DATABASE_TABLE ="assignments";
    public static final String KEY_ASSIGNMENT_ID = "assignmentId";
    public static final String KEY_ASSIGNMENT = "assignment";
    public static final String KEY_PARENT_ITEM_TITLE = "parentItemTitle";
    public static final String KEY_COURSE_ID = "courseId";
    public static final String KEY_PARENT_ITEM_ID = "parentItemId";
    public static final String KEY_UNIT_ID = "unitId";
    public static final String KEY_ASSIGNMENT_TITLE = "assignmentTitle";
    
    /**
     * A unitId of 0 is treated by fetchPerCourseUnitAndCommon as shared by every unit of the
     * course.
     */
    public static final String CREATE_STATEMENT = 
                    "create table if not exists " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
                        + KEY_ASSIGNMENT_ID + " integer, " 
                        + KEY_ASSIGNMENT + " text, "
                        + KEY_PARENT_ITEM_TITLE + " text, "
                        + KEY_COURSE_ID + " integer, "
                        + KEY_PARENT_ITEM_ID + " integer, "
                        + KEY_UNIT_ID + " integer, "
                        + KEY_ASSIGNMENT_TITLE + " text);";
    
    /**
     * Guice injects this field after the constructor runs, so it is still null inside the
     * constructor. getAssignment and both delete methods depend on it.
     */
    @Inject
    public ISchedulesDb schedulesStorage;
    
    @Inject
    public AssignmentsDbSqliteImpl(ISqliteHelper sqliteHelper) {
        super(sqliteHelper);
    }

    @Override
    public long addAssignment(Assignment assignment) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ASSIGNMENT_ID, assignment.getId());
        initialValues.put(KEY_ASSIGNMENT, assignment.getAssignment());
        initialValues.put(KEY_ASSIGNMENT_TITLE, assignment.getAssignmentTitle());
        initialValues.put(KEY_PARENT_ITEM_TITLE, assignment.getParentItemTitle());
        initialValues.put(KEY_COURSE_ID, assignment.getCourseId());
        initialValues.put(KEY_UNIT_ID, assignment.getUnitId());
        initialValues.put(KEY_PARENT_ITEM_ID, assignment.getParentItemId());
        return insert(DATABASE_TABLE, null, initialValues);
    }
    
    @Override
    public Assignment fetchAssignment(long assignmentId) {
        Assignment assignment = null;
        Cursor cursor = query(DATABASE_TABLE, 
                KEY_ASSIGNMENT_ID + "=?", getSelectionArgs(assignmentId),
                KEY_PARENT_ITEM_TITLE);
        // The loop reads to the last row, so if several rows share the assignmentId, the last one
        // in parentItemTitle order wins. With no match the method returns null.
        while(cursor.moveToNext()) {
            assignment = getAssignment(cursor);
        }
        cursor.close();
        return assignment;
    }
       
    @Override
    public List<Assignment> fetchPerCourse(long courseId) {
        List<Assignment> items = new ArrayList<Assignment>();
        Cursor cursor = query(DATABASE_TABLE, 
                KEY_COURSE_ID + "=?", getSelectionArgs(courseId),
                KEY_PARENT_ITEM_TITLE);
        while(cursor.moveToNext()) {
            items.add(getAssignment(cursor));
        }
        cursor.close();
        return items;
    }

    @Override
    public List<Assignment> fetchPerCourseUnit(long courseId, long unitId) {
        List<Assignment> items = new ArrayList<Assignment>();
        Cursor cursor = query(DATABASE_TABLE, 
                KEY_COURSE_ID + "=? AND " + KEY_UNIT_ID + " = ?", 
                getSelectionArgs(courseId,unitId), KEY_PARENT_ITEM_TITLE);
        while(cursor.moveToNext()) {
            items.add(getAssignment(cursor));
        }
        cursor.close();
        return items;
    }

    @Override
    public List<Assignment> fetchPerCourseUnitAndCommon(long courseId, long unitId) {
        List<Assignment> items = new ArrayList<Assignment>();
        Cursor cursor = query(DATABASE_TABLE, 
                KEY_COURSE_ID + "=? AND (" + KEY_UNIT_ID + " = ? OR " + KEY_UNIT_ID + " = 0)", 
                getSelectionArgs(courseId,unitId), KEY_PARENT_ITEM_TITLE);
        while(cursor.moveToNext()) {
            items.add(getAssignment(cursor));
        }
        cursor.close();
        return items;
    }
    
    @Override
    public List<Assignment> fetchAssignmentsPerCourseAndParentTitle(long courseId, String parentTitle) {
        List<Assignment> items = new ArrayList<Assignment>();
        Cursor cursor = query(DATABASE_TABLE, 
                KEY_COURSE_ID + "=? AND " + KEY_PARENT_ITEM_TITLE + "=?",
                getSelectionArgs(courseId, parentTitle),
                KEY_PARENT_ITEM_ID);
        while(cursor.moveToNext()) {
            items.add(getAssignment(cursor));
        }
        cursor.close();
        return items;
    }

    @Override
    public void deletePerCourse(long courseId) {
        // The assignment ids must be read before the rows are deleted, because afterwards nothing
        // is left to find their schedules by. fetchPerCourse also loads each schedule, which this
        // loop does not use.
        for (Assignment assignment:fetchPerCourse(courseId)) {
            schedulesStorage.deletePerAssignmentId(assignment.getId());
        }
        delete(DATABASE_TABLE, KEY_COURSE_ID + "=?", 
                               getSelectionArgs(courseId)); 
    }

    @Override
    public void deletePerCourseUnit(long courseId, long unitId) {
        // Delete all schedules referencing the assignment..
        for (Assignment assignment:fetchPerCourseUnit(courseId, unitId)) {
            schedulesStorage.deletePerAssignmentId(assignment.getId());
        }
        // Only rows of exactly this unit are removed. Unit-0 assignments shared by the course
        // stay, unless unitId itself is 0.
        delete(DATABASE_TABLE, KEY_COURSE_ID + "=? AND " + KEY_UNIT_ID + "=?", 
                               getSelectionArgs(courseId,unitId)); 
    }
    
    private Assignment getAssignment(Cursor cursor) {
        Assignment assignment = new Assignment();
        assignment.setId(cursor.getLong(cursor.getColumnIndex(KEY_ASSIGNMENT_ID)));
        assignment.setAssignment(cursor.getString(cursor.getColumnIndex(KEY_ASSIGNMENT)));
        assignment.setParentItemTitle(cursor.getString(cursor.getColumnIndex(KEY_PARENT_ITEM_TITLE)));
        assignment.setCourseId(cursor.getLong(cursor.getColumnIndex(KEY_COURSE_ID)));
        assignment.setUnitId(cursor.getLong(cursor.getColumnIndex(KEY_UNIT_ID)));
        assignment.setParentItemId(cursor.getLong(cursor.getColumnIndex(KEY_PARENT_ITEM_ID)));
        
        String assignmentTitle = cursor.getString(cursor.getColumnIndex(KEY_ASSIGNMENT_TITLE));
        assignment.setAssignmentTitle(assignmentTitle);
        // Both the raw title, HTML included, and the stripped copy are kept on the object.
        String assignmentTitleStripped = StringHelper.stripHtml(assignmentTitle);
        assignment.setAssignmentTitleStripped(assignmentTitleStripped);
        // Runs one schedule query per assignment while the outer cursor is still open.
        assignment.setSchedule(schedulesStorage.fetchPerAssignmentId(assignment.getId()));
        return assignment;

    }
 
    @Override
    public String[] getCreateIndexStatements() {
        // The indexes on courseId and unitId cover the course and unit filters used by most of the
        // fetch and delete methods.
        return new String[] {
                "create index " + DATABASE_TABLE + "_" + KEY_COURSE_ID + 
                " ON " + DATABASE_TABLE + "(" + KEY_COURSE_ID + ")",
                "create index " + DATABASE_TABLE + "_" + KEY_UNIT_ID + 
                " ON " + DATABASE_TABLE + "(" + KEY_UNIT_ID + ")"};
    }    
    
    @Override
    public String getCreateStatement() {
        return CREATE_STATEMENT;
	}

    @Override
    public String getDropStatement() {
        return "drop table if exists " + DATABASE_TABLE + ";";
    }
    
    @Override
    public String getTableName() {
        return DATABASE_TABLE;
    }
}
