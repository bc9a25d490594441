/*
 * Saves topics to SQLite and rebuilds Topic objects from rows, adding an HTML-stripped copy of the
 * body and the topic's schedule, which is loaded through the injected schedules store. Topics can
 * be fetched by topic id, by discussion (sorted) or by thread (highest topic id first). Deleting a
 * discussion first loads its topics, removes each topic's schedule, and only then deletes the
 * topic rows. Every row that is mapped triggers its own schedule lookup.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.telritia.services.talon.contracts.Topic;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.telritia.services.talon.helpers.StringHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class TopicsDbSqliteImpl extends SqliteAdapter implements ITopicsDb {
	
	public static final String DATABASE_TABLE = "topics";
	public static final String KEY_TOPIC_ID = "topicId";
	public static final String KEY_DISCUSSION_ID = "discussionId";
	public static final String KEY_TITLE = "title";
	public static final String KEY_THREAD_ID = "threadId";
	public static final String KEY_THREAD_TITLE = "threadTitle";
	public static final String KEY_BODY = "body";
	
	/**
	 * Set by Guice through field injection after the constructor has run. getTopic and
	 * deleteByDiscussionId both depend on it.
	 */
	@Inject
	private ISchedulesDb schedulesStorage;

	@Inject
	public TopicsDbSqliteImpl(ISqliteHelper sqliteHelper) {
		super(sqliteHelper);
	}

	@Override
	public long addTopic(Topic topic) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_TOPIC_ID, topic.getId());
		cv.put(KEY_DISCUSSION_ID, topic.getDiscussionId());
		cv.put(KEY_TITLE, topic.getTitle());
		cv.put(KEY_THREAD_ID, topic.getThreadId());
		cv.put(KEY_THREAD_TITLE, topic.getThreadTitle());
		cv.put(KEY_BODY, topic.getBody());
		return insert(DATABASE_TABLE, null, cv);
	}

	@Override
	public Topic fetchTopic(long topicId) {
		Cursor cursor = query(DATABASE_TABLE, KEY_TOPIC_ID + "=?", getSelectionArgs(topicId));
		Topic topic = null;
		if (cursor.moveToNext()){
			topic = getTopic(cursor);
		}
		cursor.close();
		return topic;
	}

	@Override
	public Topic[] fetchPerDiscussion(long discussionId) {
		// Sorts by thread title, then topic title, and puts the highest topic id first when both
		// titles match. The array is sized from getCount, so the loop fills every slot exactly.
		Cursor cursor = query(DATABASE_TABLE, KEY_DISCUSSION_ID + "=?", getSelectionArgs(discussionId), KEY_THREAD_TITLE + " ASC, " + KEY_TITLE + " ASC, " + KEY_TOPIC_ID + " DESC");
		Topic[] topics = new Topic[cursor.getCount()];
		int index = 0;
		while (cursor.moveToNext()){
			topics[index] = getTopic(cursor);
			index++;
		}
		cursor.close();
		return topics;
	}
	
	@Override
	public Topic fetchPerThread(long threadId) {
		// Because the rows are sorted by topicId descending, moveToFirst picks the topic with the
		// highest id in the thread. It returns null when the thread has no topics.
		Cursor cursor = query(DATABASE_TABLE, KEY_THREAD_ID +"=?", getSelectionArgs(threadId), KEY_TOPIC_ID + " DESC");
		Topic topic = null;
		if(cursor.moveToFirst()){
			topic = getTopic(cursor);
		}
		cursor.close();
		return topic;
	}

	private Topic getTopic(Cursor cursor) {
		Topic topic = new Topic();
		topic.setId(cursor.getLong(cursor.getColumnIndex(KEY_TOPIC_ID)));
		topic.setDiscussionId(cursor.getLong(cursor.getColumnIndex(KEY_DISCUSSION_ID)));
		topic.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
		topic.setThreadId(cursor.getLong(cursor.getColumnIndex(KEY_THREAD_ID)));
		topic.setThreadTitle(cursor.getString(cursor.getColumnIndex(KEY_THREAD_TITLE)));
		topic.setBody(cursor.getString(cursor.getColumnIndex(KEY_BODY)));
		// The body column is read twice: once kept as stored, and once passed through
		// StringHelper.stripHtml for the stripped copy.
		topic.setBodyStripped(StringHelper.stripHtml(cursor.getString(cursor.getColumnIndex(KEY_BODY))));
		// Runs one schedules query for each topic mapped, so fetchPerDiscussion makes one lookup
		// per row it returns.
		topic.setSchedule(schedulesStorage.fetchPerTopicId(topic.getId()));
		return topic;
	}

	@Override
	public void deleteByDiscussionId(long discussionId) {
		//remove the schedules of each topic first
		Topic[] topics = fetchPerDiscussion(discussionId);
		// The schedules are keyed by topic id, so they have to be removed while the topic ids can
		// still be read from the table. The delete below would otherwise lose those ids.
		for(Topic topic : topics){
			schedulesStorage.deletePerTopicId(topic.getId());
		}
		delete(DATABASE_TABLE, KEY_DISCUSSION_ID + "=?" , getSelectionArgs(discussionId));
	}

	@Override
	public String getTableName() {
		return DATABASE_TABLE;
	}

	@Override
	public String getCreateStatement() {
		// topicId is a plain integer column. The separate _id is the row key, so inserting the
		// same topic twice creates two rows.
		return "create table if not exists " + DATABASE_TABLE + " ("
				+ "_id integer primary key autoincrement, "
				+ KEY_TOPIC_ID + " integer, "
				+ KEY_DISCUSSION_ID + " integer, "
				+ KEY_TITLE + " text, "
				+ KEY_THREAD_ID + " integer, "
				+ KEY_THREAD_TITLE + " text, "
				+ KEY_BODY + " text);";
	}

	@Override
	public String getDropStatement() {
		return "drop table if exists " + DATABASE_TABLE + ";";
    }

	@Override
	public String[] getCreateIndexStatements() {
		return new String[]{
				"create index " + DATABASE_TABLE + "_" + KEY_TOPIC_ID
						+ " ON " + DATABASE_TABLE + "(" + KEY_TOPIC_ID + ")",
				"create index " + DATABASE_TABLE + "_" + KEY_DISCUSSION_ID
						+ " ON " + DATABASE_TABLE + "(" + KEY_DISCUSSION_ID + ")"
		};
	}


}
