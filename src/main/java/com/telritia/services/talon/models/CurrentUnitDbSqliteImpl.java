/*
 * Keeps the current unit of each course in a SQLite table. addCurrentUnit first deletes any row
 * for that course and then inserts the new one, so writes made through it leave at most one row
 * per course for fetchByCourse to find. deleteByCourse can also be called alone to drop a course's
 * unit.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.telritia.services.talon.contracts.CurrentUnit;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class CurrentUnitDbSqliteImpl extends SqliteAdapter implements ICurrentUnitDb {
  public static final String DATABASE_TABLE = "currentUnits";

  // KEYS: Columns
  public static final String KEY_UNIT_ID = "unitId";
  public static final String KEY_COURSE_ID = "courseId";

  @Inject
  public CurrentUnitDbSqliteImpl(ISqliteHelper dbHelper) {
    super(dbHelper);
  }

  /**
   * currentUnit must be non-null, because its course id is read first to delete the old row.
   */
  @Override
  public long addCurrentUnit(CurrentUnit currentUnit) {
    deleteByCourse(currentUnit.getCourseId());

    ContentValues values = new ContentValues();

    values.put(KEY_UNIT_ID, currentUnit.getCurrentUnitId());
    values.put(KEY_COURSE_ID, currentUnit.getCourseId());

    return insert(DATABASE_TABLE, null, values);
  }
  
  @Override
  public CurrentUnit fetchByCourse(long courseId) {
    CurrentUnit currentUnit = null;
    // Null when the course has no stored unit; otherwise only the first matching row is read.
    Cursor cursor = query(DATABASE_TABLE, KEY_COURSE_ID + "=?", getSelectionArgs(courseId), KEY_COURSE_ID);

    if (cursor.moveToNext()) {
      currentUnit = getCurrentUnit(cursor);
    }

    cursor.close();

    return currentUnit;
  }

  @Override
  public void deleteByCourse(long courseId) {
    delete(DATABASE_TABLE, KEY_COURSE_ID + "=?", getSelectionArgs(courseId));
  }

  private CurrentUnit getCurrentUnit(Cursor cursor) {
    CurrentUnit currentUnit = new CurrentUnit();

    currentUnit.setCurrentUnitId(cursor.getLong(cursor.getColumnIndex(KEY_UNIT_ID)));
    currentUnit.setCourseId(cursor.getLong(cursor.getColumnIndex(KEY_COURSE_ID)));

    return currentUnit;
  }

  public String getCreateStatement() {

    return "create table if not exists " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
        + KEY_UNIT_ID + " integer, "
        + KEY_COURSE_ID + " integer );";
  }

  /**
   * Unlike the table statement, this has no "if not exists" clause, so it must run only once per
   * database, for example right after the table is created.
   */
  public String[] getCreateIndexStatements() {
    return new String[] {
      "create index " + DATABASE_TABLE + "_" + KEY_COURSE_ID + " ON " + DATABASE_TABLE + "(" + KEY_COURSE_ID + ")"
    };
  }

  public String getDropStatement() {
    return "drop table if exists " + DATABASE_TABLE + ";";
  }

  public String getTableName() {
    return DATABASE_TABLE;
  }
}
