/*
 * Stores schedule rows that link date and time strings to an assignment, a topic or an exam id,
 * and fetches or deletes them by any one of those ids. Inserts build ContentValues and go through
 * the adapter's insert. Each fetch returns the first matching row mapped by getSchedule, or null
 * when none match. No index statements are declared, so the inherited empty list applies.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.telritia.services.talon.contracts.Schedule;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;

public class SchedulesDbSqliteImpl extends SqliteAdapter implements ISchedulesDb {

	public static final String KEY_DUE_DATE = "dueDate";
	
	public static final String KEY_END_DATE_TIME = "endDateTime";
	
	public static final String KEY_START_DATE_TIME = "assignmentTitle";
	
	public static final String KEY_ASSIGNMENT_ID = "assignmentId";
	
	public static final String KEY_TOPIC_ID = "topicId";
	
	public static final String KEY_EXAM_ID = "examId";

	public static final String DATABASE_TABLE = "schedules";

	/**
	 * A compile-time constant, so it is ready when the base constructor calls getCreateStatement,
	 * before this class's constructor body runs.
	 */
	public static final String CREATE_STATEMENT =
			"create table if not exists " + DATABASE_TABLE + " (" +
											"_id integer primary key autoincrement, " +
											KEY_DUE_DATE + " text, " +
											KEY_END_DATE_TIME + " text, " +
											KEY_START_DATE_TIME + " text, " +
											KEY_ASSIGNMENT_ID + " integer, " +
											KEY_TOPIC_ID + " integer, " +
											KEY_EXAM_ID + " integer" +
											");"; 
	
	@Inject
	public SchedulesDbSqliteImpl(ISqliteHelper databaseHelper) {
		super(databaseHelper);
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
	
	@Override
	public long addSchedule(Schedule schedule)
	{
		ContentValues newScheduleValues = new ContentValues();
		newScheduleValues.put(KEY_DUE_DATE, schedule.getDueDate());
		newScheduleValues.put(KEY_END_DATE_TIME, schedule.getEndDateTime());
		// getSchedule reads the start time back through the same key, so writes and reads stay on
		// one column.
		newScheduleValues.put(KEY_START_DATE_TIME, schedule.getStartDateTime());
		newScheduleValues.put(KEY_ASSIGNMENT_ID, schedule.getAssignmentId());
		newScheduleValues.put(KEY_TOPIC_ID, schedule.getTopicId());
		newScheduleValues.put(KEY_EXAM_ID, schedule.getExamId());
		// Returns the new row id, or -1 if the insert fails.
		return insert(DATABASE_TABLE, null, newScheduleValues);
	}

	@Override
	public Schedule fetchPerAssignmentId(long assignmentId) {
		// assignmentId is not unique, so when several rows match, only the first row the cursor
		// returns is used, with no ORDER BY fixing which one.
		Cursor cursor = query(DATABASE_TABLE, KEY_ASSIGNMENT_ID + "=?", getSelectionArgs(assignmentId));
		Schedule schedule = null;
		if (cursor.moveToNext()) {
			schedule = getSchedule(cursor);
		}
		cursor.close();
		return schedule;
	}

	@Override
	public Schedule fetchPerTopicId(long topicId) {
		Cursor cursor = query(DATABASE_TABLE, KEY_TOPIC_ID + "=?", getSelectionArgs(topicId));
		Schedule schedule = null;
		if (cursor.moveToNext()) {
			schedule = getSchedule(cursor);
		}
		cursor.close();
		return schedule;
	}
	
	@Override
	public Schedule fetchPerExamId(long examId) {
		Cursor cursor = query(DATABASE_TABLE, KEY_EXAM_ID + "=?", getSelectionArgs(examId));
		Schedule schedule = null;
		if (cursor.moveToNext()) {
			schedule = getSchedule(cursor);
		}
		cursor.close();
		return schedule;
	}
	
	/**
	 * Looks up each column index by name per call. The row's _id is not copied into the Schedule.
	 */
	private Schedule getSchedule(Cursor cursor) {
		Schedule schedule = new Schedule();

		schedule.setDueDate(cursor.getString(cursor
				.getColumnIndex(KEY_DUE_DATE)));
		schedule.setEndDateTime(cursor.getString(cursor
				.getColumnIndex(KEY_END_DATE_TIME)));
		schedule.setStartDateTime(cursor.getString(cursor
				.getColumnIndex(KEY_START_DATE_TIME)));
		schedule.setAssignmentId(cursor.getLong(cursor
				.getColumnIndex(KEY_ASSIGNMENT_ID)));
		schedule.setTopicId(cursor.getLong(cursor.getColumnIndex(KEY_TOPIC_ID)));
		schedule.setExamId(cursor.getLong(cursor.getColumnIndex(KEY_EXAM_ID)));

		return schedule;
	}

	@Override
	public void deletePerAssignmentId(long assignmentId) {
		// Removes every row with that assignment id, not just the one a fetch would return.
		delete(DATABASE_TABLE, KEY_ASSIGNMENT_ID + "=?",
				getSelectionArgs(assignmentId));
	}

	@Override
	public void deletePerTopicId(long topicId) {
		delete(DATABASE_TABLE, KEY_TOPIC_ID + "=?",	getSelectionArgs(topicId));
	}
	
	@Override
	public void deletePerExamId(long examId) {
		delete(DATABASE_TABLE, KEY_EXAM_ID + "=?",	getSelectionArgs(examId));
	}

}
