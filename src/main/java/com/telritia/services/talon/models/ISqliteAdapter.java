/*
 * Declares a SQLite access layer: insert, query, raw query, update and delete wrappers over
 * ContentValues and Cursor, hooks that give a table's name and its create, drop and index
 * statements, and helpers that turn ids into selection argument arrays.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.telritia.services.talon.helpers.ISqliteHelper;

public interface ISqliteAdapter {

	long insert(String tableName, ContentValues values);

	long insert(String tableName, String nullColumnHack, ContentValues values);

	Cursor query(String tableName, String whereClause);

	Cursor query(String tableName, String whereClause, String[] whereArgs);

	Cursor query(String tableName, String whereClause, String[] whereArgs, String orderBy);

	String getTableName();

	long update(String tableName, ContentValues updatedFields, String whereClause, String[] whereArgs);

	ISqliteHelper getSqliteHelper();

	int delete(String tableName, String whereClause, String[] whereArgs);

	int delete(String tableName);

	String getDropStatement();

	String getCreateStatement();

	String[] getCreateIndexStatements();

	/**
	 * The getSelectionArgs overloads build whereArgs arrays for "?" placeholders, and SQLite binds
	 * those values by position, so callers must write the where clause placeholders in the same
	 * order as the overload's parameters.
	 */
	String[] getSelectionArgs(long id);

	String[] getSelectionArgs(long courseId, long unitId);

	String[] getSelectionArgs(long courseId, String parentTitle);

	String[] getSelectionArgs(String name);

	Cursor rawQuery(String sql, String[] selectionArgs);

	Cursor query(String tableName, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy);

}
