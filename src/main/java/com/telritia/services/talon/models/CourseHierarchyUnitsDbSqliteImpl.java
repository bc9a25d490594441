/*
 * Stores course hierarchy units, each tied to a course id, in a SQLite table. Writes build
 * ContentValues one unit at a time and pass them to the adapter's insert. Reads filter by course
 * id, optionally with a unit id, and map rows through getUnit; deleteByCourse removes all of a
 * course's units at once.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.telritia.services.talon.contracts.CourseHierarchyUnit;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class CourseHierarchyUnitsDbSqliteImpl extends SqliteAdapter implements ICourseHierarchyUnitsDb {

    public final static String DATABASE_TABLE = "units";

    public static final String KEY_UNIT_ID = "unitId";
    public static final String KEY_COURSE_ID = "courseId";
    public static final String KEY_NAME = "unitName";

    @Inject
    public CourseHierarchyUnitsDbSqliteImpl(ISqliteHelper sqliteHelper) {
        super(sqliteHelper);
    }

    @Override
    public long addUnit(CourseHierarchyUnit unit) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_UNIT_ID, unit.getId());
        initialValues.put(KEY_COURSE_ID, unit.getCourseId());
        initialValues.put(KEY_NAME, unit.getName());
        return super.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * Inserts units one by one, throws away each returned row id, and throws if the array itself
     * is null.
     */
    @Override
    public void addUnits(CourseHierarchyUnit[] units) {
        for (CourseHierarchyUnit unit : units) {
            addUnit(unit);
        }
    }

    /**
     * Needs both ids to match. Returns the first matching row, or null when nothing matches.
     */
    @Override
    public CourseHierarchyUnit fetchUnit(long courseId, long unitId) {
        Cursor cursor = super.query(
            DATABASE_TABLE,
            KEY_COURSE_ID + "=? AND " + KEY_UNIT_ID + "=?",
            getSelectionArgs(courseId, unitId)
        );

        CourseHierarchyUnit unit = null;
        if (cursor.moveToNext())
            unit = getUnit(cursor);
        cursor.close();

        return unit;
    }

    @Override
    public CourseHierarchyUnit[] fetchPerCourse(long courseId) {
        Cursor cursor = super.query(
            DATABASE_TABLE,
            KEY_COURSE_ID + "=?",
            getSelectionArgs(courseId)
        );

        // The array is sized from the row count, so the loop fills every slot exactly. A course
        // with no units yields a zero-length array, not null.
        CourseHierarchyUnit[] units = new CourseHierarchyUnit[cursor.getCount()];
        int index = 0;
        while (cursor.moveToNext()) {
            units[index] = getUnit(cursor);
            index++;
        }
        cursor.close();

        return units;
    }

    @Override
        public void deleteByCourse(long courseId) {
        super.delete(DATABASE_TABLE, KEY_COURSE_ID + "=?", getSelectionArgs(courseId));
	}

	/**
	 * Looks up the column indexes again for every row instead of caching them.
	 */
	private CourseHierarchyUnit getUnit(Cursor cursor) {
		CourseHierarchyUnit unit = new CourseHierarchyUnit();
		unit.setId(cursor.getLong(cursor.getColumnIndex(KEY_UNIT_ID)));
		unit.setCourseId(cursor.getLong(cursor.getColumnIndex(KEY_COURSE_ID)));
		unit.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));

		return unit;
	}

    @Override
    public String[] getCreateIndexStatements() {
        // Indexes the two columns the queries filter on; fetchUnit's combined condition can use
        // either one.
        return new String[]{
            "create index " + DATABASE_TABLE + "_" + KEY_UNIT_ID + " ON " + DATABASE_TABLE + "(" + KEY_UNIT_ID + ")",
            "create index " + DATABASE_TABLE + "_" + KEY_COURSE_ID + " ON " + DATABASE_TABLE + "(" + KEY_COURSE_ID + ")"
        };
    }

    @Override
    public String getCreateStatement() {
        return "create table if not exists " + DATABASE_TABLE + " (_id integer primary key autoincrement, " +
        KEY_UNIT_ID + " integer, " +
        KEY_COURSE_ID + " integer, " +
              KEY_NAME + " text);";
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
