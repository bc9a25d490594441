/*
 * Stores course announcements in one SQLite table and reads them back as Announcement objects,
 * using the insert, query and delete helpers inherited from SqliteAdapter. Writes copy the seven
 * fields into ContentValues keyed by the KEY_ constants. Reads walk a cursor and rebuild one
 * object per row with getAnnouncement, so the create statement, the writes and the reads must all
 * use the same column names. Both fetch methods order rows by SORT and close the cursor before
 * returning the list.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.telritia.services.talon.contracts.Announcement;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class AnnouncementsDbSqliteImpl extends SqliteAdapter implements IAnnouncementsDb {
    public static final String DATABASE_TABLE ="announcements";
    public static final String KEY_ANNOUNCEMENT_ID = "announcementId";
    public static final String KEY_COURSE_ID = "courseId";
    public static final String KEY_TITLE = "title";
    public static final String KEY_BODY = "body";
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_START_DISPLAY = "startDisplay";
    public static final String KEY_END_DISPLAY = "endDisplay";
    
    /**
     * Newest first by startDisplay, but the column is text, so this is string order; it follows
     * time order only when the stored values compare that way as strings.
     */
    private static final String SORT = KEY_START_DISPLAY + " DESC";
    
    @Inject
    public AnnouncementsDbSqliteImpl(ISqliteHelper sqliteHelper) {
        super(sqliteHelper);
    }

    @Override
    public long addAnnouncement(Announcement announcement) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ANNOUNCEMENT_ID, announcement.getId());
        initialValues.put(KEY_COURSE_ID, announcement.getCourseId());
        initialValues.put(KEY_TITLE, announcement.getTitle());
        initialValues.put(KEY_BODY, announcement.getBody());
        initialValues.put(KEY_AUTHOR, announcement.getAuthor());
        initialValues.put(KEY_START_DISPLAY, announcement.getStartDisplay());
        initialValues.put(KEY_END_DISPLAY, announcement.getEndDisplay());
        // announcementId is not unique in the schema, so adding the same announcement twice stores
        // two rows, and both come back from the fetch methods.
        return insert(DATABASE_TABLE, initialValues);
    }

    @Override
    public List<Announcement> fetchPerCourse(long courseId) {
        List<Announcement> items = new ArrayList<Announcement>();
        Cursor cursor = query(DATABASE_TABLE, 
                  KEY_COURSE_ID + "=?", getSelectionArgs(courseId), SORT);
        while(cursor.moveToNext()) {
            items.add(getAnnouncement(cursor));
        }
        cursor.close();
        return items;
    }
    
	@Override
	public List<Announcement> fetchAnnouncementEntriesByDate(String announcementDate, Long courseId) {	
		List<Announcement> items = new ArrayList<Announcement>();
		// Both sides are cut to year-month-day, so the time of day is ignored and any two times on
		// the same day match. If SQLite cannot parse either value, strftime yields NULL and the
		// row is left out.
		String sameDayCondition = "strftime('%Y-%m-%d',"+KEY_START_DISPLAY + ") = strftime('%Y-%m-%d',?)";
		String selection = KEY_COURSE_ID +"=? and " + sameDayCondition;
	    // The arguments follow the placeholder order, course first and date second. A null
	    // courseId throws NullPointerException at longValue() before the query runs.
	    Cursor cursor = query(DATABASE_TABLE, selection, getSelectionArgs(courseId.longValue(),announcementDate), SORT);
	    
	    while(cursor.moveToNext()) {
	        items.add(getAnnouncement(cursor));
	    }
	    cursor.close();
	    return items;	
	}

	@Override
    public void deletePerCourse(long courseId) {
        delete(DATABASE_TABLE, KEY_COURSE_ID + "=?", 
                               getSelectionArgs(courseId)); 
    }
    
    /**
     * Looks up each column by name, so the result does not depend on the column order, only on
     * every KEY_ column being in the cursor.
     */
    private Announcement getAnnouncement(Cursor cursor) {
        Announcement item = new Announcement();
        item.setId(cursor.getLong(cursor.getColumnIndex(KEY_ANNOUNCEMENT_ID)));
        item.setCourseId(cursor.getLong(cursor.getColumnIndex(KEY_COURSE_ID)));
        item.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
        item.setBody(cursor.getString(cursor.getColumnIndex(KEY_BODY)));
        item.setAuthor(cursor.getString(cursor.getColumnIndex(KEY_AUTHOR)));
        item.setStartDisplay(cursor.getString(cursor.getColumnIndex(KEY_START_DISPLAY)));
        item.setEndDisplay(cursor.getString(cursor.getColumnIndex(KEY_END_DISPLAY)));
        return item;
    }
    
    @Override
    public String getCreateStatement() {
        return "create table if not exists " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
                + KEY_ANNOUNCEMENT_ID + " integer, " 
                + KEY_COURSE_ID + " integer, "
                + KEY_TITLE + " text, "
                + KEY_BODY + " text, "
                + KEY_AUTHOR + " text, "
                + KEY_START_DISPLAY + " text, "
                + KEY_END_DISPLAY + " text);";
    }

    @Override
    public String getDropStatement() {
        return "drop table if exists " + DATABASE_TABLE + ";";
    }

    @Override
    public String getTableName() {
        return DATABASE_TABLE;
    }
    
    @Override
    public String[] getCreateIndexStatements() {
        // This one index on courseId serves the course filters in both fetch methods and in
        // deletePerCourse.
        return new String[] {
            "create index " + DATABASE_TABLE + "_" + KEY_COURSE_ID + 
            " ON " + DATABASE_TABLE + "(" + KEY_COURSE_ID + ")"};
    }
}
