/*
 * Stores courses in a SQLite table and rebuilds Course objects from it, each with its instructors
 * attached. addCourse creates one CourseInsertHelper on first use, keeps it in a static field and
 * reuses it for every insert. The fetch methods run a query, read rows through a
 * CourseCursorHelper and close the cursor. For every course it reads, CourseCursorHelper.Get asks
 * the injected ICourseInstructorsDb for that course's instructors by section id, so each course
 * row costs one further query. Inserts never write the syllabus column; only updateSyllabus fills
 * it, keyed on the LMS id.
 */
package com.telritia.services.talon.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class CoursesDbSqliteImpl extends SqliteAdapter implements ICoursesDb {
  /**
   * Looks up one cursor's column positions once so Get can read each row by position. Create it
   * after the query and reuse it for every row of that cursor.
   */
  protected final class CourseCursorHelper {
    private int courseIdColumnIndex;
    private int codeColumnIndex;
    private int categoryColumnIndex;
    private int nameColumnIndex;
    private int lmsIdColumnIndex;
    private int lmsTypeIdColumnIndex;
    private int descriptionColumnIndex;
    private int sectionIdColumnIndex;
    private int sectionColumnIndex;
    private int statusColumnIndex;
    private int startDateColumnIndex;
    private int endDateColumnIndex;
    private int expectedEndDateColumnIndex;
    private int letterGradeCodeColumnIndex;
    private int syllabusColumnIndex;

    public CourseCursorHelper(final Cursor cursor) {
      courseIdColumnIndex = cursor.getColumnIndex(KEY_COURSE_ID);
      codeColumnIndex = cursor.getColumnIndex(KEY_CODE);
      categoryColumnIndex = cursor.getColumnIndex(KEY_CATEGORY);
      nameColumnIndex = cursor.getColumnIndex(KEY_NAME);
      lmsIdColumnIndex = cursor.getColumnIndex(KEY_LMS_ID);
      lmsTypeIdColumnIndex = cursor.getColumnIndex(KEY_LMS_TYPE_ID);
      descriptionColumnIndex = cursor.getColumnIndex(KEY_DESCRIPTION);
      sectionIdColumnIndex = cursor.getColumnIndex(KEY_SECTION_ID);
      sectionColumnIndex = cursor.getColumnIndex(KEY_SECTION);
      statusColumnIndex = cursor.getColumnIndex(KEY_STATUS);
      startDateColumnIndex = cursor.getColumnIndex(KEY_START_DATE);
      endDateColumnIndex = cursor.getColumnIndex(KEY_END_DATE);
      expectedEndDateColumnIndex = cursor.getColumnIndex(KEY_EXPECTED_END_DATE);
      letterGradeCodeColumnIndex = cursor.getColumnIndex(KEY_LETTER_GRADE_CODE);
      syllabusColumnIndex = cursor.getColumnIndex(KEY_SYLLABUS);
    }

    /**
     * Reads the current row without moving the cursor. courseInstructorStorage must already be
     * injected, since it is called for every row.
     */
    protected Course Get(final Cursor cursor) {
      final Course course = new Course();
      course.setId(cursor.getLong(courseIdColumnIndex));
      course.setCode(cursor.getString(codeColumnIndex));
      course.setCategory(cursor.getString(categoryColumnIndex));
      course.setName(cursor.getString(nameColumnIndex));
      course.setLmsId(cursor.getLong(lmsIdColumnIndex));
      course.setLmsTypeId(cursor.getInt(lmsTypeIdColumnIndex));
      course.setDescription(cursor.getString(descriptionColumnIndex));
      course.setSectionId(cursor.getLong(sectionIdColumnIndex));
      course.setSection(cursor.getString(sectionColumnIndex));
      course.setStatus(cursor.getString(statusColumnIndex));
      course.setStartDate(cursor.getString(startDateColumnIndex));
      course.setEndDate(cursor.getString(endDateColumnIndex));
      course.setExpectedEndDate(cursor.getString(expectedEndDateColumnIndex));
      course.setLetterGradeCode(cursor.getString(letterGradeCodeColumnIndex));
      // Instructors are matched on sectionId, not on the course id, so the section id has to be
      // set before this call, as it is a few lines above. A section with no instructors gives an
      // empty array.
      course.setCourseInstructors(courseInstructorStorage.fetchPerCourse(course.getSectionId()));
      course.setSyllabus(cursor.getString(syllabusColumnIndex));

      return course;
    }
  }

  /**
   * Holds a prepared insert for this table and the position of each column it binds. Syllabus has
   * no position here, so inserted rows leave that column empty until updateSyllabus sets it.
   */
  protected final class CourseInsertHelper {
    private DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(getSqliteHelper().getDb(),
        DATABASE_TABLE);
    private int courseIdColumnIndex = insertHelper.getColumnIndex(KEY_COURSE_ID);
    private int codeColumnIndex = insertHelper.getColumnIndex(KEY_CODE);
    private int categoryColumnIndex = insertHelper.getColumnIndex(KEY_CATEGORY);
    private int nameColumnIndex = insertHelper.getColumnIndex(KEY_NAME);
    private int lmsIdColumnIndex = insertHelper.getColumnIndex(KEY_LMS_ID);
    private int lmsTypeIdColumnIndex = insertHelper.getColumnIndex(KEY_LMS_TYPE_ID);
    private int descriptionColumnIndex = insertHelper.getColumnIndex(KEY_DESCRIPTION);
    private int sectionIdColumnIndex = insertHelper.getColumnIndex(KEY_SECTION_ID);
    private int sectionColumnIndex = insertHelper.getColumnIndex(KEY_SECTION);
    private int statusColumnIndex = insertHelper.getColumnIndex(KEY_STATUS);
    private int startDateColumnIndex = insertHelper.getColumnIndex(KEY_START_DATE);
    private int endDateColumnIndex = insertHelper.getColumnIndex(KEY_END_DATE);
    private int expectedEndDateColumnIndex = insertHelper.getColumnIndex(KEY_EXPECTED_END_DATE);
    private int letterGradeCodeColumnIndex = insertHelper.getColumnIndex(KEY_LETTER_GRADE_CODE);

    public CourseInsertHelper() {
    }

    /**
     * Binds every column but syllabus and executes, returning the new row id or -1 on failure.
     * There is no null check on course, so callers go through addCourse, which filters null.
     * getLmsTypeId must be non-null because getValue is called on it. Synchronized because the
     * bound values sit in the shared helper until execute.
     */
    protected synchronized long Insert(final Course course) {
      insertHelper.prepareForInsert();
      insertHelper.bind(courseIdColumnIndex, course.getId());
      // Null text is stored as "", so a course saved without a code reads back with code ""
      // instead of null.
      insertHelper.bind(codeColumnIndex, course.getCode() == null ? "" : course.getCode());
      insertHelper.bind(categoryColumnIndex, course.getCategory() == null ? "" : course
          .getCategory());
      insertHelper.bind(nameColumnIndex, course.getName() == null ? "" : course.getName());
      insertHelper.bind(lmsIdColumnIndex, course.getLmsId());
      insertHelper.bind(lmsTypeIdColumnIndex, course.getLmsTypeId().getValue());
      insertHelper.bind(descriptionColumnIndex, course.getDescription() == null ? ""
          : course.getDescription());
      insertHelper.bind(sectionIdColumnIndex, course.getSectionId());
      insertHelper.bind(sectionColumnIndex, course.getSection() == null ? ""
          : course.getSection());
      insertHelper.bind(statusColumnIndex, course.getStatus() == null ? "" : course.getStatus());
      insertHelper.bind(startDateColumnIndex, course.getStartDate() == null ? "" : course
          .getStartDate());
      insertHelper
          .bind(endDateColumnIndex, course.getEndDate() == null ? "" : course.getEndDate());
      insertHelper.bind(expectedEndDateColumnIndex,
          course.getExpectedEndDate() == null ? "" : course.getExpectedEndDate());
      insertHelper.bind(letterGradeCodeColumnIndex,
          course.getLetterGradeCode() == null ? "" : course.getLetterGradeCode());

      return insertHelper.execute();
    }
  }

  public static final String DATABASE_TABLE = "courses";

  // KEYS: Columns
  public static final String KEY_COURSE_ID = "courseId";
  public static final String KEY_CODE = "code";
  public static final String KEY_CATEGORY = "category";
  public static final String KEY_NAME = "name";
  public static final String KEY_LMS_ID = "lmsId";
  public static final String KEY_LMS_TYPE_ID = "lmsTypeId";
  public static final String KEY_DESCRIPTION = "description";
  public static final String KEY_SECTION_ID = "sectionId";
  public static final String KEY_SECTION = "section";
  public static final String KEY_STATUS = "status";
  public static final String KEY_START_DATE = "startDate";
  public static final String KEY_END_DATE = "endDate";
  public static final String KEY_EXPECTED_END_DATE = "expectedEndDate";
  public static final String KEY_LETTER_GRADE_CODE = "letterGradeCode";
  public static final String KEY_SYLLABUS = "syllabus";
  /**
   * Adds the syllabus column to a courses table that was created without it. A table built from
   * getCreateStatement already has that column, so this applies only to tables that lack it.
   */
  public static final String SYLLABUS_ALTER_STATEMENT = "alter table " + DATABASE_TABLE
      + " add column " + KEY_SYLLABUS + " text;"; 

  /**
   * Set by field injection after the constructor runs; CourseCursorHelper.Get uses it for every
   * row it reads.
   */
  @Inject
  ICourseInstructorsDb courseInstructorStorage;

  /**
   * Shared by all instances; created by the first addCourse call and reused afterwards.
   */
  private static CourseInsertHelper insertHelper;

  @Inject
  public CoursesDbSqliteImpl(ISqliteHelper dbHelper) {
    super(dbHelper);
  }

  @Override
  public void clear() {
    delete(DATABASE_TABLE);
  }

  @Override
  public long addCourse(Course course) {
    if (insertHelper == null) {
      insertHelper = new CourseInsertHelper();
    }

    return course != null ? insertHelper.Insert(course) : -1;
  }

  @Override
  public Course fetchCourse(long courseId) {
    Course course = null;
    // Only the first row is read, so if several rows share a courseId, whichever row the query
    // returns first wins. Null comes back when nothing matches.
    Cursor cursor = query(DATABASE_TABLE, KEY_COURSE_ID + "=? LIMIT 1", getSelectionArgs(courseId));
    CourseCursorHelper cursorHelper = new CourseCursorHelper(cursor);

    if (cursor.moveToNext()) {
      course = cursorHelper.Get(cursor);
    }

    cursor.close();

    return course;
  }
  
  @Override
  public Course fetchCourseBySectionId(long sectionId) {
    Course course = null;
    // Same single-row read as fetchCourse but keyed on section id; when several courses share a
    // section, just one of them is returned.
    Cursor cursor = query(DATABASE_TABLE, KEY_SECTION_ID + "=?  LIMIT 1", getSelectionArgs(sectionId));
    CourseCursorHelper cursorHelper = new CourseCursorHelper(cursor);

    if (cursor.moveToNext()) {
      course = cursorHelper.Get(cursor);
    }

    cursor.close();

    return course;
  }


  @Override
  public Course fetchCourseByLmsId(long lmsId) {

    Course course = null;
    // Single-row read keyed on LMS id; null when no course has that id.
    Cursor cursor = query(DATABASE_TABLE, KEY_LMS_ID + "=?  LIMIT 1", getSelectionArgs(lmsId));
    CourseCursorHelper cursorHelper = new CourseCursorHelper(cursor);

    if (cursor.moveToNext()) {
      course = cursorHelper.Get(cursor);
    }

    cursor.close();

    return course;
  }

  @Override
  public List<Course> fetchByCategory(String category) {
    List<Course> courses = new ArrayList<Course>();
    // Sorted by start date newest first, then by code. Start dates are text, so the order is
    // string comparison, and a "" date stored from a null sorts after every non-empty date in
    // descending order.
    Cursor cursor = query(DATABASE_TABLE, KEY_CATEGORY + "=?", getSelectionArgs(category), KEY_START_DATE + " DESC, " + KEY_CODE);
    CourseCursorHelper cursorHelper = new CourseCursorHelper(cursor);

    while (cursor.moveToNext()) {
      courses.add(cursorHelper.Get(cursor));
    }

    cursor.close();

    return courses;
  }

  @Override
  public long updateSyllabus(long lmsId, String syllabus) {
    ContentValues values = new ContentValues();

    values.put(KEY_SYLLABUS, syllabus);

    return update(DATABASE_TABLE, values, KEY_LMS_ID + "=?", getSelectionArgs(lmsId));
  }
  
  /**
   * Already includes syllabus, so tables created from this statement do not need
   * SYLLABUS_ALTER_STATEMENT.
   */
  public String getCreateStatement() {

    return "create table if not exists " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
        + KEY_COURSE_ID + " integer, "
        + KEY_CODE + " text, "
        + KEY_CATEGORY + " text, "
        + KEY_NAME + " text, "
        + KEY_LMS_ID + " integer, "
        + KEY_LMS_TYPE_ID + " integer, "
        + KEY_DESCRIPTION + " text, "
        + KEY_SECTION_ID + " integer, "
        + KEY_SECTION + " text, "
        + KEY_STATUS + " text, "
        + KEY_START_DATE + " text, "
        + KEY_END_DATE + " text, "
        + KEY_EXPECTED_END_DATE + " text, "
        + KEY_LETTER_GRADE_CODE + " text, "
        + KEY_SYLLABUS + " text);";
  }

  public String getDropStatement() {
    return "drop table if exists " + DATABASE_TABLE + ";";
  }

  public String getTableName() {
    return DATABASE_TABLE;
  }
}
