/*
 * Owns the app's SQLite database. Repositories register table names and create and drop
 * statements, and these are replayed in registration order by create, drop and the Android
 * open-helper callbacks. The writable database is opened lazily on the first call that needs it
 * and cached in mDb. Registrations must therefore happen before that first open, because onCreate
 * runs with whatever statements are registered at that moment. Upgrades from version 1 or 2 up to
 * 2 or 3 run step-by-step SQL. Any other version pair drops and recreates every registered table,
 * and their rows are lost.
 */
package com.telritia.services.talon.helpers;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.RoboApplicationProvider;

/**
 * Database helper for connecting to and managing the application's Sqlite database.
 */
@Singleton
public class SqliteHelper extends SQLiteOpenHelper implements
        ISqliteHelper
{
    private SQLiteDatabase mDb;
    /**
     * Run in registration order by both create overloads; a statement registered twice runs twice.
     */
    private List<String> createStrings = new ArrayList<String>();
    private List<String> dropStrings = new ArrayList<String>();
    /**
     * Only names are kept here, for deleteAll to empty; the tables' schemas come from
     * createStrings.
     */
    private List<String> tableStrings = new ArrayList<String>();

    @Inject
    SqliteHelper(
            final IConfig config,
            final RoboApplicationProvider<Application> applicationProvider)
    {
        // The configured version is compared with the one stored in the database file when it is
        // first opened, and that comparison decides whether onCreate or onUpgrade runs. A null
        // cursor factory means default cursors are used.
        super(applicationProvider.get(), config.getDatabaseName(), null,
                config.getDatabaseVersion());
    }

    @Override
    public SQLiteDatabase getDb()
    {
        // Null until a data method, create() or drop() has opened the connection through
        // connectIfNecessary.
        return mDb;
    }

    @Override
    public void registerTable(final String tableName)
    {
        tableStrings.add(tableName);
    }

    @Override
    public void registerCreate(final String createStatement)
    {
        createStrings.add(createStatement);
    }

    @Override
    public void registerDrop(final String dropStatement)
    {
        dropStrings.add(dropStatement);
    }

    @Override
    public void create()
    {
        connectIfNecessary();
        for (String s : createStrings)
        {
            mDb.execSQL(s);
        }
    }

    /**
     * This overload uses the handle it is given rather than mDb, because it is called from
     * onCreate and onUpgrade while the open helper is still opening the database. Calling
     * getWritableDatabase from inside those callbacks is not allowed.
     */
    @Override
    public void create(final SQLiteDatabase database)
    {
        for (String s : createStrings)
        {
            database.execSQL(s);
        }
    }

    @Override
    public void drop()
    {
        connectIfNecessary();
        for (String s : dropStrings)
        {
            mDb.execSQL(s);
        }
    }

    @Override
    public void drop(final SQLiteDatabase database)
    {
        for (String s : dropStrings)
        {
            database.execSQL(s);
        }
    }

    @Override
    public long insert(final String tableName, final String nullColumnHack, final ContentValues initialValues)
    {
        connectIfNecessary();
        return mDb.insert(tableName, nullColumnHack, initialValues);
    }

    @Override
    public long update(final String tableName, final ContentValues values, final String whereClause,
            final String[] whereArgs)
    {
        connectIfNecessary();
        return mDb.update(tableName, values, whereClause, whereArgs);
    }

    @Override
    public Cursor query(final String tableName, final String[] columns,
            final String selection, final String[] selectionArgs,
            final String groupBy, final String having, final String orderBy)
    {
        connectIfNecessary();
        return mDb.query(tableName, columns, selection, selectionArgs, groupBy,
                having, orderBy);
    }

    @Override
    public Cursor query(final String sql, final String[] selectionArgs)
    {
        connectIfNecessary();
        return mDb.rawQuery(sql, selectionArgs);
    }

    @Override
    public int delete(final String table, final String whereClause, final String[] whereArgs)
    {
        connectIfNecessary();
        return mDb.delete(table, whereClause, whereArgs);
    }

    @Override
    public void deleteAll()
    {
        connectIfNecessary();
        for (String table : tableStrings)
        {
            // A null where clause deletes every row; the table and its indexes stay in place.
            mDb.delete(table, null, null);
        }
    }

    @Override
    public void onCreate(final SQLiteDatabase database)
    {
        create(database);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion,
            final int newVersion)
    {
        // Upgrades are chained, so going from 1 to 3 applies the 1-to-2 changes before the 2-to-3
        // ones. A pair not listed, for example 3 to 4, falls through to a full rebuild.
        if (oldVersion == 1 && newVersion == 2)
        {
            Upgrade1to2(database);
        }
        else if (oldVersion == 1 && newVersion == 3)
        {
            Upgrade1to2(database);
            Upgrade2to3(database);
        }
        else if (oldVersion == 2 && newVersion == 3)
        {
            Upgrade2to3(database);
        }
        else
        {
            // The drop must come first, because the create statements use "if not exists" and
            // would otherwise keep the old tables unchanged.
            drop(database);
            create(database);
        }
    }

    private void Upgrade1to2(final SQLiteDatabase database)
    {
        // After this index exists, inserting a second enrollee row with the same enrolleeId and
        // courseId fails.
        database.execSQL("create unique index enrollees_UK ON enrollees(enrolleeId, courseId);");
        database.execSQL("alter table alerts add column summary text;");
        database
                .execSQL("create table if not exists assignments (_id integer primary key autoincrement, "
                        + "assignmentId integer, assignment text, parentItemTitle text, courseId integer, parentItemId integer, "
                        + "unitId integer, assignmentTitle text);");
        database
                .execSQL("create table if not exists allPosts (_id integer primary key autoincrement, "
                        + "postId integer, topicId integer, parentPostId integer, "
                        + "authorId integer, postDate text, title text, body text, theOrder integer, depth integer);");
        database.execSQL("create index allPosts_topicId_parentPostId ON allPosts(topicId, parentPostId);");
        database.execSQL("alter table courses add column syllabus text;");
        database
                .execSQL("create table if not exists instructorGuidance (_id integer primary key autoincrement, "
                        + "instructorGuidanceId integer, instructorGuidance text, parentItemTitle text, courseId integer, parentItemId integer, "
                        + "unitId integer);");
    }
    
    private void Upgrade2to3(final SQLiteDatabase database)
    {
        database.execSQL("alter table grade add column comments text;");
    }

    private void connectIfNecessary()
    {
        if (mDb == null)
        {
            // If the file is new or has an older version, getWritableDatabase runs onCreate or
            // onUpgrade before returning.
            mDb = getWritableDatabase();
            Log.i("SqliteHelper", "Sqlite database version " + mDb.getVersion());
        }
    }
}
