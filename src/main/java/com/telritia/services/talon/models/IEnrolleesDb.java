/*
 * Declares storage for enrollees: add-or-update returning a long, lookup by user id, and lookup
 * from either a Post or a PostWithChildren, along with two role name constants.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.Enrollee;
import com.telritia.services.talon.contracts.Post;
import com.telritia.services.talon.contracts.PostWithChildren;

public interface IEnrolleesDb {

	public static final String ROLE_INSTRUCTOR = "Instructor";
	public static final String ROLE_STUDENT = "Student";

	long addOrUpdateEnrollee(Enrollee enrollee);

	Enrollee fetchById(long userId);

	Enrollee fetchByPost(Post post);

	Enrollee fetchByPost(PostWithChildren post);

}
