/*
 * Keeps per-post response counters (total, unread, personal) in a SQLite table with at most one
 * row per post. Whole rows are written through a lazily built replace helper that overwrites the
 * row for the same postId. Single counters are changed by reading the row with fetchByPostId,
 * adjusting one value in Java and writing it back with update. Reads map the first matching cursor
 * row into a PostResponseCount, or give null when the post has no row.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.telritia.services.talon.contracts.PostResponseCount;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class PostResponseCountsDbSqliteImpl extends SqliteAdapter implements IPostResponseCountsDb {

	public static final String KEY_POST_ID = "postId";

	public static final String KEY_TOTAL = "total";

	public static final String KEY_UNREAD = "unread";

	public static final String KEY_PERSONAL = "personal";

	public static final String DATABASE_TABLE = "postResponseCounts";

	@Inject
	public PostResponseCountsDbSqliteImpl(ISqliteHelper databaseHelper) {
		super(databaseHelper);
	}

	@Override
	public String[] getCreateIndexStatements() {
		String[] indexStatements = { "create index " + DATABASE_TABLE + "_"
				+ KEY_POST_ID + " ON " + DATABASE_TABLE + "(" + KEY_POST_ID
				+ ")",

		};
		return indexStatements;
	}

	@Override
	public String getCreateStatement() {
		// Because postId is unique, a post has at most one counts row, and the replace helper
		// overwrites it rather than adding another.
		return "create table if not exists "
				+ DATABASE_TABLE + " (" + "_id integer primary key autoincrement, "
				+ KEY_POST_ID + " integer unique, " + KEY_TOTAL + " integer, " + KEY_UNREAD
				+ " integer, " + KEY_PERSONAL + " integer);";
	}

	@Override
	public String getDropStatement() {
		return "drop table if exists " + DATABASE_TABLE + ";";
	}

	@Override
	public String getTableName() {
		return DATABASE_TABLE;
	}

	/**
	 * Static and created on first use, so one helper and its compiled statement serve every
	 * instance.
	 */
	private static PostResponseCountInsertHelper replaceHelper;

	@Override
	public long addOrUpdatePostResponseCount(
			PostResponseCount postResponseCount) {
		if (replaceHelper == null) {
			replaceHelper = new PostResponseCountInsertHelper();
		}
		// Replace binds all four columns, so every counter is set to the value in the given
		// object, not merged with what is stored. It returns the new row id, or -1 on failure.
		return replaceHelper.Replace(postResponseCount);
	}

	@Override
	public PostResponseCount fetchByPostId(long id) {
		Cursor cursor = query(DATABASE_TABLE, KEY_POST_ID + "=?",
				getSelectionArgs(id));
		PostResponseCount postResponseCount = null;
		// With the unique postId there is at most one row, and null means the post has no counts
		// yet.
		if (cursor.moveToNext()) {
			postResponseCount = getPostResponseCount(cursor);
		}

		cursor.close();
		return postResponseCount;
	}

	/**
	 * Resolves each column index by name on every call, whereas the cursor helper classes cache
	 * the indexes per cursor.
	 */
	private PostResponseCount getPostResponseCount(Cursor cursor) {
		PostResponseCount postResponseCount = new PostResponseCount();

		postResponseCount.setPostId(cursor.getLong(cursor
				.getColumnIndex(KEY_POST_ID)));
		postResponseCount.setTotal(cursor.getLong(cursor
				.getColumnIndex(KEY_TOTAL)));
		postResponseCount.setUnread(cursor.getLong(cursor
				.getColumnIndex(KEY_UNREAD)));
		postResponseCount.setPersonal(cursor.getLong(cursor
				.getColumnIndex(KEY_PERSONAL)));

		return postResponseCount;
	}

	@Override
	public void deleteByPostId(long postId) {
		delete(DATABASE_TABLE, KEY_POST_ID + "=?", getSelectionArgs(postId));
	}

	@Override
	public void increment(long id) {
		// Read-modify-write: the stored total is fetched and written back plus one, so 4 becomes
		// 5. Nothing happens when the post has no row, because update is only reached when count
		// is non-null.
		PostResponseCount count = fetchByPostId(id);
		if (count != null) {
			ContentValues args = new ContentValues();
			// Only total is put in the values, so unread and personal keep their stored numbers.
			args.put(KEY_TOTAL, count.getTotal() + 1);
			update(DATABASE_TABLE, args, KEY_POST_ID + "=?",
					getSelectionArgs(id));
		}

	}

	@Override
	public void decrementUnread(long id) {
		PostResponseCount count = fetchByPostId(id);
		if (count != null) {
			ContentValues args = new ContentValues();
			// Writes the stored unread count minus one, so 3 becomes 2. The other columns are
			// untouched, and a missing row is skipped as in increment.
			args.put(KEY_UNREAD, count.getUnread() - 1);
			update(DATABASE_TABLE, args, KEY_POST_ID + "=?", getSelectionArgs(id));
		}
	}

	/**
	 * Caches the four column positions once so each Replace binds by index.
	 */
	protected final class PostResponseCountInsertHelper {
		private int postIdColumnIndex;
		private int totalColumnIndex;
		private int unreadColumnIndex;
		private int personalColumnIndex;

		private DatabaseUtils.InsertHelper insertHelper;

		public PostResponseCountInsertHelper() {
			insertHelper = new DatabaseUtils.InsertHelper(getSqliteHelper().getDb(),
					DATABASE_TABLE);
			postIdColumnIndex = insertHelper.getColumnIndex(KEY_POST_ID);
			totalColumnIndex = insertHelper.getColumnIndex(KEY_TOTAL);
			unreadColumnIndex = insertHelper.getColumnIndex(KEY_UNREAD);
			personalColumnIndex = insertHelper.getColumnIndex(KEY_PERSONAL);
		}

		/**
		 * Synchronized so that callers sharing the static helper cannot interleave prepare, bind
		 * and execute.
		 */
		protected synchronized long Replace(PostResponseCount item) {
			insertHelper.prepareForReplace();

			insertHelper.bind(postIdColumnIndex, item.getPostId());
			insertHelper.bind(totalColumnIndex, item.getTotal());
			insertHelper.bind(unreadColumnIndex, item.getUnread());
			insertHelper.bind(personalColumnIndex, item.getPersonal());

			return insertHelper.execute();
		}

	}

	/**
	 * Resolves the four column positions from one cursor so Get can read many rows without name
	 * lookups. The cached indexes are valid only for cursors with that same column layout.
	 */
	protected final class PostResponseCountCursorHelper {
		private int postIdColumnIndex;
		private int totalColumnIndex;
		private int unreadColumnIndex;
		private int personalColumnIndex;

		public PostResponseCountCursorHelper(Cursor cursor) {
			postIdColumnIndex = cursor.getColumnIndex(KEY_POST_ID);
			totalColumnIndex = cursor.getColumnIndex(KEY_TOTAL);
			unreadColumnIndex = cursor.getColumnIndex(KEY_UNREAD);
			personalColumnIndex = cursor.getColumnIndex(KEY_PERSONAL);
		}

		protected PostResponseCount Get(Cursor c) {
			PostResponseCount item = new PostResponseCount();
			item.setPostId(c.getLong(postIdColumnIndex));
			item.setTotal(c.getLong(totalColumnIndex));
			item.setUnread(c.getLong(unreadColumnIndex));
			item.setPersonal(c.getLong(personalColumnIndex));
			return item;
		}

	}

}
