/*
 * Stores instructor guidance rows in one SQLite table through the inherited SqliteAdapter helpers
 * and rebuilds InstructorGuidance objects from query cursors. Each fetch builds a where clause
 * with "?" placeholders, skips rows whose guidance text is empty, and runs the query with an
 * ordering column. It then walks the cursor through getInstructorGuidance, closes the cursor and
 * returns a list that may be empty. The table name and the create, drop and index statements are
 * returned through the adapter hooks at the end of the class.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.Html;

import com.telritia.services.talon.contracts.InstructorGuidance;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Guice creates one instance per injector and passes the ISqliteHelper it injects to the
 * SqliteAdapter base.
 */
@Singleton
public class InstructorGuidanceDbSqliteImpl extends SqliteAdapter implements IInstructorGuidanceDb {

	public static final String DATABASE_TABLE = "instructorGuidance";
	/**
	 * The _id column is the local autoincrement key and is never read back; instructorGuidanceId
	 * holds InstructorGuidance.getId(). No column is unique, so adding the same guidance twice
	 * stores two rows. fetchPerCourseUnitAndCommon treats a unitId of 0 as matching every unit.
	 */
	public static final String CREATE_STATEMENT = "create table if not exists " + DATABASE_TABLE + " (_id integer primary key autoincrement, " + "instructorGuidanceId integer, "
			+ "instructorGuidance text, " + "parentItemTitle text, " + "courseId integer, " + "parentItemId integer, " + "unitId integer);";

	/**
	 * These column names are shared by the insert, the where clauses and the cursor reads.
	 * Renaming one means changing CREATE_STATEMENT to match, or getColumnIndex returns -1 for it.
	 */
	public static final String KEY_INSTRUCTOR_GUIDANCE_ID = "instructorGuidanceId";
	public static final String KEY_INSTRUCTOR_GUIDANCE = "instructorGuidance";
	public static final String KEY_PARENT_ITEM_TITLE = "parentItemTitle";
	public static final String KEY_COURSE_ID = "courseId";
	public static final String KEY_PARENT_ITEM_ID = "parentItemId";
	public static final String KEY_UNIT_ID = "unitId";

	@Inject
	public InstructorGuidanceDbSqliteImpl(ISqliteHelper mSqliteHelper) {
		super(mSqliteHelper);
	}

	/**
	 * Copies every field into ContentValues and inserts with no null-column hack. It returns
	 * whatever long the adapter's insert reports, and it makes no duplicate check.
	 */
	@Override
	public long addInstructorGuidance(InstructorGuidance instructorGuidance) {
		ContentValues values = new ContentValues();
		values.put(KEY_INSTRUCTOR_GUIDANCE_ID, instructorGuidance.getId());
		values.put(KEY_INSTRUCTOR_GUIDANCE, instructorGuidance.getInstructorGuidance());
		values.put(KEY_PARENT_ITEM_TITLE, instructorGuidance.getParentItemTitle());
		values.put(KEY_COURSE_ID, instructorGuidance.getCourseId());
		values.put(KEY_PARENT_ITEM_ID, instructorGuidance.getParentItemId());
		values.put(KEY_UNIT_ID, instructorGuidance.getUnitId());

		return insert(DATABASE_TABLE, null, values);
	}

	@Override
	public List<InstructorGuidance> fetchPerCourse(long courseId) {
		List<InstructorGuidance> returnList = new ArrayList<InstructorGuidance>();
		// Rows come back sorted by parentItemTitle. The "!= ''" test also excludes rows whose
		// guidance is NULL, because in SQL comparing NULL with '' is never true.
		Cursor cursor = query(DATABASE_TABLE, KEY_COURSE_ID + "=? AND " + KEY_INSTRUCTOR_GUIDANCE + " != ''", getSelectionArgs(courseId), KEY_PARENT_ITEM_TITLE);

		// moveToNext starts before the first row, so an empty result gives an empty list, never
		// null.
		while (cursor.moveToNext()) {
			InstructorGuidance instructorGuidance = getInstructorGuidance(cursor);
			returnList.add(instructorGuidance);
		}
		cursor.close();
		return returnList;
	}

	@Override
	public List<InstructorGuidance> fetchPerCourseUnit(long courseId, long unitId) {
		List<InstructorGuidance> returnList = new ArrayList<InstructorGuidance>();
		// The placeholders are courseId first and unitId second, which matches the argument order
		// of getSelectionArgs(courseId, unitId); swapping either side would compare course ids
		// against unit ids.
		Cursor cursor = query(DATABASE_TABLE, KEY_COURSE_ID + "=? AND " + KEY_INSTRUCTOR_GUIDANCE + " != '' AND " + KEY_UNIT_ID + " = ?", getSelectionArgs(courseId, unitId),
				KEY_PARENT_ITEM_TITLE);

		while (cursor.moveToNext()) {
			InstructorGuidance instructorGuidance = getInstructorGuidance(cursor);
			returnList.add(instructorGuidance);
		}
		cursor.close();
		return returnList;
	}

