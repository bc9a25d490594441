/*
 * Shows the stripped guidance text of each instructor guidance item in a cell. Tapping the cell
 * passes the whole item as the "instructorGuidance" extra and starts the guidance detail activity.
 */
package edu.solnorex.talontablet.adapters;

import android.view.View;

import com.telritia.services.talon.contracts.InstructorGuidance;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.google.inject.Inject;

import edu.solnorex.talontablet.InstructorGuidanceDetailActivity;
import edu.solnorex.talontablet.R;

public class InstructorGuidanceAdapter extends TalonBaseAdapter<InstructorGuidance> {
	@Inject protected IActivityStarter activityStarter;

	public InstructorGuidanceAdapter() {
		super(R.layout.instructor_guidance_cell);
	}
	
	@Override
	public void populateView(View view, final InstructorGuidance viewData) {
		setTextViewsText(R.id.instructorGuidanceDetails, viewData.getInstructorGuidanceStripped());

		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The extra is put before startActivity so that the detail screen receives the
				// item of the row that was tapped.
				activityStarter.putExtra("instructorGuidance", viewData);
				activityStarter.startActivity(InstructorGuidanceDetailActivity.class);
			}
		});
	}
}
