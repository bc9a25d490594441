/*
 * Keeps one read flag per post in a SQLite table. The inherited constructor registers this table's
 * create, index and drop statements with the shared helper. Whole-row writes go through a lazily
 * built replace helper keyed on the unique postReadStatusId column. Flag updates and deletes use
 * the adapter's update and delete, and reads map one cursor row back into a PostReadStatus whose
 * flag is true only when the stored integer is 1.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.telritia.services.talon.contracts.PostReadStatus;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class PostReadStatusesDbSqliteImpl extends SqliteAdapter implements IPostReadStatusesDb{

	public static final String KEY_POST_READ_STATUS_ID = "postReadStatusId";

	public static final String KEY_READ_STATUS = "readStatus";

	public static final String DATABASE_TABLE = "postReadStatuses";

	@Inject
	public PostReadStatusesDbSqliteImpl(ISqliteHelper databaseHelper)
	{
		super(databaseHelper);
	}

	@Override
	public String getCreateStatement() {
		// The unique constraint on postReadStatusId is what lets the replace helper overwrite the
		// existing row for a post instead of adding a second one.
		return "create table if not exists postReadStatuses ("
						+ "_id integer primary key autoincrement, "
						+ KEY_POST_READ_STATUS_ID
						+ " integer unique, " 
						+ KEY_READ_STATUS + " integer );";
	}
	
	@Override
	public String[] getCreateIndexStatements() {
		String[] indexStatements = 
				{
					"create index " + DATABASE_TABLE + "_" + KEY_POST_READ_STATUS_ID + " ON " + DATABASE_TABLE + "(" + KEY_POST_READ_STATUS_ID + ")",
				};
		return indexStatements;
	}

	@Override
	public String getDropStatement() {
		return "drop table if exists postReadStatuses;";
	}

	@Override
	public String getTableName() {
		return DATABASE_TABLE;
	}
	
	/**
	 * Static, so every instance shares one helper and its compiled statement, bound to the
	 * database returned the first time addOrUpdatePostReadStatus runs.
	 */
	private static PostReadStatusesInsertHelper replaceHelper;
	
	@Override
	public long addOrUpdatePostReadStatus(PostReadStatus postReadStatus) {
		if (replaceHelper == null)
		{
			replaceHelper = new PostReadStatusesInsertHelper();
		}
		// Returns the row id of the written row, or -1 if the write fails. On a conflict SQLite
		// deletes the old row and inserts a new one, so the _id changes.
		return replaceHelper.replace(postReadStatus);
	}
	
	@Override
	public long updateReadStatus(long postId) {
		ContentValues newRow = new ContentValues();
		// This only ever sets the flag to true, which SQLite stores as 1 and the cursor helper
		// maps back to true. The result is the number of rows changed, which is 0 when the post
		// has no row yet.
		newRow.put(KEY_READ_STATUS, true);
		return update(DATABASE_TABLE, newRow,
				KEY_POST_READ_STATUS_ID + "=?", getSelectionArgs(postId));
	}
	

	
	@Override
	public PostReadStatus fetchByPostId(long id) {
		Cursor cursor = query(DATABASE_TABLE,
				KEY_POST_READ_STATUS_ID + "=?", getSelectionArgs(id));
		PostReadStatus postReadStatus = null;
		PostReadStatusesCursorHelper cursorHelper = new PostReadStatusesCursorHelper(cursor);
		// Only the first row is read. The unique column allows at most one match, and null is
		// returned when there is none.
		if (cursor.moveToNext())
		{
			postReadStatus = cursorHelper.Get(cursor);
		}
		cursor.close();
		return postReadStatus;
	}


	@Override
	public void deleteById(long id) {
		delete(DATABASE_TABLE,KEY_POST_READ_STATUS_ID + "=?", getSelectionArgs(id));
	}

	
	/**
	 * Looks up the two column positions once, so each replace binds by index rather than by name.
	 */
	protected final class PostReadStatusesInsertHelper {
		private int postReadStatusesIdColumnIndex;
		private int readStatusColumnIndex;

		private DatabaseUtils.InsertHelper insertHelper;
		
		public PostReadStatusesInsertHelper()
		{
			insertHelper = new DatabaseUtils.InsertHelper(getSqliteHelper().getDb(),DATABASE_TABLE);
			postReadStatusesIdColumnIndex = insertHelper.getColumnIndex(KEY_POST_READ_STATUS_ID);
			readStatusColumnIndex = insertHelper.getColumnIndex(KEY_READ_STATUS);
		}
		
		/**
		 * Synchronized so that callers sharing the static helper cannot interleave their prepare,
		 * bind and execute steps.
		 */
		protected synchronized long replace(PostReadStatus postReadStatus)
		{			
			insertHelper.prepareForReplace();
			insertHelper.bind(postReadStatusesIdColumnIndex, postReadStatus.getId());
			insertHelper.bind(readStatusColumnIndex, postReadStatus.getReadStatus());
			return insertHelper.execute();
		}

	}
	
	protected final class PostReadStatusesCursorHelper {
		private int postReadStatusesIdColumnIndex;
		private int readStatusColumnIndex;
		
		public PostReadStatusesCursorHelper(Cursor cursor)
		{
			postReadStatusesIdColumnIndex = cursor.getColumnIndex(KEY_POST_READ_STATUS_ID);
			readStatusColumnIndex = cursor.getColumnIndex(KEY_READ_STATUS);
		}

		protected PostReadStatus Get(Cursor c)
		{
			PostReadStatus postReadStatus = new PostReadStatus();
			postReadStatus.setId(c.getLong(postReadStatusesIdColumnIndex));
			// Any stored value other than 1 gives false. For example, 0 reads as unread.
			if (c.getInt(readStatusColumnIndex) == 1) {
				postReadStatus.setReadStatus(true);
			} else {
				postReadStatus.setReadStatus(false);
			}
			return postReadStatus;
		}

	}
}
