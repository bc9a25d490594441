/*
 * Supplies one CourseHomeFragment page per course hierarchy unit. The page count is the length of
 * the units array, which starts empty. setCourse, setUnits and setNoCurrentUnit should be called
 * before pages are requested, because getItem reads all three when it creates a fragment.
 */
package edu.solnorex.talontablet.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.CourseHierarchyUnit;
import com.google.inject.Inject;

import edu.solnorex.talontablet.CourseHomeFragment;

import roboguice.inject.ContextScopedProvider;

public class CourseHomePagerAdapter extends FragmentPagerAdapter {
	@Inject
	protected ContextScopedProvider<CourseHomeFragment> fragmentProvider;
	@Inject
	protected Activity activity;
	protected CourseHierarchyUnit units[] = {};

	protected boolean noCurrentUnit = false;

	@Inject
	public CourseHomePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return (this.units.length);
	}

	private Course course;

	public void setCourse(Course courseSelected){
		this.course = courseSelected;
	}

	public void setNoCurrentUnit(boolean noCurrentUnit) {
		this.noCurrentUnit = noCurrentUnit;
	}

	public CourseHomeFragment getItem(int position) {
		// Every call builds a new fragment from the provider, scoped to the injected activity.
		CourseHomeFragment fragment = fragmentProvider.get(activity);
		fragment.setCourse(course);
		// A null unit entry gives a fragment that only has the course; neither the unit nor the
		// noCurrentUnit flag is passed on.
		if (this.units[position] != null ){
			fragment.setNoCurrentUnit(this.noCurrentUnit);
			fragment.setUnit(this.units[position]);
		}
		return fragment;
	}

	public void setUnits(CourseHierarchyUnit units[]) {
		this.units = units;
	}
}
