/*
 * Fetches a course's unit hierarchy with the caching GET and, when the response is modified,
 * clears both the stored units and the stored current unit for that course. New data is saved only
 * when the response has data and a non-null units array; the current unit is then stamped with the
 * course id and stored first, followed by each unit.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.CourseHierarchyUnit;
import com.telritia.services.talon.contracts.CurrentUnit;
import com.telritia.services.talon.contracts.Hierarchy;
import com.telritia.services.talon.models.ICourseHierarchyUnitsDb;
import com.telritia.services.talon.models.ICurrentUnitDb;
import com.google.inject.Inject;

public class HierarchyClient implements IHierarchyClient
{
	@Inject
	protected IServicesClient servicesClient;
	@Inject
	protected ICourseHierarchyUnitsDb unitsStorage;
	@Inject
	protected ICurrentUnitDb currentUnitsStorage;
	
	@Override
	public ServiceResponse<Hierarchy> FetchAndPersist(long course)
	{
		String endpoint = "CourseService.svc/" + course + "/Hierarchy";
		ServiceResponse<Hierarchy> response = this.servicesClient.requestCachingGet(endpoint, Hierarchy.class);
		if (response.isModified())
		{
			// Both stores are cleared even when the new response has no units, which leaves the
			// course with no stored hierarchy.
			this.unitsStorage.deleteByCourse(course);
			this.currentUnitsStorage.deleteByCourse(course);
			if (response.hasData() && response.getResponse().getUnits() != null)
			{
				CurrentUnit currentUnit = response.getResponse().getCurrentUnit();
				currentUnit.setCourseId(course);
				this.currentUnitsStorage.addCurrentUnit(currentUnit);
				
				CourseHierarchyUnit[] units = response.getResponse().getUnits();
				for (CourseHierarchyUnit unit : units)
				{
					unit.setCourseId(course);
					this.unitsStorage.addUnit(unit);
				}
			}
		}
		return response;
	}
}
