/*
 * Saves week overview texts for a course and unit, and reads back only the non-empty ones for a
 * given pair. CREATE_STATEMENT writes the table and column names as literals, while inserts,
 * queries and the indexes use the KEY_ constants, so the two must stay in step whenever a name is
 * changed. Deleting removes every row for the course and unit pair, whatever its text.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.telritia.services.talon.contracts.WeekOverview;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class WeekOverviewDbSqliteImpl extends SqliteAdapter implements IWeekOverviewDb {

    // SQL Statements
    public static final String CREATE_STATEMENT = "create table if not exists weekOverview ("
            + "_id integer primary key autoincrement, "
            + "weekOverview text, "
            + "courseId integer, "
            + "unitId integer );";
    // Database table
    public static final String DATABASE_TABLE = "weekOverview";
    // Database Columns
    public static final String KEY_WEEK_OVERVIEW = "weekOverview";
    /**
     * These names match the literals in CREATE_STATEMENT. Renaming one here without editing that
     * statement would break every insert and read.
     */
    public static final String KEY_COURSE_ID = "courseId";
    public static final String KEY_UNIT_ID = "unitId";

    // Constructor
    @Inject
    public WeekOverviewDbSqliteImpl(ISqliteHelper sqliteHelper) {
        super(sqliteHelper);
    }


    @Override
    public long addWeekOverview(WeekOverview weekOverview) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_WEEK_OVERVIEW, weekOverview.getText());
        cv.put(KEY_COURSE_ID, weekOverview.getCourseId());
        cv.put(KEY_UNIT_ID, weekOverview.getUnitId());
        return insert(DATABASE_TABLE, null, cv);
    }


    @Override
    public List<WeekOverview> fetchPerCourseUnit(long courseId, long unitId) {
        List<WeekOverview> result = new ArrayList<WeekOverview>();
        // The text != '' test leaves out empty overviews. Under SQL comparison rules a NULL text
        // also fails the test, so NULL rows are left out too.
        String selection = KEY_COURSE_ID + "=? AND " + KEY_WEEK_OVERVIEW + " != ''" + " AND "
                + KEY_UNIT_ID + " = ?";
        // The arguments are bound in placeholder order, first courseId and then unitId. For
        // example, (10, 3) matches courseId=10 and unitId=3.
        Cursor cursor = query(DATABASE_TABLE, selection, getSelectionArgs(
                courseId, unitId));
        // There is no ORDER BY, so the list follows whatever order SQLite returns. When no row
        // matches, the method returns an empty list, not null.
        while (cursor.moveToNext()) {
            result.add(getWeekOverview(cursor));            
        }
        cursor.close();
        return result;
    }

    @Override
    public void deletePerCourseUnit(long courseId, long unitId) {
        // Unlike the fetch, this does not filter on text, so rows with empty or NULL overviews are
        // removed as well.
        delete(DATABASE_TABLE, KEY_COURSE_ID + "=? AND " + KEY_UNIT_ID + "=?", getSelectionArgs(courseId, unitId));
    }

    private WeekOverview getWeekOverview(Cursor cursor) {
        WeekOverview weekOverview = new WeekOverview();
        weekOverview.setText(cursor.getString(cursor.getColumnIndex(KEY_WEEK_OVERVIEW)));
        weekOverview.setCourseId(cursor.getLong(cursor.getColumnIndex(KEY_COURSE_ID)));
        weekOverview.setUnitId(cursor.getLong(cursor.getColumnIndex(KEY_UNIT_ID)));
        return weekOverview;
    }

    @Override
    public String getTableName() {
        return DATABASE_TABLE;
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
    public String[] getCreateIndexStatements() {
        // The two single-column indexes back the courseId and unitId filters used by the fetch and
        // the delete.
        return new String[]{
                "create index " + DATABASE_TABLE + "_" + KEY_COURSE_ID
                        + " ON " + DATABASE_TABLE + "(" + KEY_COURSE_ID + ")",
                "create index " + DATABASE_TABLE + "_" + KEY_UNIT_ID
                        + " ON " + DATABASE_TABLE + "(" + KEY_UNIT_ID + ")"

        };
    }
}
