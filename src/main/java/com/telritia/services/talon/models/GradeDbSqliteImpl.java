/*
 * Keeps per-course grade rows in SQLite and serves them three ways: as an array ordered by title,
 * as gradebook items grouped by parent item title, and as the grades under one parent item title.
 * Every read of full rows goes through getGrade, which leaves the two point values unset when
 * their columns are null. Deletion is by course only, and GradebookDbSqliteImpl calls it when a
 * course's gradebook is deleted.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.telritia.services.talon.contracts.Grade;
import com.telritia.services.talon.contracts.GradebookItem;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class GradeDbSqliteImpl extends SqliteAdapter implements IGradeDb {

	public static final String DATABASE_TABLE = "grade";
	public static final String KEY_TITLE = "title";	
	public static final String KEY_PARENT_ITEM_ID = "parentItemId";
	public static final String KEY_PARENT_ITEM_TITLE = "parentItemTitle";
	public static final String KEY_THREAD_ID = "threadId";
	public static final String KEY_THREAD_TITLE = "threadTitle";
	public static final String KEY_POINTS_POSSIBLE = "pointsPossible";
	public static final String KEY_POINTS = "points";
	public static final String KEY_COMMENTS = "comments";		
	public static final String KEY_COURSE_ID = "courseId";
	/**
	 * Adds the comments column to a grade table created without it; getCreateStatement already
	 * includes that column.
	 */
	public static final String ALTER_ADD_COMMENTS = "alter table grade add column comments text;";

	@Inject
	public GradeDbSqliteImpl(ISqliteHelper sqliteHelper) {
		super(sqliteHelper);
	}
	
	@Override
	public long addGrade(Grade grade) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_TITLE, grade.getTitle());
		contentValues.put(KEY_PARENT_ITEM_ID, grade.getParentItemId());
		contentValues.put(KEY_PARENT_ITEM_TITLE, grade.getParentItemTitle());
		contentValues.put(KEY_THREAD_ID, grade.getThreadId());
		contentValues.put(KEY_THREAD_TITLE, grade.getThreadTitle());
		contentValues.put(KEY_POINTS_POSSIBLE, grade.getPointsPossible());
		contentValues.put(KEY_POINTS, grade.getPoints());
		contentValues.put(KEY_COMMENTS, grade.getComments());		
		contentValues.put(KEY_COURSE_ID, grade.getCourseId());
		
		return this.insert(DATABASE_TABLE, null, contentValues);
	}

	@Override
	public Grade[] fetchPerCourse(long courseId) {
		Cursor cursor = this.query(DATABASE_TABLE, KEY_COURSE_ID + "=?",
				this.getSelectionArgs(courseId), KEY_TITLE);
		// The array is sized from the row count and each row is written at its cursor position, so
		// row 0 fills index 0 and the array has no gaps; an empty result gives a zero-length
		// array.
		Grade[] grades = new Grade[cursor.getCount()];
		
		while (cursor.moveToNext()) {
			grades[cursor.getPosition()] = this.getGrade(cursor);
		}

		cursor.close();
		return grades;
	}

	@Override
	public List<GradebookItem> fetchGradebookItems(long courseId) {		
		List<GradebookItem> gradebookList = new ArrayList<GradebookItem>();

		// One item per distinct parent item title of the course
		final String selection = KEY_COURSE_ID + "=? AND " + KEY_PARENT_ITEM_TITLE + " IS NOT NULL";
		// Grouping by parent item title with all columns selected yields one row per title, and
		// courseId is the same in every group because of the filter; grades under parents Quiz,
		// Quiz and Essay give two items.
		final String groupBy = KEY_PARENT_ITEM_TITLE;
		final String having = null;
		Cursor cursor = this.query(DATABASE_TABLE, null, selection, this.getSelectionArgs(courseId), groupBy, having, null);
		GradebookItem item;
		
		while (cursor.moveToNext()) {
			item = new GradebookItem();			
			item.setTitle(cursor.getString(cursor.getColumnIndex(KEY_PARENT_ITEM_TITLE)));
			item.setCourseId(cursor.getLong(cursor.getColumnIndex(KEY_COURSE_ID)));			
			gradebookList.add(item);
		}

		cursor.close();
		return gradebookList;
	}
	
	@Override
	public List<Grade> fetchGradesPerCourseAndParentTitle(long courseId, String parentItemTitle) {
		List<Grade> grades = new ArrayList<Grade>();
		// Matches the parent item title exactly; the grades come back ordered by their own title.
		Cursor cursor = this.query(DATABASE_TABLE, KEY_COURSE_ID + "=? AND " + KEY_PARENT_ITEM_TITLE + "=?",
				this.getSelectionArgs(courseId, parentItemTitle), KEY_TITLE);
		
		while (cursor.moveToNext()) {
			grades.add(this.getGrade(cursor));
		}
		
		cursor.close();
		return grades;
	}

	@Override
	public void deletePerCourse(long courseId) {
		// Deletes every grade row for the course, whatever its parent item.
		this.delete(DATABASE_TABLE, KEY_COURSE_ID + "=?", this.getSelectionArgs(courseId));
	}		

	private Grade getGrade(Cursor cursor) {
		Grade grade = new Grade();
		
		grade.setCourseId(cursor.getLong(cursor.getColumnIndex(KEY_COURSE_ID)));
		grade.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
		grade.setParentItemId(cursor.getLong(cursor.getColumnIndex(KEY_PARENT_ITEM_ID)));
		grade.setParentItemTitle(cursor.getString(cursor.getColumnIndex(KEY_PARENT_ITEM_TITLE)));
		grade.setThreadId(cursor.getLong(cursor.getColumnIndex(KEY_THREAD_ID)));
		grade.setThreadTitle(cursor.getString(cursor.getColumnIndex(KEY_THREAD_TITLE)));
		// Point columns may be null; checking first keeps a stored null from being read as a
		// number, so the Grade keeps whatever default it had.
		if(!cursor.isNull(cursor.getColumnIndex(KEY_POINTS_POSSIBLE))){
			grade.setPointsPossible(cursor.getDouble(cursor.getColumnIndex(KEY_POINTS_POSSIBLE)));
		}
		if(!cursor.isNull(cursor.getColumnIndex(KEY_POINTS))){
			grade.setPoints(cursor.getDouble(cursor.getColumnIndex(KEY_POINTS)));
		}
		// Read as a string and set even when null, unlike the two point values above.
		grade.setComments(cursor.getString(cursor.getColumnIndex(KEY_COMMENTS)));		
		
		return grade;
	}

	@Override
	public String getTableName() {
		return DATABASE_TABLE;
	}

	@Override
	public String getCreateStatement() {
		// Built from the KEY_ constants, so renaming a constant changes both the table and every
		// query that uses it.
		return "create table if not exists "
				+ DATABASE_TABLE
				+ " (_id integer primary key autoincrement, "
				+ KEY_TITLE + " text, "				
				+ KEY_PARENT_ITEM_ID + " integer, "
				+ KEY_PARENT_ITEM_TITLE + " text, "
				+ KEY_THREAD_ID + " integer, "
				+ KEY_THREAD_TITLE + " text, "
				+ KEY_POINTS_POSSIBLE + " double, "
				+ KEY_POINTS + " double, "
				+ KEY_COMMENTS + " text, "											
				+ KEY_COURSE_ID + " integer);";
	}

	@Override
	public String getDropStatement() {
		return "drop table if exists grade;";
	}	

}
