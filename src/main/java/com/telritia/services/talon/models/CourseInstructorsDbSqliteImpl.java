/*
 * Stores course instructors in a SQLite table and reads them back as CourseInstructor objects.
 * Writes go through addCourseInstructor, which creates one CourseInstructorInsertHelper on first
 * use, keeps it in a static field and reuses its prepared insert for later rows. Reads run a query
 * and turn rows into objects, either with a CourseInstructorCursorHelper, which looks up column
 * positions once per cursor, or with getCourseInstructor, which looks them up per row. Every read
 * closes its cursor before returning. Text fields that are null on insert are stored as empty
 * strings, so they read back as "" rather than null.
 */
package com.telritia.services.talon.models;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.telritia.services.talon.contracts.CourseInstructor;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class CourseInstructorsDbSqliteImpl extends SqliteAdapter implements ICourseInstructorsDb {
  /**
   * Caches one cursor's column positions so converting many rows does not repeat the name lookups.
   * Build it after the query and before the first moveToNext, and use it only with that cursor's
   * column layout.
   */
  protected final class CourseInstructorCursorHelper {
    private int courseInstructorIdColumnIndex;
    private int sectionIdColumnIndex;
    private int typeColumnIndex;
    private int firstNameColumnIndex;
    private int lastNameColumnIndex;
    private int emailAddressColumnIndex;
    private int phoneNumberColumnIndex;
    private int phoneExtensionColumnIndex;

    /**
     * Cursor.getColumnIndex yields -1 for a column the cursor lacks, so a result without any KEY_
     * column leaves -1 here for Get to use.
     */
    public CourseInstructorCursorHelper(final Cursor cursor) {
      courseInstructorIdColumnIndex = cursor.getColumnIndex(KEY_COURSE_INSTRUCTOR_ID);
      sectionIdColumnIndex = cursor.getColumnIndex(KEY_SECTION_ID);
      typeColumnIndex = cursor.getColumnIndex(KEY_TYPE);
      firstNameColumnIndex = cursor.getColumnIndex(KEY_FIRST_NAME);
      lastNameColumnIndex = cursor.getColumnIndex(KEY_LAST_NAME);
      emailAddressColumnIndex = cursor.getColumnIndex(KEY_EMAIL_ADDRESS);
      phoneNumberColumnIndex = cursor.getColumnIndex(KEY_PHONE_NUMBER);
      phoneExtensionColumnIndex = cursor.getColumnIndex(KEY_PHONE_EXTENSION);
    }

    /**
     * Reads the row the cursor currently points at; the caller must already have moved onto a row,
     * and the cursor is neither advanced nor closed here.
     */
    protected CourseInstructor Get(final Cursor cursor) {
      final CourseInstructor instructor = new CourseInstructor();
      instructor.setId(cursor.getLong(courseInstructorIdColumnIndex));
      instructor.setSectionId(cursor.getLong(sectionIdColumnIndex));
      instructor.setType(cursor.getString(typeColumnIndex));
      instructor.setFirstName(cursor.getString(firstNameColumnIndex));
      instructor.setLastName(cursor.getString(lastNameColumnIndex));
      instructor.setEmailAddress(cursor.getString(emailAddressColumnIndex));
      instructor.setPhoneNumber(cursor.getString(phoneNumberColumnIndex));
      instructor.setPhoneExtension(cursor.getString(phoneExtensionColumnIndex));

      return instructor;
    }
  }

  /**
   * Field initialisers run in order, so the Android InsertHelper is created against the database
   * from getSqliteHelper before the column positions are looked up from it.
   */
  protected final class CourseInstructorInsertHelper {
    private DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(getSqliteHelper().getDb(),
        DATABASE_TABLE);
    private int courseInstructorIdColumnIndex = insertHelper
        .getColumnIndex(KEY_COURSE_INSTRUCTOR_ID);
    private int sectionIdColumnIndex = insertHelper.getColumnIndex(KEY_SECTION_ID);
    private int typeColumnIndex = insertHelper.getColumnIndex(KEY_TYPE);
    private int firstNameColumnIndex = insertHelper.getColumnIndex(KEY_FIRST_NAME);
    private int lastNameColumnIndex = insertHelper.getColumnIndex(KEY_LAST_NAME);
    private int emailAddressColumnIndex = insertHelper.getColumnIndex(KEY_EMAIL_ADDRESS);
    private int phoneNumberColumnIndex = insertHelper.getColumnIndex(KEY_PHONE_NUMBER);
    private int phoneExtensionColumnIndex = insertHelper.getColumnIndex(KEY_PHONE_EXTENSION);

    public CourseInstructorInsertHelper() {
    }

    /**
     * Synchronized because the bound values stay in the shared helper between prepareForInsert and
     * execute, and two threads interleaving would mix their rows. Returns the new row id, or -1
     * when the instructor is null or the insert fails.
     */
    protected synchronized long Insert(final CourseInstructor instructor) {
      long id = -1;

      if (insertHelper != null && instructor != null) {
        insertHelper.prepareForInsert();
        insertHelper.bind(courseInstructorIdColumnIndex, instructor.getId());
        insertHelper.bind(sectionIdColumnIndex, instructor.getSectionId());
        // Null strings are bound as "", so the column never holds SQL NULL; an instructor saved
        // with no type is read back by fetchAll with getType() equal to "".
        insertHelper.bind(typeColumnIndex, instructor.getType() == null ? "" : instructor.getType());
        insertHelper.bind(firstNameColumnIndex, instructor.getFirstName() == null ? "" : instructor
            .getFirstName());
        insertHelper.bind(lastNameColumnIndex, instructor.getLastName() == null ? "" : instructor
            .getLastName());
        insertHelper.bind(emailAddressColumnIndex, instructor.getEmailAddress() == null ? ""
            : instructor.getEmailAddress());
        insertHelper.bind(phoneNumberColumnIndex, instructor.getPhoneNumber() == null ? ""
            : instructor.getPhoneNumber());
        insertHelper.bind(phoneExtensionColumnIndex, instructor.getPhoneExtension() == null ? ""
            : instructor.getPhoneExtension());
        id = insertHelper.execute();
      }

      return id;
    }
  }

  public static final String DATABASE_TABLE = "courseInstructors";

  // KEYS: Columns
  public static final String KEY_COURSE_INSTRUCTOR_ID = "courseInstructorId";
  public static final String KEY_SECTION_ID = "sectionId";
  public static final String KEY_TYPE = "type";
  public static final String KEY_FIRST_NAME = "firstName";
  public static final String KEY_LAST_NAME = "lastName";
  public static final String KEY_EMAIL_ADDRESS = "emailAddress";
  public static final String KEY_PHONE_NUMBER = "phoneNumber";
  public static final String KEY_PHONE_EXTENSION = "phoneExtension";

  /**
   * Static, so the first addCourseInstructor call creates it and every later call, from any
   * instance, reuses it.
   */
  private static CourseInstructorInsertHelper insertHelper;

  @Inject
  public CourseInstructorsDbSqliteImpl(ISqliteHelper dbHelper) {
    super(dbHelper);
  }

  @Override
  public void clear() {
    delete(DATABASE_TABLE);
  }

  @Override
  public long addCourseInstructor(CourseInstructor instructor) {
    if (insertHelper == null) {
      insertHelper = new CourseInstructorInsertHelper();
    }

    // A null instructor gives -1 without touching the database, the same value Insert uses for
    // failure.
    return instructor != null ? insertHelper.Insert(instructor) : -1;
  }
  
  @Override
  public List<CourseInstructor> fetchAll() {
    List<CourseInstructor> courseInstructors = new ArrayList<CourseInstructor>();

    Cursor cursor = query(DATABASE_TABLE, KEY_LAST_NAME);
    CourseInstructorCursorHelper cursorHelper = new CourseInstructorCursorHelper(cursor);
    
    // The cursor starts before the first row, so the loop visits each row once and an empty table
    // yields an empty list.
    while (cursor.moveToNext())
    {
      courseInstructors.add(cursorHelper.Get(cursor));
    }

    cursor.close();

    return courseInstructors;
  }

  @Override
  public CourseInstructor[] fetchPerCourse(long sectionId) {
    Cursor cursor = query(DATABASE_TABLE, KEY_SECTION_ID + "=?", getSelectionArgs(sectionId), KEY_LAST_NAME);
    // The array is sized from the row count before reading, and posIdx fills it in cursor order
    // (by last name). A section with no instructors gets a zero-length array, not null.
    CourseInstructor[] instructors = new CourseInstructor[cursor.getCount()];
    int posIdx = 0;
    CourseInstructorCursorHelper cursorHelper = new CourseInstructorCursorHelper(cursor);

    while (cursor.moveToNext()) {
      instructors[posIdx++] = cursorHelper.Get(cursor);
    }

    cursor.close();

    return instructors;
  }

  @Override
  public CourseInstructor fetchCourseInstructor(long id, long sectionId) {
    CourseInstructor instructor = null;
    Cursor cursor = query(DATABASE_TABLE, KEY_COURSE_INSTRUCTOR_ID + "=? AND " + KEY_SECTION_ID + "=?", getSelectionArgs(id,
        sectionId));

    if (cursor.moveToNext()) {
      instructor = getCourseInstructor(cursor);
    }

    cursor.close();

    return instructor;
  }

  /**
   * Same mapping as CourseInstructorCursorHelper.Get, but it looks each column up by name on every
   * call, which is enough for the single-row read in fetchCourseInstructor.
   */
  private CourseInstructor getCourseInstructor(Cursor cursor) {
    CourseInstructor instructor = new CourseInstructor();

    instructor.setId(cursor.getLong(cursor
        .getColumnIndex(KEY_COURSE_INSTRUCTOR_ID)));
    instructor.setSectionId(cursor.getLong(cursor
        .getColumnIndex(KEY_SECTION_ID)));
    instructor.setType(cursor
        .getString(cursor.getColumnIndex(KEY_TYPE)));
    instructor.setFirstName(cursor.getString(cursor
        .getColumnIndex(KEY_FIRST_NAME)));
    instructor.setLastName(cursor
        .getString(cursor.getColumnIndex(KEY_LAST_NAME)));
    instructor.setEmailAddress(cursor.getString(cursor
        .getColumnIndex(KEY_EMAIL_ADDRESS)));
    instructor.setPhoneNumber(cursor.getString(cursor
        .getColumnIndex(KEY_PHONE_NUMBER)));
    instructor.setPhoneExtension(cursor.getString(cursor
        .getColumnIndex(KEY_PHONE_EXTENSION)));

    return instructor;
  }

  /**
   * The autoincrement _id is the table key; courseInstructorId is an ordinary integer column, so
   * one instructor id can appear on several rows, for instance one per section.
   */
  public String getCreateStatement() {

    return "create table if not exists " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
        + KEY_COURSE_INSTRUCTOR_ID + " integer, "
        + KEY_SECTION_ID + " integer, "
        + KEY_TYPE + " text, "
        + KEY_FIRST_NAME + " text, "
        + KEY_LAST_NAME + " text, "
        + KEY_EMAIL_ADDRESS + " text, "
        + KEY_PHONE_NUMBER + " text, "
        + KEY_PHONE_EXTENSION + " text);";
  }

  public String getDropStatement() {
    return "drop table if exists " + DATABASE_TABLE + ";";
  }

  public String getTableName() {
    return DATABASE_TABLE;
  }
}
