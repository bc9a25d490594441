/*
 * Stores forum posts in one flat table, each row carrying its topicId and parentPostId, and
 * rebuilds reply trees by querying children recursively. Root posts have parentPostId 0.
 * fetchChildren walks the tree depth first, newest first at each level, appending each reply
 * followed by its own replies to a single flat list that callers attach to the root with setPosts.
 * Inserts go through one shared wrapper around DatabaseUtils.InsertHelper. Reads turn cursor rows
 * into posts with PostCursorHelper, which looks up column indexes once per cursor.
 */
package com.telritia.services.talon.models;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.telritia.services.talon.contracts.PostWithChildren;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class AllPostsDbSqliteImpl extends SqliteAdapter implements
        IAllPostsDb
{
    public static final String DATABASE_TABLE = "allPosts";
    public static final String KEY_POST_ID = "postId";
    public static final String KEY_TOPIC_ID = "topicId";
    public static final String KEY_PARENT_POST_ID = "parentPostId";
    public static final String KEY_AUTHOR_ID = "authorId";
    public static final String KEY_POST_DATE = "postDate";
    public static final String KEY_TITLE = "title";
    public static final String KEY_BODY = "body";
    public static final String KEY_ORDER = "theOrder";
    public static final String KEY_DEPTH = "depth";

    /**
     * Matches the index created in SqliteHelper's 1-to-2 upgrade. It covers the topicId plus
     * parentPostId lookup that fetchChildren runs for every post.
     */
    public static final String IDX_CREATE_TOPIC_ID =
            "create index allPosts_topicId_parentPostId ON allPosts(topicId, parentPostId);";
    
    public static final String CREATE_STATEMENT = "create table if not exists " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
            + KEY_POST_ID + " integer, " + KEY_TOPIC_ID + " integer, " + KEY_PARENT_POST_ID + " integer, "
            + KEY_AUTHOR_ID + " integer, " + KEY_POST_DATE + " text, " + KEY_TITLE + " text, " + KEY_BODY + " text, " 
            + KEY_ORDER + " integer, " + KEY_DEPTH + " integer);";
    
    /**
     * postDate is a text column, so these orders compare strings, not parsed dates.
     */
    private static final String SORT = KEY_POST_DATE + " ASC";
    private static final String SORT_DESC = KEY_POST_DATE + " DESC";

    @Inject
    public AllPostsDbSqliteImpl(
            final ISqliteHelper sqliteHelper)
    {
        super(sqliteHelper);
    }
    
    /**
     * Static, so one wrapper is shared by every instance and created on the first
     * addPostWithChildren call. It takes the database handle that getSqliteHelper().getDb()
     * returns at that moment, so the helper's database must already be open then.
     */
    private static AllPostInsertHelper insertHelper;

    @Override
    public long addPostWithChildren(final PostWithChildren post)
    {
        if (insertHelper == null)
        {
            insertHelper = new AllPostInsertHelper();
        }
        
        // For performance reasons, use an insert helper rather than
        // getting a new one (and associated statement) for each
        // insert.
        return insertHelper.Insert(post);
    }
    

    @Override
    public PostWithChildren fetchPost(final long id)
    {
        // Returns the first row with this postId, or null when there is none; replies are not
        // loaded.
        Cursor c = query(DATABASE_TABLE, 
                KEY_POST_ID + "=?", 
                getSelectionArgs(id));
        PostWithChildren returnValue = null;
        PostCursorHelper helper = new PostCursorHelper(c);
        
        if (c.moveToNext())
        {
            returnValue = helper.Get(c);
        }
        
        c.close();
        return returnValue;
    } 
    
    @Override
    public PostWithChildren fetchPostThread(final long topicId, final long id)
    {
        // The root is looked up by postId alone; topicId only limits which replies are collected
        // below it.
        Cursor c = query(DATABASE_TABLE, 
                KEY_POST_ID + "=?", 
                getSelectionArgs(id));
        PostWithChildren returnValue = null;
        PostCursorHelper helper = new PostCursorHelper(c);
        
        if (c.moveToNext())
        {
            returnValue = helper.Get(c);
            
            List<PostWithChildren> posts = new ArrayList<PostWithChildren>();
            // For example, root 10 with replies 11 (newer) and 12, where 13 replies to 12, gives
            // the list [11, 12, 13].
            fetchChildren(topicId, returnValue, posts);
            returnValue.setPosts(
                    posts.toArray(new PostWithChildren[posts.size()]));
        }
        
        c.close();
        return returnValue;
    }       
    
    @Override
    public int fetchCountByTopic(final long topicId)
    {
        Cursor c = query(
                DATABASE_TABLE, 
                KEY_TOPIC_ID + "=?", 
                getSelectionArgs(topicId), 
                SORT);
        // Only the row count is used, so the sort order has no effect on the result.
        int returnValue = c.getCount();
        c.close();
        return returnValue;
    }     
    
    @Override
    public List<PostWithChildren> fetchAllPerTopic(final long topicId)
    {
        List<PostWithChildren> returnValue = new ArrayList<PostWithChildren>();
        Cursor c = query(
                DATABASE_TABLE, 
                KEY_TOPIC_ID + "=?", 
                getSelectionArgs(topicId), 
                SORT);
        PostCursorHelper helper = new PostCursorHelper(c);
        while (c.moveToNext())
        {
            returnValue.add(helper.Get(c));
        }
        c.close();
        return returnValue;
    }    
    
    @Override
    public List<PostWithChildren> fetchTopicThreads(final long topicId)
    {
        List<PostWithChildren> returnValue = new ArrayList<PostWithChildren>();
        // parentPostId 0 marks a thread root. Each root gets its full flattened subtree, which
        // costs one query per post visited.
        Cursor c = query(DATABASE_TABLE, 
                KEY_TOPIC_ID + "=? AND " + KEY_PARENT_POST_ID + "=0", 
                getSelectionArgs(topicId), 
                SORT_DESC);
        PostCursorHelper helper = new PostCursorHelper(c);
        while (c.moveToNext())
        {
            PostWithChildren rootPost = helper.Get(c);
            
            List<PostWithChildren> posts = new ArrayList<PostWithChildren>();
            fetchChildren(topicId, rootPost, posts);
            rootPost.setPosts(
                    posts.toArray(new PostWithChildren[posts.size()]));
            
            returnValue.add(rootPost);
        }
        c.close();
        return returnValue;
    }
    
    @Override
    public List<PostWithChildren> fetchThread(final long topicId, final PostWithChildren rootPost)
    {
        // Unlike fetchPostThread, the root itself is the first item in the returned list, and the
        // root's own posts array is not set.
        List<PostWithChildren> returnValue = new ArrayList<PostWithChildren>();
        returnValue.add(rootPost);
        fetchChildren(topicId, rootPost, returnValue);
        return returnValue;
    }
    
    private void fetchChildren(final long topicId, final PostWithChildren parentPost,
            final List<PostWithChildren> posts)
    {
        // Each cursor stays open while its children are fetched, so the number of open cursors
        // grows with the reply depth. A post with no replies costs one query that returns no rows.
        Cursor c = query(DATABASE_TABLE, 
                KEY_TOPIC_ID + "=? AND " + KEY_PARENT_POST_ID + "=?", 
                getSelectionArgs(topicId, parentPost.getId()), 
                SORT_DESC);
        PostCursorHelper helper = new PostCursorHelper(c);
        while (c.moveToNext())
        {
            PostWithChildren post = helper.Get(c);
            posts.add(post);
            
            fetchChildren(topicId, post, posts);            
        }
        
        c.close();
    }

    @Override
    public void deletePerTopic(final long topicId)
    {
        delete(DATABASE_TABLE, 
                KEY_TOPIC_ID + "=?", 
                getSelectionArgs(topicId));
    }

    protected final class AllPostInsertHelper
    {
        /**
         * Field initializers run in declaration order, so insertHelper exists before the
         * column-index lookups below use it.
         */
        private DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(getSqliteHelper().getDb(), DATABASE_TABLE);
        private int postIdColumnIndex = insertHelper.getColumnIndex(KEY_POST_ID);
        private int topicIdColumnIndex = insertHelper.getColumnIndex(KEY_TOPIC_ID);
        private int parentPostIdColumnIndex = insertHelper.getColumnIndex(KEY_PARENT_POST_ID);
        private int authorIdColumnIndex = insertHelper.getColumnIndex(KEY_AUTHOR_ID);
        private int postDateColumnIndex = insertHelper.getColumnIndex(KEY_POST_DATE);
        private int titleColumnIndex = insertHelper.getColumnIndex(KEY_TITLE);
        private int bodyColumnIndex = insertHelper.getColumnIndex(KEY_BODY);
        private int orderColumnIndex = insertHelper.getColumnIndex(KEY_ORDER);
        private int depthColumnIndex = insertHelper.getColumnIndex(KEY_DEPTH);

        public AllPostInsertHelper() { }

        /**
         * Use the insertHelper to insert a record into the database
         * 
         * @param post the post to insert
         * @return the row created
         */
        protected synchronized long Insert(final PostWithChildren post)
        {
            // prepareForInsert clears the previous row's bindings. The column indexes come from
            // names, so the order of the binds does not matter.
            insertHelper.prepareForInsert();
            insertHelper.bind(postIdColumnIndex, post.getId());
            insertHelper.bind(topicIdColumnIndex, post.getTopicId());
            insertHelper.bind(parentPostIdColumnIndex, post.getParentPostId());
            insertHelper.bind(authorIdColumnIndex, post.getAuthorId());
            insertHelper.bind(postDateColumnIndex, post.getPostDate());
            insertHelper.bind(titleColumnIndex, post.getTitle());
            insertHelper.bind(bodyColumnIndex, post.getBody());
            insertHelper.bind(orderColumnIndex, post.getOrder());
            insertHelper.bind(depthColumnIndex, post.getDepth());

            // execute returns the new row's id, or -1 if the insert fails.
            long id = insertHelper.execute();
            // close releases the compiled insert statement, so the next Insert call compiles it
            // again before binding.
            insertHelper.close();
            return id;
        }
    }    

    /**
     * Looks up the column indexes once per cursor so that Get does no name lookups per row. Get
     * must be given the same cursor, or one with the same column layout.
     */
    protected final class PostCursorHelper
    {
        private int postIdColumnIndex;
        private int topicIdColumnIndex;
        private int parentPostIdColumnIndex;
        private int authorIdColumnIndex;
        private int postDateColumnIndex;
        private int titleColumnIndex;
        private int bodyColumnIndex;
        private int orderColumnIndex;
        private int depthColumnIndex;

        /**
         * getColumnIndex returns -1 for a column the cursor does not contain.
         */
        public PostCursorHelper(final Cursor c)
        {
            postIdColumnIndex = c.getColumnIndex(KEY_POST_ID);
            topicIdColumnIndex = c.getColumnIndex(KEY_TOPIC_ID);
            parentPostIdColumnIndex = c.getColumnIndex(KEY_PARENT_POST_ID);
            authorIdColumnIndex = c.getColumnIndex(KEY_AUTHOR_ID);
            postDateColumnIndex = c.getColumnIndex(KEY_POST_DATE);
            titleColumnIndex = c.getColumnIndex(KEY_TITLE);
            bodyColumnIndex = c.getColumnIndex(KEY_BODY);
            orderColumnIndex = c.getColumnIndex(KEY_ORDER);
            depthColumnIndex = c.getColumnIndex(KEY_DEPTH);
        }

        protected PostWithChildren Get(final Cursor c)
        {
            PostWithChildren returnValue = new PostWithChildren();

            returnValue.setId(c.getLong(postIdColumnIndex));
            returnValue.setTopicId(
                    c.getLong(topicIdColumnIndex));
            returnValue.setParentPostId(
                    c.getLong(parentPostIdColumnIndex));
            returnValue.setAuthorId(
                    c.getLong(authorIdColumnIndex));
            returnValue.setPostDate(
                    c.getString(postDateColumnIndex));
            returnValue.setTitle(
                    c.getString(titleColumnIndex));
            returnValue.setBody(
                    c.getString(bodyColumnIndex));
            // theOrder and depth are integer columns and are read as longs.
            returnValue.setOrder(
                    c.getLong(orderColumnIndex));         
            returnValue.setDepth(
                    c.getLong(depthColumnIndex));            
            
            return returnValue;
        }
    }

    @Override
    public String[] getCreateIndexStatements()
    {
        // Only one index is declared for this table.
        return new String[]{IDX_CREATE_TOPIC_ID};
    }

    @Override
    public String getCreateStatement()
    {
        return CREATE_STATEMENT;
    }

    @Override
    public String getDropStatement()
    {
        return "drop table if exists " + DATABASE_TABLE  + ";";
    }

    @Override
    public String getTableName()
    {
        return DATABASE_TABLE;
    }
}
