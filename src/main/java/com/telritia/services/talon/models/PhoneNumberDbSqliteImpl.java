/*
 * Stores phone numbers in a SQLite table keyed by contact id. Writes go through a precompiled
 * DatabaseUtils.InsertHelper, and reads go through a helper that caches column indexes.
 * addPhoneNumber builds the insert helper on first use and keeps it in a static field. Each call
 * then binds the phone number's fields to that helper and executes the insert. fetchPerContactId
 * sizes an array from the cursor count and fills it row by row. The table name and the create and
 * drop statements are returned through the adapter hooks.
 */
package com.telritia.services.talon.models;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.telritia.services.talon.contracts.PhoneNumber;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class PhoneNumberDbSqliteImpl extends SqliteAdapter implements IPhoneNumberDb {

	public static final String DATABASE_TABLE = "phoneNumbers";
	
	public static final String KEY_NUMBER = "number";
	public static final String KEY_EXTENSION = "extension";
	public static final String KEY_TYPE = "type";
	public static final String KEY_CONTACT_ID = "contactId";
	
	/**
	 * Being static, one helper is shared by every instance. The first insert creates it against
	 * that instance's database, and the table must already exist then, because getColumnIndex
	 * reads the table's columns.
	 */
	private static PhoneNumberInsertHelper insertHelper;
	
	@Inject
	public PhoneNumberDbSqliteImpl(ISqliteHelper sqliteHelper) {
		super(sqliteHelper);
	}

	@Override
	public void clear() {
		// A null where clause and null arguments delete every row in the table.
		delete(DATABASE_TABLE, null, null);
	}
	
	@Override
	public long addPhoneNumber(PhoneNumber phoneNumber) {
		if(insertHelper == null)
			insertHelper = new PhoneNumberInsertHelper();
		
		return insertHelper.Insert(phoneNumber);
	}
	
	@Override
	public PhoneNumber[] fetchPerContactId(long contactId) {
		// No orderBy is passed, so rows come back in no declared order.
		Cursor cursor = query(DATABASE_TABLE, KEY_CONTACT_ID + "=?", getSelectionArgs(contactId));
		
		// getCount sizes the array before iterating, so a contact with no numbers yields an empty
		// array, not null.
		PhoneNumber[] phoneNumberArray = new PhoneNumber[cursor.getCount()];
		
		// Column indexes are resolved once here and reused for every row instead of looked up per
		// row.
		PhoneNumberCursorHelper helper = new PhoneNumberCursorHelper(cursor);
	
		int index = 0;
		while(cursor.moveToNext()) {
			phoneNumberArray[index] = helper.Get(cursor);
			++index;
		}

		cursor.close();
		
		return phoneNumberArray;
	}

	/**
	 * The _id column is a local autoincrement key that PhoneNumber never receives. contactId is
	 * the only filter column that fetchPerContactId uses.
	 */
	@Override
	public String getCreateStatement() {
		return "create table if not exists " + DATABASE_TABLE + " (_id integer primary key autoincrement, " +
				KEY_NUMBER + " text, " +
				KEY_EXTENSION + " text, " +
				KEY_TYPE + " text, " +
				KEY_CONTACT_ID + " integer " +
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
	 * Wraps InsertHelper together with the column indexes it resolves once at construction, so
	 * each insert only binds values.
	 */
	protected final class PhoneNumberInsertHelper {
		private DatabaseUtils.InsertHelper insertHelper;
		
		private int numberColumnIndex,
					extensionColumnIndex,
					typeColumnIndex,
					contactIdColumnIndex;
		
		public PhoneNumberInsertHelper() {
			insertHelper = new DatabaseUtils.InsertHelper(getSqliteHelper().getDb(), DATABASE_TABLE);
			
			numberColumnIndex = insertHelper.getColumnIndex(KEY_NUMBER);
			extensionColumnIndex = insertHelper.getColumnIndex(KEY_EXTENSION);
			typeColumnIndex = insertHelper.getColumnIndex(KEY_TYPE);
			contactIdColumnIndex = insertHelper.getColumnIndex(KEY_CONTACT_ID);
		}
		
		protected long Insert(PhoneNumber phoneNumber) {
			// prepareForInsert resets the previous bindings, so values from the last row cannot
			// carry into this one.
			insertHelper.prepareForInsert();
			// Null number, extension or type values are stored as empty strings, so these fields
			// read back as "" rather than null.
			insertHelper.bind(numberColumnIndex, (phoneNumber.getNumber() == null? "" : phoneNumber.getNumber()));
			insertHelper.bind(extensionColumnIndex, (phoneNumber.getExtension() == null? "" : phoneNumber.getExtension()));
			insertHelper.bind(typeColumnIndex, (phoneNumber.getType() == null? "" : phoneNumber.getType()));
			insertHelper.bind(contactIdColumnIndex, phoneNumber.getContactId());
			
			// InsertHelper.execute returns the new row id, or -1 if the insert failed.
			return insertHelper.execute();
		}
	}
	
	/**
	 * Caches the four column indexes of the cursor passed in. It is valid only for cursors with
	 * the same column layout, and a missing column gives index -1.
	 */
	protected final class PhoneNumberCursorHelper {
		private int numberColumnIndex,
					extensionColumnIndex,
					typeColumnIndex,
					contactIdColumnIndex;
		
		public PhoneNumberCursorHelper(Cursor cursor) {
			numberColumnIndex = cursor.getColumnIndex(KEY_NUMBER);
			extensionColumnIndex = cursor.getColumnIndex(KEY_EXTENSION);
			typeColumnIndex = cursor.getColumnIndex(KEY_TYPE);
			contactIdColumnIndex = cursor.getColumnIndex(KEY_CONTACT_ID);
		}
		
		/**
		 * Reads the row the cursor currently points at, so the caller must have moved the cursor
		 * onto a row first.
		 */
		protected PhoneNumber Get(Cursor cursor) {
			PhoneNumber phoneNumber = new PhoneNumber();
			
			phoneNumber.setNumber(cursor.getString(numberColumnIndex));
			phoneNumber.setExtension(cursor.getString(extensionColumnIndex));
			phoneNumber.setType(cursor.getString(typeColumnIndex));
			phoneNumber.setContactId(cursor.getLong(contactIdColumnIndex));
			
			return phoneNumber;
		}
	}
}
