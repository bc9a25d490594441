/*
 * Holds one course that Jackson binds from capitalized JSON keys, ignoring unknown ones. The dates
 * stay as strings and become Date values only through the getConverted methods, which call
 * DateExtensions. The integer "LmsTypeId" is mapped to LmsTypesEnum when it is bound. The real end
 * date falls back from the end date to the expected end date. The instructor array is scanned for
 * the first entry whose type is the instructor type.
 */
package com.telritia.services.talon.contracts;

import com.telritia.services.talon.extensions.DateExtensions;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Course implements Serializable
{
	/**
	 * Each constant carries the integer the JSON uses for it, and getValue returns that integer.
	 */
	public static enum LmsTypesEnum
	{
		ECollege(0x00),
		Canvas(0x01);
		
		private final int value;

		private LmsTypesEnum(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
		
		/**
		 * Every value other than 1 maps to ECollege, so an unknown id such as 7 is treated as
		 * ECollege rather than rejected.
		 */
		public static LmsTypesEnum fromInteger(int lmsTypeId) {
	        switch(lmsTypeId) {
		        case 0x01:
		            return Canvas;
		        case 0x00:
		        default:
		            return ECollege;
	        }
	    }
	}
	
	private static final long serialVersionUID = -3501130652844676250L;
	
	private long id;
	private String code;
	private String category;
	private String name;
	private long lmsId;
	private LmsTypesEnum lmsTypeId;
	private String description;
	private long sectionId;
	private String section;
	private String status;
	private String startDate;
	private String endDate;
	private String expectedEndDate;
	private String letterGradeCode;
	private CourseInstructor[] courseInstructors;
	private String syllabus;

	@JsonProperty("Id")
	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	@JsonProperty("Code")
	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
	
	@JsonProperty("Category")
	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	@JsonProperty("Name")
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@JsonProperty("LmsId")
	public void setLmsId(long lmsId) {
		this.lmsId = lmsId;
	}

	public long getLmsId() {
		return lmsId;
	}
	
	@JsonProperty("LmsTypeId")
	public void setLmsTypeId(int lmsTypeId) {
		// The id is converted when it is bound, so the field is never null once this setter has
		// run. If the key is absent, the setter never runs and the field stays null.
		this.lmsTypeId = LmsTypesEnum.fromInteger(lmsTypeId);
	}

	public LmsTypesEnum getLmsTypeId() {
		return lmsTypeId;
	}

	@JsonProperty("Description")
	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	@JsonProperty("SectionId")
	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public long getSectionId() {
		return sectionId;
	}

	@JsonProperty("Section")
	public void setSection(String section) {
		this.section = section;
	}

	public String getSection() {
		return section;
	}

	@JsonProperty("Status")
	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	@JsonProperty("StartDate")
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStartDate() {
		return startDate;
	}
	
	public Date getConvertedStartDate() {
		return DateExtensions.convertIso8601UTCToDate(startDate);
	}

	@JsonProperty("EndDate")
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getEndDate() {
		return endDate;
	}
	
	public Date getConvertedEndDate() {
		return DateExtensions.convertIso8601UTCToDate(endDate);
	}
	
	/**
	 * A null or empty endDate falls back to expectedEndDate, which may itself be null. For
	 * example, an endDate of "" with an expectedEndDate set returns the expected date, while any
	 * non-empty endDate is returned as is.
	 */
	public String getRealEndDate() {
		if (endDate == null || endDate.equals("")) {
			if (expectedEndDate == null) {
				return null;
			} else {
				return expectedEndDate;
			}
		} else {
			return endDate;
		}
	}
	
	/**
	 * Parses whichever string getRealEndDate picked, so the null-or-empty fallback is applied
	 * before the conversion.
	 */
	public Date getConvertedRealEndDate() {
		return DateExtensions.convertIso8601UTCToDate(getRealEndDate());
	}

	@JsonProperty("ExpectedEndDate")
	public void setExpectedEndDate(String expectedEndDate) {
		this.expectedEndDate = expectedEndDate;
	}

	public String getExpectedEndDate() {
		return expectedEndDate;
	}

	@JsonProperty("LetterGradeCode")
	public void setLetterGradeCode(String letterGradeCode) {
		this.letterGradeCode = letterGradeCode;
	}

	public String getLetterGradeCode() {
		return letterGradeCode;
	}
	
	/**
	 * The instructor entries keep the order the JSON lists them in, and that order decides which
	 * entry getFirstCourseInstructor returns.
	 */
	@JsonProperty("CourseInstructors")
	public void setCourseInstructors(CourseInstructor[] courseInstructors) {
		this.courseInstructors = courseInstructors;
	}

	public CourseInstructor[] getCourseInstructors() {
		return courseInstructors;
	}
	
	/**
	 * Gets the first course instructor.
	 * 
	 * @return The first CourseInstructor of type "Instructor" for this course, or null if there is none
	 */
	public CourseInstructor getFirstCourseInstructor()
	{
		// A null or empty array, or one with no "Instructor" entry, returns null. Entries with a
		// null type are skipped.
		CourseInstructor courseInstructor = null;
		
		CourseInstructor[] courseInstructors = getCourseInstructors();
		
		if (courseInstructors != null && courseInstructors.length > 0)
		{
			// take the first entry whose type is "Instructor"
			for (CourseInstructor instructor : courseInstructors)
			{
				// The match on the TYPE_INSTRUCTOR string is exact. Because of the break, later
				// entries of that type are never examined.
				if (CourseInstructor.TYPE_INSTRUCTOR.equals(instructor.getType()))
				{
					courseInstructor = instructor;
					break;
				}
			}
		}

		return courseInstructor;
	}
	
	public void setSyllabus(String syllabusId) {
		this.syllabus = syllabusId;
	}
	
	public String getSyllabus(){
		return this.syllabus;
	}
}
