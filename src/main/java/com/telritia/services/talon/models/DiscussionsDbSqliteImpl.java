/*
 * Stores course discussions in a SQLite table and reads them back as Discussion objects, each
 * filled with its topics from the injected topic storage. Inserts map fields to columns. Fetches
 * build a where clause with ? placeholders and bind ids through getSelectionArgs. Every read path
 * turns rows into objects through getDiscussion and then closes its cursor. The table and index
 * statements are handed to the adapter to run, and the index on courseId then unitId matches the
 * filters used by the fetch and delete methods.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.telritia.services.talon.contracts.Discussion;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class DiscussionsDbSqliteImpl extends SqliteAdapter implements IDiscussionsDb {

	public static final String DATABASE_TABLE = "discussions";
	public static final String KEY_DISCUSSION_ID = "discussionId";
	public static final String KEY_COURSE_ID = "courseId";
	public static final String KEY_TITLE = "title";
	public static final String KEY_UNIT_ID = "unitId";
	
	/**
	 * Set by field injection rather than the constructor; getDiscussion calls it once per row, so
	 * reading n discussions makes n topic lookups.
	 */
	@Inject
	ITopicsDb topicStorage;
	
	@Inject
	public DiscussionsDbSqliteImpl(ISqliteHelper sqliteHelper) {
		super(sqliteHelper);
	}

	@Override
	public long addDiscussion(Discussion discussion) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_DISCUSSION_ID, discussion.getId());
		contentValues.put(KEY_COURSE_ID, discussion.getCourseId());
		contentValues.put(KEY_TITLE, discussion.getTitle());
		contentValues.put(KEY_UNIT_ID, discussion.getUnitId());
		
		return this.insert(DATABASE_TABLE, contentValues);
	}

	@Override
	public Discussion fetchDiscussion(long discussionId) {
		Cursor cursor = this.query(DATABASE_TABLE, KEY_DISCUSSION_ID + "=?",
				this.getSelectionArgs(discussionId));
		Discussion result = null;
		// Only the first matching row is used; if none match, the result stays null.
		if (cursor.moveToNext()) {
			result = this.getDiscussion(cursor);
		}

		cursor.close();
		return result;
	}

	@Override
	public List<Discussion> fetchPerCourse(long courseId) {
		List<Discussion> discussions = new ArrayList<Discussion>();
		// Sorted by discussionId ascending, while the per-unit fetches below sort descending.
		Cursor cursor = this.query(DATABASE_TABLE, KEY_COURSE_ID + "=?",
				this.getSelectionArgs(courseId), KEY_DISCUSSION_ID);

		while (cursor.moveToNext()) {
			discussions.add(this.getDiscussion(cursor));
		}

		cursor.close();
		return discussions;
	}
	
	@Override
	public List<Discussion> fetchPerCourseUnit(long courseId, long unitId) {
		List<Discussion> discussions = new ArrayList<Discussion>();
		Cursor cursor = this.query(DATABASE_TABLE, KEY_COURSE_ID + "=? AND " + KEY_UNIT_ID + " = ?",
				this.getSelectionArgs(courseId, unitId), KEY_DISCUSSION_ID + " DESC");

		while (cursor.moveToNext()) {
			discussions.add(this.getDiscussion(cursor));
		}

		cursor.close();
		return discussions;
	}

	@Override
	public List<Discussion> fetchPerCourseUnitAndCommon(long courseId, long unitId) {
		List<Discussion> discussions = new ArrayList<Discussion>();
		// Unit 0 rows are added to the given unit's rows: for courseId 5 and unitId 3 the query
		// returns the discussions of unit 3 and of unit 0 in course 5, highest discussionId first.
		Cursor cursor = this.query(DATABASE_TABLE, KEY_COURSE_ID + "=? AND (" + KEY_UNIT_ID + " = ? OR " + KEY_UNIT_ID + " = 0)",
				this.getSelectionArgs(courseId, unitId), KEY_DISCUSSION_ID + " DESC");

		while (cursor.moveToNext()) {
			discussions.add(this.getDiscussion(cursor));
		}

		cursor.close();
		return discussions;
	}
	
	@Override
	public void deletePerCourse(long courseId) {
		this.delete(DATABASE_TABLE, KEY_COURSE_ID + "=?",
				this.getSelectionArgs(courseId));
	}
	
	@Override
	public void deletePerCourseUnit(long courseId, long unitId) {	
		// Removes only discussion rows; topics read through topicStorage are not touched here.
		this.delete(DATABASE_TABLE, KEY_COURSE_ID + "=? AND "+ KEY_UNIT_ID + "=?",
				this.getSelectionArgs(courseId, unitId));
	}
	

	private Discussion getDiscussion(Cursor cursor) {
		Discussion discussion = new Discussion();
		discussion.setId(cursor.getLong(cursor.getColumnIndex(KEY_DISCUSSION_ID)));
		discussion.setCourseId(cursor.getLong(cursor.getColumnIndex(KEY_COURSE_ID)));
		discussion.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
		// Topics are looked up by the id just read from the row, so the id must be set before this
		// call.
		discussion.setTopics(this.topicStorage.fetchPerDiscussion(discussion
				.getId()));
		discussion.setUnitId(cursor.getLong(cursor.getColumnIndex(KEY_UNIT_ID)));
		
		return discussion;
	}

	@Override
	public String[] getCreateIndexStatements() {
		String[] createStatements = {
				"create index " + DATABASE_TABLE + "_" + KEY_COURSE_ID
						+ "_" + KEY_UNIT_ID + " ON " + DATABASE_TABLE + "(" + KEY_COURSE_ID + ", "
						+ KEY_UNIT_ID + ")",
				"create index " + DATABASE_TABLE + "_" + KEY_DISCUSSION_ID
						+ " ON " + DATABASE_TABLE + "(" + KEY_DISCUSSION_ID + ")" };
		return createStatements;
	}

	@Override
	public String getCreateStatement() {
		// The _id column is an autoincrement key of its own; discussionId is a separate,
		// non-unique column holding the discussion's id.
		return "create table if not exists discussions (_id integer primary key autoincrement, discussionId integer, courseId integer, title text, unitId integer);";
	}

	@Override
	public String getDropStatement() {
		return "drop table if exists discussions;";
	}

	@Override
	public String getTableName() {
		return DATABASE_TABLE;
	}

}
