/*
 * Holds the result of a sign-in as Jackson binds it: the user's identity, role, token, academic
 * profile, approved courses, credits and third-party tokens. Each value comes from a capitalized
 * JSON key, and unknown keys are ignored. The role checks compare the stored role with the two
 * ROLE_ constants. The graduation date is kept as a string and is parsed into a Date through
 * DateExtensions only when asked for.
 */
package com.telritia.services.talon.contracts;

import com.telritia.services.talon.extensions.DateExtensions;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Authenticate implements Serializable
{	
	/**
	 * These are the exact strings the role is compared with. The comparison is case-sensitive, so
	 * "Faculty" matches neither constant.
	 */
	public static final String ROLE_FACULTY = "faculty";
	public static final String ROLE_STUDENT = "student";
	private static final long serialVersionUID = 3121122845117169494L;
	
	private long id;
	private String username;
	private String firstName;
	private String lastName;
	private String role;
	private long lmsId;
	private String token;
	private String emailAddress;
	private String graduationDate;
	private String program;
	private String major;
	/**
	 * The grade point average is kept as the string the JSON carries, not as a number, so its
	 * formatting stays as received.
	 */
	private String gradePointAverage;
	private String biography; 
	private ApprovedCourse[] approvedCourses;
	private Credit credits;
	private ThirdPartyTokens thirdPartyTokens;

	@JsonProperty("Id")
	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	@JsonProperty("Username")
	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getFirstName() {
		return firstName;
	}

	@JsonProperty("FirstName")
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	@JsonProperty("LastName")
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	@JsonProperty("Role")
	public void setRole(String role) {
		this.role = role;
	}

	public String getRole() {
		return role;
	}
	
	@JsonProperty("LmsId")
	public void setLmsId(long lmsId) {
		this.lmsId = lmsId;
	}

	public long getLmsId() {
		return lmsId;
	}

	@JsonProperty("Token")
	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
	
	@JsonProperty("EmailAddress")
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getEmailAddress() {
		return emailAddress;
	}
	
	@JsonProperty("GraduationDate")
	public void setGraduationDate(String graduationDate) {
		this.graduationDate = graduationDate;
	}

	public String getGraduationDate() {
		return graduationDate;
	}
	
	/**
	 * Parses graduationDate again on every call instead of caching the result. What comes back for
	 * a null or malformed string depends on DateExtensions.convertIso8601UTCToDate.
	 */
	public Date getConvertedGraduationDate() {
		return DateExtensions.convertIso8601UTCToDate(graduationDate);
	}
	
	@JsonProperty("GradePointAverage")
	public void setGradePointAverage(String gradePointAverage) {
		this.gradePointAverage = gradePointAverage;
	}

	public String getGradePointAverage() {
		return gradePointAverage;
	}

	@JsonProperty("Program")
	public void setProgram(String program) {
		this.program = program;
	}

	public String getProgram() {
		return program;
	}
	
	@JsonProperty("Major")
	public void setMajor(String major) {
		this.major = major;
	}

	public String getMajor() {
		return major;
	}

	@JsonProperty("Biography")
	public void setBiography(String biography) {
		this.biography = biography;
	}

	public String getBiography() {
		return biography;
	}
	
	/**
	 * Jackson binds the "ApprovedCourses" JSON array into this array. The array is stored and
	 * returned as is, so every caller shares that one instance.
	 */
	@JsonProperty("ApprovedCourses")
	public void setApprovedCourses(ApprovedCourse[] approvedCourses) {
		this.approvedCourses = approvedCourses;
	}

	public ApprovedCourse[] getApprovedCourses() {
		return approvedCourses;
	}
	
	@JsonProperty("Credits")
	public void setCredits(Credit credits) {
		this.credits = credits;
	}

	public Credit getCredits() {
		return credits;
	}
	
	@JsonProperty("ThirdPartyTokens")
	public void setThirdPartyTokens(ThirdPartyTokens thirdPartyTokens) {
		this.thirdPartyTokens = thirdPartyTokens;
	}

	public ThirdPartyTokens getThirdPartyTokens() {
		return thirdPartyTokens;
	}
	
	/**
	 * Calls equals on getRole(), so a null role, such as when the JSON has no "Role" key, throws
	 * NullPointerException. Any role other than the two constants makes both checks return false.
	 */
	public boolean isFaculty() {
		return getRole().equals(ROLE_FACULTY);
	}
	
	public boolean isStudent() {
		return getRole().equals(ROLE_STUDENT);
	}

}
