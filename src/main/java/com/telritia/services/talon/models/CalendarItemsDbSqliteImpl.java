/*
 * Stores calendar entries in a SQLite table and reads them back as lists of CalendarItem. Writes
 * go through one lazily created InsertHelper that also derives the numeric dateUnix column from
 * each item's ISO-8601 date string. Every read goes through query, with ITEM_FILTER appended to
 * its condition and DEFAULT_SORT as its ordering, and then through processCursor. fetchForMonth
 * and fetchForDate only work out local-time bounds and hand them to fetchBetweenDates, which
 * compares them against dateUnix.
 */
package com.telritia.services.talon.models;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.telritia.services.talon.contracts.CalendarItem;
import com.telritia.services.talon.extensions.DateExtensions;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@Singleton
public class CalendarItemsDbSqliteImpl extends SqliteAdapter implements ICalendarItemsDb {

    public final static String DATABASE_TABLE = "calendarItems";

    public static final String KEY_ITEM_ID = "itemId";
    public static final String KEY_COURSE_ID = "courseId";
    public static final String KEY_ITEM_TYPE = "itemType";
    public static final String KEY_DATE_TYPE = "dateType";
    public static final String KEY_DATE = "date";
    /**
     * Holds milliseconds from Date.getTime(), so every range bound compared against it must also
     * be in milliseconds.
     */
    public static final String KEY_DATE_UNIX = "dateUnix";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUBTITLE = "subtitle";

    /**
     * Static, so every instance shares it, and the database handle taken when the first insert
     * creates it is used for all later inserts.
     */
    private static CalendarItemInsertHelper insertHelper;

    /**
     * Begins with " AND ", so it can only be appended after another condition. It compares the
     * type columns against the enums' toString values, which are the same strings Insert binds.
     */
    private static String ITEM_FILTER =
            " AND ((" + KEY_ITEM_TYPE + " IN (\"" + CalendarItem.ItemType.EXAM.toString() + "\", \"" + CalendarItem.ItemType.DISCUSSION.toString() + "\", \"" + CalendarItem.ItemType.ASSIGNMENT.toString() + "\")" +
            " AND " + KEY_DATE_TYPE + " == \"" + CalendarItem.DateType.DUE.toString() + "\")" +
            " || (" + KEY_ITEM_TYPE + " == \"" + CalendarItem.ItemType.COURSE.toString() + "\" AND " + KEY_DATE_TYPE +
            "  IN (\"" + CalendarItem.DateType.START.toString() + "\", \"" + CalendarItem.DateType.END.toString() + "\")))";

    /**
     * Orders by date first; courseId, itemType and title only break ties, so two items with the
     * same dateUnix come out by ascending courseId.
     */
    private static String DEFAULT_SORT = KEY_DATE_UNIX + " ASC, " + KEY_COURSE_ID + " ASC, " + KEY_ITEM_TYPE + " ASC," + KEY_TITLE + " ASC";

    @Inject
    public CalendarItemsDbSqliteImpl(ISqliteHelper sqliteHelper) {
        super(sqliteHelper);
    }

    @Override
	public void delete() {
        super.delete(DATABASE_TABLE);
	}

    /**
     * Returns -1 for a null item without creating the helper; otherwise it returns whatever Insert
     * returns.
     */
    @Override
    public long addCalendarItem(final CalendarItem item) {
        // Uses an InsertHelper rather than ContentValues; it is created lazily on first use and never closed.
        if (insertHelper == null) {
            insertHelper = new CalendarItemInsertHelper();
        }

        return (item != null) ? insertHelper.Insert(item) : -1;
    }

    // Fetches only Starts/Ends for courses and Due dates for Discussions, Exams, and Assignments.
    @Override
    public List<CalendarItem> fetchBetweenDates(Date start, Date end) {
        // The range includes start and excludes end, so back-to-back windows (one day, then the
        // next) never both return an item that falls exactly on the shared boundary. Both dates
        // must be non-null because getTime is called on them.
        return processCursor(super.query(
            DATABASE_TABLE,
            KEY_DATE_UNIX + " >= ? AND " + KEY_DATE_UNIX + " < ?" + ITEM_FILTER,
            getSelectionArgs(start.getTime(), end.getTime()),
            DEFAULT_SORT
        ));
    }

    /**
     * Worked case: month 12 gives a start at local midnight on the 1st of December, and
     * plusMonths(1) rolls the end over to 1 January of year + 1.
     */
    @Override
    public List<CalendarItem> fetchForMonth(int year, int month) {
        // Date objects created by new Date() are in the device's local time zone
        // this ensures dates are handled properly by joda
        DateTimeZone deviceTimeZone = DateTimeZone.getDefault();

        // Joda months run 1 to 12, and any other value makes withDate throw. Both ends start at
        // local midnight on the 1st.
        DateTime start = new DateTime().withDate(year, month, 1).withTimeAtStartOfDay().withZone(deviceTimeZone);
        // The end is built the same way as the start plus one month, so the window ends just
        // before local midnight on the next month's 1st.
        DateTime end = new DateTime().withDate(year, month, 1).withTimeAtStartOfDay().withZone(deviceTimeZone).plusMonths(1);

        return fetchBetweenDates(start.toDate(), end.toDate());
    }

