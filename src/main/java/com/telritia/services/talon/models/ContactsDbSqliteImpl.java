/*
 * Keeps contacts in a SQLite table and delegates their phone numbers to an injected
 * IPhoneNumberDb. Adding a contact first writes each phone number, tagged with the contact's id,
 * and then the contact row; reading a contact rebuilds its phone list from that store using the
 * same id. clear empties the phone-number store before the contacts table. Inserts reuse one
 * lazily created static InsertHelper, and reads map rows through a helper that caches column
 * indexes.
 */
package com.telritia.services.talon.models;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.telritia.services.talon.contracts.Contact;
import com.telritia.services.talon.contracts.PhoneNumber;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class ContactsDbSqliteImpl extends SqliteAdapter implements IContactsDb {

    public final static String DATABASE_TABLE = "contacts";

    public static final String KEY_CONTACT_ID = "contactId";
    public static final String KEY_FIRST_NAME = "firstName";
    public static final String KEY_LAST_NAME = "lastName";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_EMAIL_ADDRESS = "emailAddress";
    public static final String KEY_TYPE = "type";

    /**
     * Static, so every instance shares it, bound to the database handle that was current when the
     * first contact was added.
     */
    private static ContactInsertHelper insertHelper;

    /**
     * Guice fills this field after the constructor has run, so nothing invoked from the
     * constructor may use it.
     */
    @Inject
    IPhoneNumberDb phoneNumberStorage;

    @Inject
    public ContactsDbSqliteImpl(ISqliteHelper sqliteHelper) {
        super(sqliteHelper);
    }

    /**
     * Phone numbers are cleared first; both stores are emptied by the time this returns.
     */
    @Override
    public void clear() {
        this.phoneNumberStorage.clear();

        super.delete(DATABASE_TABLE);
    }

    /**
     * The contact and its phone-number list must be non-null, since the list is iterated before
     * anything is written.
     */
    @Override
    public long addContact(final Contact contact) {
        // Uses an InsertHelper rather than ContentValues; it is created lazily on first use and never closed.
        if (insertHelper == null) {
            insertHelper = new ContactInsertHelper();
        }

        // insert phone numbers
        for (PhoneNumber phoneNumber : contact.getPhoneNumbers()) {
            // Each number is linked through contact.getId(), the same value bound to the contactId
            // column and later used by Get to fetch the numbers back.
            phoneNumber.setContactId(contact.getId());
            this.phoneNumberStorage.addPhoneNumber(phoneNumber);
        }

        // Returns the table's own row id, which is separate from the contactId value.
        return insertHelper.Insert(contact);
    }

    @Override
    public List<Contact> fetchAll() {
        List<Contact> contacts = new ArrayList<Contact>();

        Cursor cursor = super.query(DATABASE_TABLE, KEY_LAST_NAME);
        ContactCursorHelper helper = new ContactCursorHelper(cursor);
        while (cursor.moveToNext())
            contacts.add(helper.Get(cursor));
        cursor.close();

        return contacts;
    }

    /**
     * Returns null when no row matches. Because contactId is not unique, only the first matching
     * row is used.
     */
    @Override
    public Contact fetchContact(long contactId) {
        Cursor cursor = super.query(
            DATABASE_TABLE,
            KEY_CONTACT_ID + "=?",
            getSelectionArgs(contactId)
        );

        Contact contact = null;

        ContactCursorHelper helper = new ContactCursorHelper(cursor);
        if (cursor.moveToNext())
	        contact = helper.Get(cursor);
        cursor.close();

	    return contact;
	}

    @Override
    public String getCreateStatement() {
        // contactId has no unique constraint or index, so repeated adds of the same contact create
        // duplicate rows.
        return "create table if not exists " + DATABASE_TABLE + " (_id integer primary key autoincrement, " +
                KEY_CONTACT_ID + " integer, " +
                KEY_FIRST_NAME + " text, " +
                KEY_LAST_NAME + " text, " +
                KEY_EMAIL_ADDRESS + " text, " +
                KEY_CATEGORY + " text, " +
                KEY_TYPE + " text " +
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

    protected final class ContactCursorHelper {
        private int contactIdColumnIndex;
        private int firstNameColumnIndex;
        private int lastNameColumnIndex;
        private int categoryColumnIndex;
        private int emailAddressColumnIndex;
        private int typeColumnIndex;

        public ContactCursorHelper(Cursor cursor) {
            this.contactIdColumnIndex = cursor.getColumnIndex(ContactsDbSqliteImpl.KEY_CONTACT_ID);
            this.firstNameColumnIndex = cursor.getColumnIndex(ContactsDbSqliteImpl.KEY_FIRST_NAME);
            this.lastNameColumnIndex = cursor.getColumnIndex(ContactsDbSqliteImpl.KEY_LAST_NAME);
            this.categoryColumnIndex = cursor.getColumnIndex(ContactsDbSqliteImpl.KEY_CATEGORY);
            this.emailAddressColumnIndex = cursor.getColumnIndex(ContactsDbSqliteImpl.KEY_EMAIL_ADDRESS);
            this.typeColumnIndex = cursor.getColumnIndex(ContactsDbSqliteImpl.KEY_TYPE);
        }

        /**
         * The contact's id comes from the contactId column, not _id, which keeps it in step with
         * the id that addContact stamped onto the phone numbers.
         */
        protected Contact Get(Cursor cursor) {
            // Update the cursor index lookups here if modifications are made
            Contact contact = new Contact();
            contact.setId(cursor.getLong(this.contactIdColumnIndex));
            contact.setFirstName(cursor.getString(this.firstNameColumnIndex));
	        contact.setLastName(cursor.getString(this.lastNameColumnIndex));
	        contact.setCategory(cursor.getString(this.categoryColumnIndex));
	        contact.setEmailAddress(cursor.getString(this.emailAddressColumnIndex));
	        contact.setType(cursor.getString(this.typeColumnIndex));

	        // add phone numbers
	        contact.setPhoneNumbers(phoneNumberStorage.fetchPerContactId(contact.getId()));

            return contact;
        }
    }

    protected final class ContactInsertHelper {
        private DatabaseUtils.InsertHelper insertHelper;
        private int contactIdColumnIndex;
        private int firstNameColumnIndex;
        private int lastNameColumnIndex;
        private int categoryColumnIndex;
        private int emailAddressColumnIndex;
        private int typeColumnIndex;

        public ContactInsertHelper() {
            insertHelper = new DatabaseUtils.InsertHelper(ContactsDbSqliteImpl.this.getSqliteHelper().getDb(), ContactsDbSqliteImpl.DATABASE_TABLE);
            this.contactIdColumnIndex = this.insertHelper.getColumnIndex(ContactsDbSqliteImpl.KEY_CONTACT_ID);
            this.firstNameColumnIndex = this.insertHelper.getColumnIndex(ContactsDbSqliteImpl.KEY_FIRST_NAME);
            this.lastNameColumnIndex = this.insertHelper.getColumnIndex(ContactsDbSqliteImpl.KEY_LAST_NAME);
            this.categoryColumnIndex = this.insertHelper.getColumnIndex(ContactsDbSqliteImpl.KEY_CATEGORY);
            this.emailAddressColumnIndex = this.insertHelper.getColumnIndex(ContactsDbSqliteImpl.KEY_EMAIL_ADDRESS);
            this.typeColumnIndex = this.insertHelper.getColumnIndex(ContactsDbSqliteImpl.KEY_TYPE);
        }

        /**
         * Binds values exactly as given, with no null substitution, and returns the new row id or
         * -1 on failure.
         */
        protected long Insert(Contact contact) {
            insertHelper.prepareForInsert();
            insertHelper.bind(this.contactIdColumnIndex, contact.getId());
            insertHelper.bind(this.firstNameColumnIndex, contact.getFirstName());
            insertHelper.bind(this.lastNameColumnIndex, contact.getLastName());
            insertHelper.bind(this.categoryColumnIndex, contact.getCategory());
            insertHelper.bind(this.emailAddressColumnIndex, contact.getEmailAddress());
            insertHelper.bind(this.typeColumnIndex, contact.getType());

            return insertHelper.execute();
        }
    }
}
