/*
 * Declares storage for a course's current unit: add one, fetch it by course id, or delete it by
 * course id.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.CurrentUnit;

public interface ICurrentUnitDb{
	long addCurrentUnit(CurrentUnit currentUnit);
	
	CurrentUnit fetchByCourse(long courseId);
	
	void deleteByCourse(long courseId);
}