	@Override
	public List<InstructorGuidance> fetchPerCourseUnitAndCommon(long courseId, long unitId) {
		List<InstructorGuidance> returnList = new ArrayList<InstructorGuidance>();
		// With course 12 and unit 3, this returns course 12's non-empty rows whose unitId is 3 or
		// 0, so unitId 0 entries appear in every unit's list. The parentheses are needed: without
		// them AND binds tighter than OR, and unitId 0 rows from any course, even empty ones,
		// would match.
		Cursor cursor = query(DATABASE_TABLE, KEY_COURSE_ID + "=? AND " + KEY_INSTRUCTOR_GUIDANCE + " != '' AND (" + KEY_UNIT_ID + " = ? OR " + KEY_UNIT_ID + " = 0)",
				getSelectionArgs(courseId, unitId), KEY_PARENT_ITEM_TITLE);

		while (cursor.moveToNext()) {
			InstructorGuidance instructorGuidance = getInstructorGuidance(cursor);
			returnList.add(instructorGuidance);
		}
		cursor.close();
		return returnList;
	}

	@Override
	public List<InstructorGuidance> fetchInstructorGuidancePerCourseAndParentTitle(long courseId, String parentTitle) {
		List<InstructorGuidance> returnList = new ArrayList<InstructorGuidance>();
		// Filters on course and exact parent title, and orders by parentItemId, because every
		// returned row shares the same title.
		Cursor cursor = query(DATABASE_TABLE, KEY_COURSE_ID + "=? AND " + KEY_PARENT_ITEM_TITLE + "=? AND " + KEY_INSTRUCTOR_GUIDANCE + " != ''", getSelectionArgs(courseId, parentTitle),
				KEY_PARENT_ITEM_ID);

		while (cursor.moveToNext()) {
			InstructorGuidance instructorGuidance = getInstructorGuidance(cursor);
			returnList.add(instructorGuidance);
		}
		cursor.close();
		return returnList;
	}

	@Override
	public void deletePerCourse(long courseId) {
		// Removes every row of the course, including unitId 0 entries and rows with empty guidance
		// that the fetches skip.
		delete(DATABASE_TABLE, KEY_COURSE_ID + "=?", getSelectionArgs(courseId));
	}

	@Override
	public void deletePerCourseUnit(long courseId, long unitId) {
		// Removes only rows stored under this exact unit; the course's unitId 0 rows stay unless 0
		// is passed as the unit.
		delete(DATABASE_TABLE, KEY_COURSE_ID + "=? AND " + KEY_UNIT_ID + "=?", getSelectionArgs(courseId, unitId));
	}

	/**
	 * Maps the cursor's current row to a new InstructorGuidance, resolving each column index by
	 * name for every row. It keeps the raw HTML and also a plain-text copy produced by
	 * Html.fromHtml, which drops tags: for example, "<b>Read</b> ch. 2" yields "Read ch. 2".
	 */
	private InstructorGuidance getInstructorGuidance(Cursor cursor) {
		InstructorGuidance instructorGuidance = new InstructorGuidance();
		instructorGuidance.setId(cursor.getLong(cursor.getColumnIndex(KEY_INSTRUCTOR_GUIDANCE_ID)));
		instructorGuidance.setParentItemTitle(cursor.getString(cursor.getColumnIndex(KEY_PARENT_ITEM_TITLE)));
		instructorGuidance.setCourseId(cursor.getLong(cursor.getColumnIndex(KEY_COURSE_ID)));
		instructorGuidance.setUnitId(cursor.getLong(cursor.getColumnIndex(KEY_UNIT_ID)));
		instructorGuidance.setParentItemId(cursor.getLong(cursor.getColumnIndex(KEY_PARENT_ITEM_ID)));
		String instructorGuidanceHtml = cursor.getString(cursor.getColumnIndex(KEY_INSTRUCTOR_GUIDANCE));
		instructorGuidance.setInstructorGuidance(instructorGuidanceHtml);

		// All four fetches exclude NULL and empty guidance, so every row that reaches this line
		// from those queries has non-null text.
		CharSequence contentStripped = Html.fromHtml(instructorGuidanceHtml);
		instructorGuidance.setInstructorGuidanceStripped(contentStripped.toString());

		return instructorGuidance;
	}

	@Override
	public String getTableName() {
		return DATABASE_TABLE;
	}

	@Override
	public String getCreateStatement() {
		return CREATE_STATEMENT;
	}

	/**
	 * "if exists" makes the drop a no-op when the table was never created.
	 */
	@Override
	public String getDropStatement() {
		return "drop table if exists " + DATABASE_TABLE + ";";
	}

	/**
	 * Adds non-unique indexes on courseId and unitId, the columns every where clause filters on.
	 * Without "if not exists", SQLite rejects an index name that already exists, so these
	 * statements may run only once per table.
	 */
	@Override
	public String[] getCreateIndexStatements() {
		return new String[] { "create index instructorGuidance_courseId ON " + DATABASE_TABLE + "(courseId)", "create index instructorGuidance_unitId ON " + DATABASE_TABLE + "(unitId)", };
	}
}
