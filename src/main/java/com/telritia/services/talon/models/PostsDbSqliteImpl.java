/*
 * Stores posts of a threaded discussion in a SQLite table and reads them back newest-first by
 * topic or by parent post. Top-level posts carry parentPostId 0, and replies carry the id of the
 * post they answer. New rows are added through a lazily built plain insert helper that caches
 * column positions. Reads build a cursor helper once per query, copy every row into a Post, close
 * the cursor and return the list, which is empty when nothing matches.
 */
package com.telritia.services.talon.models;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.telritia.services.talon.contracts.Post;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class PostsDbSqliteImpl extends SqliteAdapter implements IPostsDb {

	public static final String KEY_POST_ID = "postId";

	public static final String KEY_TOPIC_ID = "topicId";

	public static final String KEY_PARENT_POST_ID = "parentPostId";

	public static final String KEY_AUTHOR_ID = "authorId";

	public static final String KEY_POST_DATE = "postDate";

	public static final String KEY_TITLE = "title";

	public static final String KEY_BODY = "body";

	public static final String DATABASE_TABLE = "posts";
	
	/**
	 * postDate is a text column, so rows are ordered by string comparison. The result is
	 * newest-first only if dates are written in a format whose text order matches time order.
	 */
	private static final String SORT = KEY_POST_DATE + " DESC";

	@Inject
	public PostsDbSqliteImpl(ISqliteHelper databaseHelper) {
		super(databaseHelper);
	}

	@Override
	public String[] getCreateIndexStatements() {
		String[] indexStatements = 
			{ "create index " + DATABASE_TABLE + "_" + KEY_POST_ID + " ON " + DATABASE_TABLE + "(" + KEY_POST_ID+ ")",
			  "create index " + DATABASE_TABLE + "_" + KEY_TOPIC_ID + " ON " + DATABASE_TABLE + "(" + KEY_TOPIC_ID+ ")",
			  "create index " + DATABASE_TABLE + "_" + KEY_PARENT_POST_ID + " ON " + DATABASE_TABLE + "(" + KEY_PARENT_POST_ID+ ")",
			};
		return indexStatements;
	}
	
	@Override
	public String getCreateStatement() {
		// postId has no unique constraint in this table, so storing the same post twice gives two
		// rows. Three of the columns get their own index.
		return "create table if not exists " + DATABASE_TABLE + " (" +
														 "_id integer primary key autoincrement, " + 
														 KEY_POST_ID + " integer, " +
														 KEY_TOPIC_ID + " integer, " +
														 KEY_PARENT_POST_ID + " integer, " +
														 KEY_AUTHOR_ID + " integer, " + 
														 KEY_POST_DATE + " text, " +
														 KEY_TITLE + " text, " + 
														 KEY_BODY + " text" + 
														 ");";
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
	 * Static and created on first use, so every instance shares one helper tied to the database
	 * handle it got at that moment.
	 */
	private static PostInsertHelper insertHelper;
	
	@Override
	public long addPost(Post post) {
		if (insertHelper == null)
		{
			insertHelper = new PostInsertHelper();
		}
		// Returns the new row id, or -1 if the insert fails.
		return insertHelper.Insert(post);
	}
	
	@Override
	public List<Post> fetchAllPerTopic(long topicId) {
		List<Post> posts = new ArrayList<Post>();
		// The literal parentPostId=0 keeps only top-level posts. For topic 7 holding posts A and B
		// and a reply C under A, this returns A and B but not C.
		Cursor cursor = query(DATABASE_TABLE, KEY_TOPIC_ID + "=? AND " + KEY_PARENT_POST_ID + "=0", getSelectionArgs(topicId), SORT);
		// The helper is built once from this cursor, so column names are resolved once rather than
		// per row.
		PostCursorHelper cursorHelper = new PostCursorHelper(cursor);
		while (cursor.moveToNext()) {
			posts.add(cursorHelper.Get(cursor));
		}
		cursor.close();
		return posts;
	}

	@Override
	public List<Post> fetchAllPerParentPost(long parentPostId) {
		List<Post> posts = new ArrayList<Post>();
		// There is no topic filter, so this returns every direct reply to the given post, but not
		// replies to those replies.
		Cursor cursor = query(DATABASE_TABLE, KEY_PARENT_POST_ID + "=?", getSelectionArgs(parentPostId), SORT);
		PostCursorHelper cursorHelper = new PostCursorHelper(cursor);
		while (cursor.moveToNext()) {
			posts.add(cursorHelper.Get(cursor));
		}
		cursor.close();
		return posts;
	}

	@Override
	public void deletePerTopic(long topicId) {
		// Filters on topicId alone, so it removes the topic's top-level posts and all its replies.
		delete(DATABASE_TABLE, KEY_TOPIC_ID + "=?", getSelectionArgs(topicId));
	}

	@Override
	public void deletePerParentPost(long parentPostId) {
		// Removes only direct children of the post. Replies whose parent is one of those children
		// remain.
		delete(DATABASE_TABLE, KEY_PARENT_POST_ID + "=?", getSelectionArgs(parentPostId));
	}
	
	/**
	 * Caches the seven column positions once so each Insert binds by index.
	 */
	protected final class PostInsertHelper {
		private int postIdColumnIndex;
		private int topicIdColumnIndex;
		private int parentPostIdColumnIndex;
		private int authorIdColumnIndex;
		private int postDateColumnIndex;
		private int titleColumnIndex;
		private int bodyColumnIndex;

		private DatabaseUtils.InsertHelper insertHelper;

		public PostInsertHelper() {
			insertHelper = new DatabaseUtils.InsertHelper(getSqliteHelper().getDb(),
					DATABASE_TABLE);
			postIdColumnIndex = insertHelper.getColumnIndex(KEY_POST_ID);
			topicIdColumnIndex = insertHelper.getColumnIndex(KEY_TOPIC_ID);
			parentPostIdColumnIndex = insertHelper.getColumnIndex(KEY_PARENT_POST_ID);
			authorIdColumnIndex = insertHelper.getColumnIndex(KEY_AUTHOR_ID);
			postDateColumnIndex = insertHelper.getColumnIndex(KEY_POST_DATE);
			titleColumnIndex = insertHelper.getColumnIndex(KEY_TITLE);
			bodyColumnIndex = insertHelper.getColumnIndex(KEY_BODY);
		}

		protected synchronized long Insert(Post post) {
			// A plain insert: unlike the replace helpers, this never overwrites an existing row.
			// Synchronized because the static helper is shared, and bind and execute must not interleave.
			insertHelper.prepareForInsert();
			insertHelper.bind(postIdColumnIndex, post.getId());
			insertHelper.bind(topicIdColumnIndex, post.getTopicId());
			insertHelper.bind(parentPostIdColumnIndex, post.getParentPostId());
			insertHelper.bind(authorIdColumnIndex, post.getAuthorId());
			insertHelper.bind(postDateColumnIndex,post.getPostDate());
			insertHelper.bind(titleColumnIndex,post.getTitle());
			insertHelper.bind(bodyColumnIndex,post.getBody());
			
			return insertHelper.execute();
		}

	}
	
	protected final class PostCursorHelper {
		private int postIdColumnIndex;
		private int topicIdColumnIndex;
		private int parentPostIdColumnIndex;
		private int authorIdColumnIndex;
		private int postDateColumnIndex;
		private int titleColumnIndex;
		private int bodyColumnIndex;

		public PostCursorHelper(Cursor cursor) {
			postIdColumnIndex = cursor.getColumnIndex(KEY_POST_ID);
			topicIdColumnIndex = cursor.getColumnIndex(KEY_TOPIC_ID);
			parentPostIdColumnIndex = cursor.getColumnIndex(KEY_PARENT_POST_ID);
			authorIdColumnIndex = cursor.getColumnIndex(KEY_AUTHOR_ID);
			postDateColumnIndex = cursor.getColumnIndex(KEY_POST_DATE);
			titleColumnIndex = cursor.getColumnIndex(KEY_TITLE);
			bodyColumnIndex = cursor.getColumnIndex(KEY_BODY);
		}

		/**
		 * Copies the columns in a fixed order. The date stays the raw stored string, and the
		 * table's _id is not carried over.
		 */
		protected Post Get(Cursor c) {
			Post post = new Post();
			post.setId(c.getLong(postIdColumnIndex));
			post.setTopicId(c.getLong(topicIdColumnIndex));
			post.setParentPostId(c.getLong(parentPostIdColumnIndex));
			post.setAuthorId(c.getLong(authorIdColumnIndex));
			post.setPostDate(c.getString(postDateColumnIndex));
			post.setTitle(c.getString(titleColumnIndex));
			post.setBody(c.getString(bodyColumnIndex));
			
			return post;
		}

	}
}
