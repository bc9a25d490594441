/*
 * Gives each table adapter its wiring to a shared SQLite helper and thin wrappers over it. The
 * constructor registers the subclass's create statement, each of its index statements, its drop
 * statement and its table name with the helper, in that order. The remaining methods forward
 * inserts, updates, queries and deletes to the helper, with shorter overloads filling nulls. The
 * getSelectionArgs overloads turn ids into the string arrays that "=?" placeholders take.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;

public abstract class SqliteAdapter implements ISqliteAdapter {

	private ISqliteHelper databaseHelper;

	@Inject
	public SqliteAdapter(ISqliteHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
		// These overridable methods run inside the base constructor, before any subclass
		// constructor body, so overrides may only use static values such as the subclasses'
		// constants. The table's create statement is registered before the index statements that
		// name it.
		this.databaseHelper.registerCreate(getCreateStatement());
		for (String createIndexStatement : getCreateIndexStatements()) {
			this.databaseHelper.registerCreate(createIndexStatement);
		}

		this.databaseHelper.registerDrop(getDropStatement());
		this.databaseHelper.registerTable(getTableName());
	}

	@Override
	public ISqliteHelper getSqliteHelper() {
		return databaseHelper;
	}

	@Override
	public long insert(String table, String nullColumnHack,
			ContentValues values) {
		return databaseHelper.insert(table, nullColumnHack, values);
	}

	@Override
	public long insert(String table, ContentValues values) {
		return insert(table, null, values);
	}

	@Override
	public long update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		return databaseHelper.update(table, values, whereClause, whereArgs);
	}

	@Override
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return databaseHelper.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
	}

	@Override
	public Cursor query(String table, String selections,
			String[] selectionArgs, String orderby) {
		// A null column list returns every column, which the cursor helpers need when they look
		// columns up by name.
		return query(table, null, selections, selectionArgs, null, null, orderby);
	}

	@Override
	public Cursor query(String table, String selections, String[] selectionArgs) {
		return query(table, null, selections, selectionArgs, null, null, null);
	}

	@Override
	public Cursor query(String table, String orderby) {
		return query(table, null, null, null, null, null, orderby);
	}

	@Override
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return databaseHelper.query(sql, selectionArgs);
	}

	@Override
	public int delete(String table, String whereClause, String[] whereArgs) {
		return databaseHelper.delete(table, whereClause, whereArgs);
	}

	@Override
	public int delete(String table) {
		return delete(table, null, null);
	}

	@Override
	public String[] getSelectionArgs(long id) {
		// Converts the id to its decimal text, so 42 becomes {"42"}, bound to the single "=?" in a
		// selection.
		return new String[] { String.valueOf(id) };
	}
	
	@Override
	public String[] getSelectionArgs(long id, String name) {
		return new String[] { String.valueOf(id), name };
	}
	
	@Override
	public String[] getSelectionArgs(long id1, long id2) {
		return new String[] { String.valueOf(id1), String.valueOf(id2) };
	}

	@Override
	public String[] getSelectionArgs(String name) {
		return new String[] { name };
	}

	@Override
	public String[] getCreateIndexStatements() {
		// The default is no indexes. Subclasses that need indexes override this, and those that do
		// not register none.
		return new String[] {};
	}
}
