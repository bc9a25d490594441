/*
 * Keeps per-topic response tallies (total, unread and personal) in one SQLite table, using the
 * insert, query, delete and getSelectionArgs helpers from SqliteAdapter. Reads look up rows by
 * topic id and map the first match into a TopicResponseCount. Counters are changed by reading the
 * row, deleting it and inserting a modified copy, not by an SQL update. increment and
 * decrementUnreadCount are synchronized on this singleton, so two of these read-delete-insert
 * sequences cannot run at the same time.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.telritia.services.talon.contracts.TopicResponseCount;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class TopicResponseCountsDbSqliteImpl extends SqliteAdapter implements
		ITopicResponseCountsDb {

	public static final String DATABASE_TABLE = "topicResponseCounts";
	public static final String KEY_TOPIC_ID = "topicId";
	public static final String KEY_TOTAL = "total";
	public static final String KEY_UNREAD = "unread";
	public static final String KEY_PERSONAL = "personal";

	@Inject
	public TopicResponseCountsDbSqliteImpl(ISqliteHelper sqliteHelper) {
		super(sqliteHelper);
	}

	@Override
	public synchronized long addTopicResponseCount(TopicResponseCount tc){
		ContentValues cv = new ContentValues();
		cv.put(KEY_TOPIC_ID, tc.getTopicId());
		cv.put(KEY_TOTAL, tc.getTotal());
		cv.put(KEY_UNREAD, tc.getUnread());
		cv.put(KEY_PERSONAL, tc.getPersonal());
		return insert(DATABASE_TABLE, cv);
	}

	@Override
	public TopicResponseCount fetchByTopicId(long topicId) {
		Cursor cursor = query(DATABASE_TABLE, KEY_TOPIC_ID + "=?", getSelectionArgs(topicId));
		TopicResponseCount tc = null;
		// Only the first matching row is mapped, and any further rows for the same topic id are
		// ignored. When there is no row the method returns null.
		if (cursor.moveToNext()){
			tc = getTopicResponseCount(cursor);
		}
		cursor.close();
		return tc;
	}
	
	private TopicResponseCount getTopicResponseCount(Cursor cursor){
		TopicResponseCount tc = new TopicResponseCount();
		tc.setTopicId(cursor.getLong(cursor.getColumnIndex(KEY_TOPIC_ID)));
		tc.setTotal(cursor.getLong(cursor.getColumnIndex(KEY_TOTAL)));
		tc.setUnread(cursor.getLong(cursor.getColumnIndex(KEY_UNREAD)));
		tc.setPersonal(cursor.getLong(cursor.getColumnIndex(KEY_PERSONAL)));
		return tc;
	}

	@Override
	public void deleteByTopicId(long topicId) {
		delete(DATABASE_TABLE, KEY_TOPIC_ID + "=?" , getSelectionArgs(topicId));
	}

	@Override
	public synchronized void increment(long topicId) {
		// A missing row is not created here, so incrementing a topic with no stored tally does
		// nothing. Example: total 4 is read, the row is deleted, and a new row with total 5 is
		// inserted under a fresh _id.
		TopicResponseCount count = fetchByTopicId(topicId);
		if (count != null){
			deleteByTopicId(topicId);
			count.setTotal(count.getTotal() + 1);
			addTopicResponseCount(count);
		}
	}
	
	@Override
	public synchronized void decrementUnreadCount(long topicId) {
		// Uses the same read, delete and re-insert steps as increment. Only the unread field
		// changes, and the other counts are carried over from the row that was read.
		TopicResponseCount count = fetchByTopicId(topicId);
		if (count != null){
			deleteByTopicId(topicId);
			count.setUnread(count.getUnread()-1);
			addTopicResponseCount(count);
		}
	}

	@Override
	public String getTableName() {
		return DATABASE_TABLE;
	}

	@Override
	public String getCreateStatement() {
		// topicId has no unique constraint, so the one-row-per-topic layout holds only because the
		// update methods delete before they insert.
		return "create table if not exists " + DATABASE_TABLE + " ("
				+ "_id integer primary key autoincrement, "
				+ KEY_TOPIC_ID + " integer, "
				+ KEY_TOTAL + " integer, "
				+ KEY_UNREAD + " integer, "
				+ KEY_PERSONAL + " integer);";
	}

	@Override
	public String getDropStatement() {
		return "drop table if exists " + DATABASE_TABLE + ";";
    }

	@Override
	public String[] getCreateIndexStatements() {
		// This index serves the topicId filter used by fetchByTopicId and deleteByTopicId.
		return new String[]{
				"create index " + DATABASE_TABLE + "_" + KEY_TOPIC_ID
						+ " ON " + DATABASE_TABLE + "(" + KEY_TOPIC_ID + ")"
		};
	}

}
