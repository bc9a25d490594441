/*
 * Persists alerts in the alerts table and reads them back as filtered lists. It works through the
 * SqliteAdapter base methods (insert, query, update, delete, getSelectionArgs) over the injected
 * ISqliteHelper. Each fetch method reads every row, newest post date first, and filters in Java.
 * News is told apart by category, and unread alerts by a status id other than ACKNOWLEDGED_STATUS.
 * getCreateStatement, getDropStatement and getTableName supply this table's schema text and name.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.telritia.services.talon.contracts.Alert;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Database implementation of IAlertsDb.  See IAlertsDb for a description.
 */
@Singleton
public class AlertsDbSqliteImpl extends SqliteAdapter implements
        IAlertsDb
{
    public static final String DATABASE_TABLE = "alerts";
    public static final String KEY_ALERT_ID = "alertId";
    public static final String KEY_SUBJECT = "subject";
    public static final String KEY_SUMMARY = "summary";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_STATUS_ID = "statusId";
    public static final String KEY_POST_DATE = "postDate";
    public static final String KEY_STATUS_DATE = "statusDate";
    public static final String KEY_URL = "url";
    
    /**
     * Same SQL as the alerts step in SqliteHelper's version 1-to-2 upgrade, which adds the summary
     * column to older databases.
     */
    public static final String SUMMARY_ALTER_STATEMENT = "alter table alerts add column summary text;";

    @Inject
    public AlertsDbSqliteImpl(
            final ISqliteHelper sqliteHelper)
    {
        super(sqliteHelper);
    }
    
    @Override
    public void deleteByType(final String category)
    {
        // The category is bound as a parameter and matched exactly, so every alert in that
        // category is removed.
        delete(
                DATABASE_TABLE, 
                KEY_CATEGORY + "=?",
                getSelectionArgs(category));
    }

    @Override
    public synchronized long addAlert(final Alert alert)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ALERT_ID, alert.getId());
        initialValues.put(KEY_SUBJECT, alert.getSubject());
        initialValues.put(KEY_SUMMARY, alert.getSummary());
        initialValues.put(KEY_MESSAGE, alert.getMessage());
        initialValues.put(KEY_CATEGORY, alert.getCategory());
        initialValues.put(KEY_STATUS_ID, alert.getStatusId());
        initialValues.put(KEY_POST_DATE, alert.getPostDate());
        initialValues.put(KEY_STATUS_DATE, alert.getStatusDate());
        initialValues.put(KEY_URL, alert.getUrl());

        return insert(
                DATABASE_TABLE,
                initialValues);
    }

    @Override
    public List<Alert> fetchUnreadAlerts()
    {
        List<Alert> returnValue = new ArrayList<Alert>();

        // All rows are fetched and the filtering happens in the loop rather than in SQL, so the
        // cost grows with the size of the whole table.
        Cursor cursor = query(DATABASE_TABLE, KEY_POST_DATE + " DESC");
        while (cursor.moveToNext())
        {
            Alert alert = getAlert(cursor);

            // Only unacknowledged alerts that aren't news items
            if (alert.getStatusId() != ACKNOWLEDGED_STATUS
                    && !alert.getCategory().equals(ALERT_CATEGORY_NEWS))
            {
                returnValue.add(alert);
            }
        }
        cursor.close();
        return returnValue;
    }
    
    @Override
    public List<Alert> fetchNews()
    {
        List<Alert> returnValue = new ArrayList<Alert>();

        Cursor cursor = query(DATABASE_TABLE, KEY_POST_DATE + " DESC");
        while (cursor.moveToNext())
        {
            Alert alert = getAlert(cursor);
    
            // Only get news items.
            if (alert.getCategory().equals(ALERT_CATEGORY_NEWS))
            {
                returnValue.add(alert);
            }
        }
        cursor.close();
        return returnValue;
    }

    @Override
    public List<Alert> fetchUnreadAlertsAndNews()
    {
        List<Alert> returnValue = new ArrayList<Alert>();

        Cursor cursor = query(DATABASE_TABLE, KEY_POST_DATE + " DESC");
        while (cursor.moveToNext())
        {
            Alert alert = getAlert(cursor);

            // All news items plus alerts that are not yet acknowledged
            if (alert.getCategory().equals(ALERT_CATEGORY_NEWS) || 
                    alert.getStatusId() != ACKNOWLEDGED_STATUS)
            {
                returnValue.add(alert);
            }
        }
        cursor.close();
        return returnValue;
    }
    
    @Override
    public void setAcknowledged(final long id)
    {
        ContentValues values = new ContentValues();
        // Only the status column changes; statusDate keeps its stored value.
        values.put(KEY_STATUS_ID, ACKNOWLEDGED_STATUS);
        
        // Matches on alertId, not _id, so every duplicate row of that alert is marked
        // acknowledged.
        update(
                DATABASE_TABLE, 
                values, 
                KEY_ALERT_ID + "=?", 
                getSelectionArgs(id));
    }

    /**
     * Column indexes are looked up by name for each row. The names must match those used in
     * getCreateStatement, and the summary column exists only after the 1-to-2 upgrade or a fresh
     * create.
     */
    private Alert getAlert(final Cursor cursor)
    {
        Alert returnValue = new Alert();
        returnValue.setId(cursor.getLong(cursor
                .getColumnIndex(KEY_ALERT_ID)));
        returnValue.setSubject(cursor.getString(cursor
                .getColumnIndex(KEY_SUBJECT)));
        returnValue.setSummary(cursor.getString(cursor
                .getColumnIndex(KEY_SUMMARY)));
        returnValue.setMessage(cursor.getString(cursor
                .getColumnIndex(KEY_MESSAGE)));
        returnValue.setCategory(cursor.getString(cursor
                .getColumnIndex(KEY_CATEGORY)));
        returnValue.setStatusId(cursor.getLong(cursor
                .getColumnIndex(KEY_STATUS_ID)));
        returnValue.setPostDate(cursor.getString(cursor
                .getColumnIndex(KEY_POST_DATE)));
        returnValue.setStatusDate(cursor.getString(cursor
                .getColumnIndex(KEY_STATUS_DATE)));
        returnValue.setUrl(cursor.getString(cursor
                .getColumnIndex(KEY_URL)));
        return returnValue;
    }

    @Override
    public String getCreateStatement()
    {
        return "create table if not exists " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
        + KEY_ALERT_ID + " integer, " + KEY_SUBJECT + " text, " + KEY_SUMMARY + " text, " 
        + KEY_MESSAGE + " text, " + KEY_CATEGORY + " text, " + KEY_STATUS_ID + " integer, " 
        + KEY_POST_DATE + " text, " + KEY_STATUS_DATE + " text, " + KEY_URL + " text );";
    }

    @Override
    public String getDropStatement()
    {
        return "drop table if exists " + DATABASE_TABLE + ";";
    }

    @Override
    public String getTableName()
    {
        return DATABASE_TABLE;
    }
}