    /**
     * The window starts at the exact instant passed in, not at midnight. Callers who want a whole
     * calendar day must pass that day's local midnight.
     */
    @Override
    public List<CalendarItem> fetchForDate(Date date) {
        DateTime today = new DateTime(date).withZone(DateTimeZone.getDefault()); // given date in local tz
        // plusDays keeps the local wall-clock time, so across a daylight-saving change the window
        // is 23 or 25 hours rather than 24.
        DateTime tomorrow = today.plusDays(1); // one day later in local tz

        return fetchBetweenDates(today.toDate(), tomorrow.toDate());
    }

    /**
     * Uses the same type filter and sort as the date queries but no date bound, so a course's
     * items come back across all dates.
     */
    @Override
    public List<CalendarItem> fetchPerCourse(long courseId) {
        return processCursor(super.query(
            DATABASE_TABLE,
            KEY_COURSE_ID + "=?" + ITEM_FILTER,
            getSelectionArgs(courseId),
            DEFAULT_SORT
        ));
    }

    /**
     * Builds the column-index helper once per cursor rather than once per row, and closes the
     * cursor after the last row. An empty cursor yields an empty list.
     */
    private List<CalendarItem> processCursor(Cursor cursor) {
        List<CalendarItem> calendarItems = new ArrayList<CalendarItem>();
        CalendarItemCursorHelper helper = new CalendarItemCursorHelper(cursor);
        while (cursor.moveToNext())
            calendarItems.add(helper.Get(cursor));
        cursor.close();

        return calendarItems;
    }

    /**
     * One index for each column the queries filter on: courseId for fetchPerCourse, dateUnix for
     * the range queries, and the itemType/dateType pair for ITEM_FILTER.
     */
    @Override
    public String[] getCreateIndexStatements() {
        return new String[]{
            "create index " + DATABASE_TABLE + "_" + KEY_COURSE_ID + " ON " + DATABASE_TABLE + "(" + KEY_COURSE_ID + ")",
            "create index " + DATABASE_TABLE + "_" + KEY_DATE_UNIX + " ON " + DATABASE_TABLE + "(" + KEY_DATE_UNIX + ")",
            "create index " + DATABASE_TABLE + "_" + KEY_ITEM_TYPE + "_" + KEY_DATE_TYPE + " ON " + DATABASE_TABLE + "(" + KEY_ITEM_TYPE + ", " + KEY_DATE_TYPE + ")"
        };
    }

