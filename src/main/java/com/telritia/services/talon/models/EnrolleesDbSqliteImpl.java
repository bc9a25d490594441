/*
 * Caches course enrollees in SQLite and reads them back by enrollee id. Writes go through one
 * lazily created EnrolleeInsertHelper, which resolves column positions once and runs each insert
 * as a replace. Together with the unique index on enrolleeId and courseId, a repeated
 * enrollee-course pair therefore overwrites its row instead of adding a second one. Reads wrap
 * each cursor in an EnrolleeCursorHelper that looks up column positions once per query. Both post
 * overloads resolve the author by the post's author id through fetchById.
 */
package com.telritia.services.talon.models;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.telritia.services.talon.contracts.Enrollee;
import com.telritia.services.talon.contracts.Post;
import com.telritia.services.talon.contracts.PostWithChildren;
import com.telritia.services.talon.helpers.IDiscussionModelShortcut;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.telritia.services.talon.serviceclients.PostAuthorClient;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class EnrolleesDbSqliteImpl extends SqliteAdapter implements IEnrolleesDb {

	public static final String DATABASE_TABLE = "enrollees";
	public static final String KEY_ENROLLEE_ID = "enrolleeId";
	public static final String KEY_COURSE_ID = "courseId";
	public static final String KEY_FIRST_NAME = "firstName";
	public static final String KEY_LAST_NAME = "lastName";
	public static final String KEY_ROLE = "role";
	public static final String UK_CREATE_STATEMENT = "create unique index enrollees_UK ON enrollees(enrolleeId, courseId);";

	/**
	 * Wraps Android's InsertHelper, bound to the enrollees table of the database that is open when
	 * it is built; its column positions are read from that table in the constructor.
	 */
	protected final class EnrolleeInsertHelper {
		private DatabaseUtils.InsertHelper insertHelper;
		private int enrolleeIdColumnIndex;
		private int courseIdColumnIndex;
		private int firstNameColumnIndex;
		private int lastNameColumnIndex;
		private int roleColumnIndex;
		
		public EnrolleeInsertHelper() {
			this.insertHelper = new DatabaseUtils.InsertHelper(EnrolleesDbSqliteImpl.this.getSqliteHelper().getDb(), DATABASE_TABLE);
			this.enrolleeIdColumnIndex = this.insertHelper.getColumnIndex(KEY_ENROLLEE_ID);
			this.courseIdColumnIndex = this.insertHelper.getColumnIndex(KEY_COURSE_ID);
			this.firstNameColumnIndex = this.insertHelper.getColumnIndex(KEY_FIRST_NAME);			
			this.lastNameColumnIndex = this.insertHelper.getColumnIndex(KEY_LAST_NAME);
			this.roleColumnIndex = this.insertHelper.getColumnIndex(KEY_ROLE);
		}
		
		protected long Replace(Enrollee enrollee) {  
			// prepareForReplace makes the next execute an insert-or-replace; with the unique
			// index, adding enrollee 7 to course 2 twice leaves one row holding the later names
			// and role.
			this.insertHelper.prepareForReplace();
			this.insertHelper.bind(this.enrolleeIdColumnIndex, enrollee.getId());
			this.insertHelper.bind(this.courseIdColumnIndex, enrollee.getCourseId());
			this.insertHelper.bind(this.firstNameColumnIndex, enrollee.getFirstName());
			this.insertHelper.bind(this.lastNameColumnIndex, enrollee.getLastName());
			this.insertHelper.bind(this.roleColumnIndex, enrollee.getRole());		    			
		    return this.insertHelper.execute();  
		}  
	}
	
	protected final class EnrolleeCursorHelper {
		private int enrolleeIdColumnIndex;
		private int courseIdColumnIndex;
		private int firstNameColumnIndex;
		private int lastNameColumnIndex;
		private int roleColumnIndex;
		
		/**
		 * Column positions are taken from the given cursor once, so this helper only fits that
		 * cursor's column layout.
		 */
		public EnrolleeCursorHelper(Cursor cursor) {
			this.enrolleeIdColumnIndex = cursor.getColumnIndex(KEY_ENROLLEE_ID);
			this.courseIdColumnIndex = cursor.getColumnIndex(KEY_COURSE_ID);
			this.firstNameColumnIndex = cursor.getColumnIndex(KEY_FIRST_NAME);
			this.lastNameColumnIndex = cursor.getColumnIndex(KEY_LAST_NAME);
			this.roleColumnIndex = cursor.getColumnIndex(KEY_ROLE);
		}
		
		protected Enrollee Get(Cursor cursor) {
			Enrollee enrollee = new Enrollee();
			enrollee.setId(cursor.getLong(this.enrolleeIdColumnIndex));
			enrollee.setCourseId(cursor.getLong(this.courseIdColumnIndex));
			enrollee.setFirstName(cursor.getString(this.firstNameColumnIndex));
			enrollee.setLastName(cursor.getString(this.lastNameColumnIndex));
			enrollee.setRole(cursor.getString(this.roleColumnIndex));

			return enrollee;
		}
	}

	/**
	 * Static, so one helper, together with the database handle it captured, is shared by every
	 * instance and kept after the first addOrUpdateEnrollee call.
	 */
	private static EnrolleeInsertHelper insertHelper;
	
	@Inject
	public EnrolleesDbSqliteImpl(ISqliteHelper sqliteHelper, PostAuthorClient authorsClient, IDiscussionModelShortcut modelShortcut) {
		super(sqliteHelper);		
	}
	
	@Override
	public long addOrUpdateEnrollee(Enrollee enrollee) {
		if (insertHelper == null) {
			insertHelper = new EnrolleeInsertHelper();
		}

		return insertHelper.Replace(enrollee);
	}

	@Override
	public Enrollee fetchById(long enrolleeId) {
		// Filters by enrolleeId alone, so an enrollee stored for several courses yields several
		// rows, of which only the first is returned; with no match the result is null.
		Cursor cursor = this.query(DATABASE_TABLE, KEY_ENROLLEE_ID + "=?",
				this.getSelectionArgs(enrolleeId));
		EnrolleeCursorHelper cursorHelper = new EnrolleeCursorHelper(cursor);
				
		Enrollee result = null;
		if (cursor.moveToNext()) {
			result = cursorHelper.Get(cursor);
		}

		cursor.close();
				
		return result;
	}
	
	@Override
	public Enrollee fetchByPost(Post post) {
		// Looks up the post's author among stored enrollees; returns null when that author has no
		// row.
		return fetchById(post.getAuthorId());		
	}
	
	@Override
	public Enrollee fetchByPost(
			PostWithChildren post) {
		return fetchById(post.getAuthorId());
	}

	@Override
	public String getTableName() {
		return DATABASE_TABLE;
	}
		
	@Override
	public String[] getCreateIndexStatements() {
		String[] createStatements = {
				UK_CREATE_STATEMENT,
				"create index " + DATABASE_TABLE + "_"
						+ KEY_COURSE_ID + " ON " + DATABASE_TABLE
						+ "(" + KEY_COURSE_ID + ")" };
		return createStatements;

	}

	@Override
	public String getCreateStatement() {
		return "create table if not exists enrollees (_id integer primary key autoincrement, "
				+ KEY_ENROLLEE_ID
				+ " integer, "
				+ KEY_COURSE_ID
				+ " integer, "
				+ KEY_FIRST_NAME
				+ " text, " + KEY_LAST_NAME + " text, " + KEY_ROLE + " text);";
	}

	@Override
	public String getDropStatement() {
		return "drop table if exists enrollees;";
	}

}
