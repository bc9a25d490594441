/*
 * Declares SQLite access. It covers the open database, dropping and creating the schema with or
 * without a given database, and registering table names and create and drop statements. It also
 * covers row operations whose parameters follow SQLiteDatabase's insert, raw query, query, delete
 * and update.
 */
package com.telritia.services.talon.helpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public interface ISqliteHelper {
	SQLiteDatabase getDb();
	void drop();
	void drop(SQLiteDatabase db);
	void create();
	void create(SQLiteDatabase db);
	void registerTable(String name);
	void registerCreate(String statement);
	void registerDrop(String statement);
	void deleteAll();
	long insert(String table, String nullColumnHack, ContentValues values);
	Cursor query(String sql, String[] selectionArgs);
	Cursor query(String table, String[] columns, String where, String[] args, String groupBy, String having, String orderBy);
	int delete(String table, String where, String[] whereArgs);
	long update(String table, ContentValues values, String where, String[] whereArgs);
}