    @Override
    public String getCreateStatement() {
        // _id is the row key; itemId has no unique constraint, so the same item can be stored more
        // than once.
        return "create table if not exists " + DATABASE_TABLE + " (_id integer primary key autoincrement, " +
                KEY_ITEM_ID + " integer, " +
                KEY_COURSE_ID + " integer, " +
                KEY_ITEM_TYPE + " text, " +
                KEY_DATE_TYPE + " text, " +
                KEY_DATE_UNIX + " integer," +
                KEY_DATE + " text, " +
                KEY_TITLE + " text, " +
                KEY_SUBTITLE + " text" +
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
     * Caches column positions for one cursor. It is only valid for cursors that share that
     * cursor's column layout.
     */
    protected final class CalendarItemCursorHelper {
        private int courseIdColumnIndex;
        private int itemIdColumnIndex;
        private int itemTypeColumnIndex;
        private int dateTypeColumnIndex;
        private int dateColumnIndex;
        private int dateUnixColumnIndex;
        private int titleColumnIndex;
        private int subtitleColumnIndex;

        public CalendarItemCursorHelper(Cursor cursor) {
            this.courseIdColumnIndex = cursor.getColumnIndex(CalendarItemsDbSqliteImpl.KEY_COURSE_ID);
            this.itemIdColumnIndex = cursor.getColumnIndex(CalendarItemsDbSqliteImpl.KEY_ITEM_ID);
            this.itemTypeColumnIndex = cursor.getColumnIndex(CalendarItemsDbSqliteImpl.KEY_ITEM_TYPE);
            this.dateTypeColumnIndex = cursor.getColumnIndex(CalendarItemsDbSqliteImpl.KEY_DATE_TYPE);
            this.dateColumnIndex = cursor.getColumnIndex(CalendarItemsDbSqliteImpl.KEY_DATE);
            this.dateUnixColumnIndex = cursor.getColumnIndex(CalendarItemsDbSqliteImpl.KEY_DATE_UNIX);
            this.titleColumnIndex = cursor.getColumnIndex(CalendarItemsDbSqliteImpl.KEY_TITLE);
            this.subtitleColumnIndex = cursor.getColumnIndex(CalendarItemsDbSqliteImpl.KEY_SUBTITLE);

        }

        /**
         * Text columns stored as empty strings come back as empty strings, not null, because
         * Insert replaces nulls.
         */
        protected CalendarItem Get(Cursor cursor) {
            // Update the cursor index lookups here if modifications are made
            CalendarItem calendarItem = new CalendarItem();
            calendarItem.setCourseId(cursor.getLong(courseIdColumnIndex));
            calendarItem.setItemId(cursor.getLong(itemIdColumnIndex));
            calendarItem.setItemType(cursor.getString(itemTypeColumnIndex));
            calendarItem.setDateType(cursor.getString(dateTypeColumnIndex));
            calendarItem.setDate(cursor.getString(dateColumnIndex));
            calendarItem.setDateUnix(cursor.getLong(dateUnixColumnIndex));
            calendarItem.setTitle(cursor.getString(titleColumnIndex));
            calendarItem.setSubtitle(cursor.getString(subtitleColumnIndex));

            return calendarItem;
        }
    }

    /**
     * Wraps a DatabaseUtils.InsertHelper and resolves every column index once in the constructor,
     * so each insert only binds values.
     */
    protected final class CalendarItemInsertHelper {
        private DatabaseUtils.InsertHelper insertHelper;
        private int courseIdColumnIndex;
        private int itemIdColumnIndex;
        private int itemTypeColumnIndex;
        private int dateTypeColumnIndex;
        private int dateColumnIndex;
        private int dateUnixColumnIndex;
        private int titleColumnIndex;
        private int subtitleColumnIndex;

        public CalendarItemInsertHelper() {
            insertHelper = new DatabaseUtils.InsertHelper(getSqliteHelper().getDb(), CalendarItemsDbSqliteImpl.DATABASE_TABLE);
            this.courseIdColumnIndex = this.insertHelper.getColumnIndex(CalendarItemsDbSqliteImpl.KEY_COURSE_ID);
            this.itemIdColumnIndex = this.insertHelper.getColumnIndex(CalendarItemsDbSqliteImpl.KEY_ITEM_ID);
            this.itemTypeColumnIndex = this.insertHelper.getColumnIndex(CalendarItemsDbSqliteImpl.KEY_ITEM_TYPE);
            this.dateTypeColumnIndex = this.insertHelper.getColumnIndex(CalendarItemsDbSqliteImpl.KEY_DATE_TYPE);
            this.dateColumnIndex = this.insertHelper.getColumnIndex(CalendarItemsDbSqliteImpl.KEY_DATE);
            this.dateUnixColumnIndex = this.insertHelper.getColumnIndex(CalendarItemsDbSqliteImpl.KEY_DATE_UNIX);
            this.titleColumnIndex = this.insertHelper.getColumnIndex(CalendarItemsDbSqliteImpl.KEY_TITLE);
            this.subtitleColumnIndex = this.insertHelper.getColumnIndex(CalendarItemsDbSqliteImpl.KEY_SUBTITLE);
        }

        /**
         * Synchronized because prepareForInsert, the binds and execute act on shared helper state
         * and must run as one uninterrupted sequence for each row.
         */
        protected synchronized long Insert(CalendarItem calendarItem) {
            if (insertHelper == null || calendarItem == null) {
                return -1;
            }

            insertHelper.prepareForInsert();
            insertHelper.bind(this.courseIdColumnIndex, calendarItem.getCourseId());
            insertHelper.bind(this.itemIdColumnIndex, calendarItem.getItemId());
            // Null text fields are stored as empty strings, so these columns never hold SQL NULL.
            insertHelper.bind(this.itemTypeColumnIndex, calendarItem.getItemType() == null ? "" : calendarItem.getItemType().toString());
            insertHelper.bind(this.dateTypeColumnIndex, calendarItem.getDateType() == null ? "" : calendarItem.getDateType().toString());
            insertHelper.bind(this.dateColumnIndex, calendarItem.getDate() == null ? "" : calendarItem.getDate());
            insertHelper.bind(this.titleColumnIndex, calendarItem.getTitle() == null ? "" : calendarItem.getTitle());
            insertHelper.bind(this.subtitleColumnIndex, calendarItem.getSubtitle() == null ? "" : calendarItem.getSubtitle());

            // unix timestamp used for range queries; 0 when the item has no date
            long dateUnix = 0;

            // A missing date leaves dateUnix at 0, the epoch, so undated items sort before all
            // dated ones and only fall inside ranges that include the epoch.
            if (calendarItem.getDate() != null)
                dateUnix = DateExtensions.convertIso8601UTCToDate(calendarItem.getDate()).getTime();

            insertHelper.bind(this.dateUnixColumnIndex, dateUnix);

            // InsertHelper.execute returns the new row id, or -1 if the insert fails.
            return insertHelper.execute();
        }
    }
}
