/*
 * Keeps a list of approved courses in one SQLite table. clear empties it, addApprovedCourses
 * appends one row per array element, and fetchAll reads every row back through getApprovedCourse.
 * Because adding only appends, rows already in the table stay beside the new ones unless clear
 * runs first.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.telritia.services.talon.contracts.ApprovedCourse;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class ApprovedCoursesDbSqliteImpl extends SqliteAdapter implements IApprovedCoursesDb {

    public static final String DATABASE_TABLE = "approvedCourses";
    public static final String KEY_APPROVED_COURSE_ID = "approvedCourseId";
    public static final String KEY_CODE = "code";
    public static final String KEY_NAME = "name";
    public static final String KEY_DESCRIPTION = "description";


    @Inject
    public ApprovedCoursesDbSqliteImpl(ISqliteHelper sqliteHelper) {
        super(sqliteHelper);
    }


    @Override
    public void clear() {
        // Passes no selection clause to the inherited delete, so the whole table is targeted.
        delete(DATABASE_TABLE);
    }

    @Override
    public void addApprovedCourses(ApprovedCourse[] courses) {
        // Each element gets its own insert. An empty array adds nothing, and a null array throws
        // NullPointerException before any insert.
        for (ApprovedCourse course: courses) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_APPROVED_COURSE_ID, course.getId());
            initialValues.put(KEY_CODE, course.getCode());
            initialValues.put(KEY_NAME, course.getName());
            initialValues.put(KEY_DESCRIPTION, course.getDescription());
            insert(DATABASE_TABLE, initialValues);
        }
    }

    @Override
    public List<ApprovedCourse> fetchAll() {
        List<ApprovedCourse> items = new ArrayList<ApprovedCourse>();
        // The cursor is closed after the loop. An empty table gives an empty list, not null.
        Cursor cursor = query(DATABASE_TABLE, KEY_CODE);
        while(cursor.moveToNext()) {
            ApprovedCourse item = getApprovedCourse(cursor);
            items.add(item);
        }
        cursor.close();
        return items;
    }

    private ApprovedCourse getApprovedCourse(Cursor cursor) {
        ApprovedCourse item = new ApprovedCourse();
        // Columns are found by name, so this mapping holds whatever order the create statement
        // lists them in.
        item.setId(cursor.getLong(cursor.getColumnIndex(KEY_APPROVED_COURSE_ID)));
        item.setCode(cursor.getString(cursor.getColumnIndex(KEY_CODE)));
        item.setName(cursor.getString( cursor.getColumnIndex(KEY_NAME)));
        item.setDescription(cursor.getString( cursor.getColumnIndex(KEY_DESCRIPTION)));
        return item;
    }
    
    @Override
    public String getCreateStatement() {
        return "create table if not exists " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
                + KEY_APPROVED_COURSE_ID + " integer, "
                + KEY_CODE + " text, "
                + KEY_NAME + " text, "
                + KEY_DESCRIPTION + " text);";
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
