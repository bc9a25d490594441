/*
 * Records cache metadata per key, an etag and an update time, in one SQLite table. The update time
 * is stored as a fourteen-digit number made by updatedDateFormat and parsed back with the same
 * pattern, so numeric order is time order; cleanup relies on this to drop rows older than thirty
 * days. addCacheMetadata always inserts a new row, while updateCacheMetadata rewrites the etag and
 * time of rows already holding the key. fetchCacheMetadata returns null when no row holds the key.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.telritia.services.talon.contracts.CacheMetadata;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import roboguice.util.Ln;

@Singleton
public class CacheMetadataDbSqliteImpl extends SqliteAdapter implements ICacheMetadataDb {
    public static final String DATABASE_TABLE = "cacheMetadata";
    
    public static final String KEY_CACHE_KEY = "cacheKey";
    public static final String KEY_ETAG = "etag";
    public static final String KEY_UPDATED = "updated";

    /**
     * The pattern is a four-digit year, then two digits each for month, day, hour (24-hour clock),
     * minute and second, so fourteen digits that compare numerically in time order. This single
     * instance is shared by every method.
     */
    private final SimpleDateFormat updatedDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    
    @Inject
    public CacheMetadataDbSqliteImpl(ISqliteHelper sqliteHelper) {
        super(sqliteHelper);
    }

    @Override
    public void cleanup() {
        Calendar cal = Calendar.getInstance();
        // The cutoff is thirty days before now. It is formatted like the stored values and parsed
        // to a long so the comparison is numeric.
        cal.add(Calendar.DAY_OF_MONTH, -30); 
        String cleanupDate = updatedDateFormat.format(cal.getTime());
        Ln.v("Cleanup for stuff older than " + cleanupDate);
        delete(DATABASE_TABLE, 
                KEY_UPDATED + "< ?",  getSelectionArgs(Long.parseLong(cleanupDate)));
    }
    
    @Override
    public void clear() {
        delete(DATABASE_TABLE);
    }

    @Override
    public long addCacheMetadata(CacheMetadata cacheMetadata) {
        // If formatting throws, the row is still inserted with updated 0. That value is below any
        // cutoff, so the next cleanup removes it.
        long updateValue = 0;
        try {
            updateValue = Long.parseLong(updatedDateFormat.format(cacheMetadata.getUpdated()));
        } catch (Exception e) {
            if (e.getMessage()!=null) {
                Log.e("CacheMetadataDbSql", e.getMessage());
            }
        }
        
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_CACHE_KEY, cacheMetadata.getKey());
        initialValues.put(KEY_ETAG, cacheMetadata.getEtag());
        initialValues.put(KEY_UPDATED, updateValue);
        return insert(DATABASE_TABLE, initialValues); 
    }

    @Override
    public CacheMetadata fetchCacheMetadata(String cacheKey) {
        CacheMetadata cacheMetadata = null;
        Cursor cursor = query(DATABASE_TABLE, 
                KEY_CACHE_KEY + "=?", getSelectionArgs(cacheKey));
        // Only the first matching row is read. addCacheMetadata does not check for an existing
        // key, so any other rows with the same key are ignored here.
        if (cursor.moveToNext()) {
            cacheMetadata = getCacheMetadata(cursor);
        }
        cursor.close();
        return cacheMetadata;
    }

    @Override
    public long updateCacheMetadata(CacheMetadata cacheMetadata) {
        long updateValue = 0;
        try {
            updateValue = Long.parseLong(updatedDateFormat.format(cacheMetadata.getUpdated()));
        } catch (Exception e) {
            Ln.v("Error: " + e.getMessage());
            // Unlike addCacheMetadata, a date that cannot be formatted aborts with -1 and leaves
            // the stored row untouched.
            return -1;
        }
        
        ContentValues values = new ContentValues();
        values.put(KEY_ETAG, cacheMetadata.getEtag());
        values.put(KEY_UPDATED, updateValue);
        // Every row holding the key gets the new etag and time; the key itself is never changed.
        return update(DATABASE_TABLE, values,
                KEY_CACHE_KEY + "=?", getSelectionArgs(cacheMetadata.getKey())); 
    }
    
    private CacheMetadata getCacheMetadata(Cursor cursor) {
        Date updateDate;
        try {
            updateDate = updatedDateFormat.parse(String.valueOf(cursor.getLong(cursor.getColumnIndex(KEY_UPDATED))));
        } catch (ParseException e) {
            // A stored value the pattern cannot parse falls back to the current time instead of
            // failing the read.
            updateDate = Calendar.getInstance().getTime();
        }
        
        CacheMetadata item = new CacheMetadata();
        item.setKey(cursor.getString(cursor.getColumnIndex(KEY_CACHE_KEY)));
        item.setEtag(cursor.getString(cursor.getColumnIndex(KEY_ETAG)));
        item.setUpdated(updateDate);
        return item;
    }
    
    @Override
    public String getCreateStatement() {
        return "create table if not exists " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
                + KEY_CACHE_KEY + " text, "
                + KEY_ETAG + " text, "
                + KEY_UPDATED + " integer);";
    }

    @Override
    public String getDropStatement() {
        return "drop table if exists " + DATABASE_TABLE + ";";
    }

    @Override
    public String getTableName() {
        return DATABASE_TABLE;
    }
}
