/*
 * Stores one weighted grade per course in the gradebook table and keeps the course's individual
 * grades in the injected grade storage, so adding, fetching and deleting a gradebook each touch
 * both tables. Grades are written under their own course ids but read back by the course id passed
 * to fetchGradebook.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.telritia.services.talon.contracts.Grade;
import com.telritia.services.talon.contracts.Gradebook;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class GradebookDbSqliteImpl extends SqliteAdapter implements
		IGradebookDb {

	public static final String DATABASE_TABLE = "gradebook";
	public static final String KEY_WEIGHTED_GRADE = "weightedGrade";
	public static final String KEY_COURSE_ID = "courseId";
	
	@Inject
	IGradeDb gradeStorage;

	@Inject
	public GradebookDbSqliteImpl(ISqliteHelper sqliteHelper) {
		super(sqliteHelper);
	}
	
    @Override
    public void deletePerCourse(long courseId) {        
        this.delete(DATABASE_TABLE, KEY_COURSE_ID + "=?",
                this.getSelectionArgs(courseId));
        
        // Also clears the course's grades, since addGradebook stored them in the grade table.
        this.gradeStorage.deletePerCourse(courseId);
    }    
	
	@Override
	public long addGradebook(Gradebook gradebook) {
		long result = 0;				
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_WEIGHTED_GRADE, gradebook.getWeightedGrade());
		contentValues.put(KEY_COURSE_ID, gradebook.getCourseId());
		// The returned value is that of the gradebook row's insert; results of the grade inserts
		// below are not returned.
		result = this.insert(DATABASE_TABLE, null, contentValues);
		
		for(Grade grade : gradebook.getGrades()){			
			this.gradeStorage.addGrade(grade);
		}
				
		return result;
	}
	
	@Override
	public Gradebook fetchGradebook(long courseId) {
		Cursor cursor = this.query(DATABASE_TABLE, KEY_COURSE_ID + "=?",
				this.getSelectionArgs(courseId));
		Gradebook result = null;
		// Only the first gradebook row of the course is used; with none, null is returned and
		// grades are not loaded.
		if (cursor.moveToFirst()) {
			result = this.getGradebook(cursor);
			// Grades come from the grade table by courseId, so only grades whose own course id
			// matches appear.
			result.setGrades(this.gradeStorage.fetchPerCourse(courseId));			
		}

		cursor.close();
		return result;
	}

	private Gradebook getGradebook(Cursor cursor) {
		Gradebook gradebook = new Gradebook();
		gradebook.setWeightedGrade(cursor.getDouble(cursor.getColumnIndex(KEY_WEIGHTED_GRADE)));
		gradebook.setCourseId(cursor.getInt(cursor.getColumnIndex(KEY_COURSE_ID)));	
		
		return gradebook;
	}

	@Override
	public String getTableName() {
		return DATABASE_TABLE;
	}

	@Override
	public String getCreateStatement() {
		return "create table if not exists " + DATABASE_TABLE
				+ " (_id integer primary key autoincrement, "
				+ KEY_COURSE_ID + " integer, " 
				+ KEY_WEIGHTED_GRADE + " double);";
	}

	@Override
	public String getDropStatement() {
		return "drop table if exists gradebook;";
	}

}
