/*
 * Stores exams per course unit in SQLite and loads each one back with its schedule from the
 * injected schedule storage. addExam writes one row, storing the retakeable flag as 1 or 0.
 * fetchPerCourseUnit reads rows through getExam, which attaches each exam's schedule.
 * deletePerCourseUnit relies on that fetch to find the exams whose schedules it must remove before
 * it removes the exam rows. The table definition comes from CREATE_STATEMENT, and two
 * single-column indexes cover the courseId and unitId filters.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.telritia.services.talon.contracts.Exam;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class ExamsDbSqliteImpl extends SqliteAdapter implements IExamsDb {

	public static final String DATABASE_TABLE = "exams";
	public static final String KEY_UNIT_ID = "unitId";
	public static final String KEY_COURSE_ID = "courseId";
	public static final String KEY_EXAM_ID = "examId";
	public static final String KEY_PARENT_ITEM_ID = "parentItemId";
	public static final String KEY_PARENT_ITEM_TITLE = "parentItemTitle";
	public static final String KEY_IS_RETAKEABLE = "isRetakeable";
	public static final String KEY_EXAM_TITLE = "examTitle";
	public static final String KEY_EXAM_DESCRIPTION = "examDescription";
	public static final String KEY_EXAM_DURATION = "examDuration";	
	/**
	 * Column names here must match the KEY_ constants, since reads and writes go through those
	 * constants and not through this string.
	 */
	public static final String CREATE_STATEMENT = "create table if not exists exams (_id integer primary key autoincrement, unitId integer, courseId integer, examId integer, parentItemId integer, parentItemTitle text, isRetakeable integer, examTitle text, examDescription text, examDuration integer);";	
	
	/**
	 * Field-injected; getExam and deletePerCourseUnit both call it, so it must be set before any
	 * read or delete.
	 */
	@Inject
	private ISchedulesDb schedulesStorage;
		
	@Inject
	public ExamsDbSqliteImpl(ISqliteHelper sqliteHelper) {
		super(sqliteHelper);
	}

	@Override
	public long addExam(Exam exam) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_COURSE_ID, exam.getCourseId());
		contentValues.put(KEY_UNIT_ID, exam.getUnitId());
		contentValues.put(KEY_EXAM_ID, exam.getId());
		contentValues.put(KEY_PARENT_ITEM_ID, exam.getParentItemId());
		contentValues.put(KEY_PARENT_ITEM_TITLE, exam.getParentItemTitle());
		contentValues.put(KEY_IS_RETAKEABLE, exam.isRetakeable() ? 1 : 0);
		contentValues.put(KEY_EXAM_TITLE, exam.getTitle());
		contentValues.put(KEY_EXAM_DESCRIPTION, exam.getDescription());
		contentValues.put(KEY_EXAM_DURATION, exam.getDuration());
		return this.insert(DATABASE_TABLE, null, contentValues);
	}	

	@Override
	public void deletePerCourseUnit(long courseId, long unitId) {
		// Exams are read first because once the rows below are deleted, their ids can no longer be
		// found to delete their schedules.
		List<Exam> exams = fetchPerCourseUnit(courseId, unitId);	
		for(Exam exam : exams){
			this.schedulesStorage.deletePerExamId(exam.getId());
		}
		this.delete(DATABASE_TABLE, KEY_COURSE_ID + "=? AND "+ KEY_UNIT_ID + "=?",
				this.getSelectionArgs(courseId, unitId));
	}		

	@Override
	public List<Exam> fetchPerCourseUnit(long courseId, long unitId) {
		List<Exam> exams = new ArrayList<Exam>();
		Cursor cursor = this.query(DATABASE_TABLE, KEY_COURSE_ID + "=? AND " + KEY_UNIT_ID + " = ?",
				this.getSelectionArgs(courseId, unitId),
				KEY_PARENT_ITEM_TITLE);

		while (cursor.moveToNext()) {
			exams.add(this.getExam(cursor));
		}

		cursor.close();
		return exams;
	}
	
	private Exam getExam(Cursor cursor) {
		Exam exam = new Exam();			
		exam.setCourseId(cursor.getLong(cursor.getColumnIndex(ExamsDbSqliteImpl.KEY_COURSE_ID)));
		exam.setUnitId(cursor.getLong(cursor.getColumnIndex(ExamsDbSqliteImpl.KEY_UNIT_ID)));
		exam.setId(cursor.getLong(cursor.getColumnIndex(ExamsDbSqliteImpl.KEY_EXAM_ID)));
		exam.setParentItemId(cursor.getLong(cursor.getColumnIndex(ExamsDbSqliteImpl.KEY_PARENT_ITEM_ID)));
		exam.setParentItemTitle(cursor.getString(cursor.getColumnIndex(ExamsDbSqliteImpl.KEY_PARENT_ITEM_TITLE)));
		// Stored as 1 or 0 by addExam; any value other than 1 reads back as not retakeable.
		exam.setRetakeable(cursor.getLong(cursor.getColumnIndex(ExamsDbSqliteImpl.KEY_IS_RETAKEABLE)) == 1);
		exam.setTitle(cursor.getString(cursor.getColumnIndex(ExamsDbSqliteImpl.KEY_EXAM_TITLE)));
		exam.setDescription(cursor.getString(cursor.getColumnIndex(ExamsDbSqliteImpl.KEY_EXAM_DESCRIPTION)));
		exam.setDuration(cursor.getLong(cursor.getColumnIndex(ExamsDbSqliteImpl.KEY_EXAM_DURATION)));
		// One schedule lookup per row, keyed by the exam id set just above.
		exam.setSchedule(schedulesStorage.fetchPerExamId(exam.getId()));
		return exam;
	}	

	@Override
	public String getTableName() {
		return DATABASE_TABLE;
	}

	@Override
	public String[] getCreateIndexStatements() {
		// Two separate indexes, one per column, rather than one combined index as the discussions
		// table uses.
		String[] createStatements = {
				"create index " + DATABASE_TABLE + "_"
						+ KEY_COURSE_ID + " ON " + DATABASE_TABLE
						+ "(" + KEY_COURSE_ID + ")",
				"create index " + DATABASE_TABLE + "_"
						+ KEY_UNIT_ID + " ON " + DATABASE_TABLE
						+ "(" + KEY_UNIT_ID + ")", };
		return createStatements;

	}

	@Override
	public String getCreateStatement() {
		return CREATE_STATEMENT;
	}

	@Override
	public String getDropStatement() {
		// Drops only the exams table; schedule rows are left to their own storage.
		return "drop table if exists exams;";
	}	

}
