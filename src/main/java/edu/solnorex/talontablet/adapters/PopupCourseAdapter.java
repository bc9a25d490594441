/*
 * Shows each course's code in a popup row. For a faculty profile, every course except the "Past &
 * Future Courses" entry also shows its start and end dates reformatted to MM/dd/yyyy. setRole must
 * be called before rows are populated, because the role is read on every bind.
 */
package edu.solnorex.talontablet.adapters;

import android.view.View;

import com.telritia.services.talon.contracts.Authenticate;
import com.telritia.services.talon.contracts.Course;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;

import edu.solnorex.talontablet.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class PopupCourseAdapter extends TalonBaseAdapter<Course> {
	private Authenticate profile;

	public PopupCourseAdapter() {
		super(R.layout.popup_course_row);
	}   
	
	public void setRole(Authenticate profile) {
		this.profile = profile;
	}
	
	@Override
    public void populateView(View view, final Course viewData) {
		String course_name = viewData.getCode();
		
		if(profile.getRole().equalsIgnoreCase("faculty") && !course_name.equalsIgnoreCase("Past & Future Courses")){
			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'");  
			SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy");
			
			String startDate = "";
			String endDate = "";
			
			try {
				// If a date fails to parse, the stack trace is printed and any date not yet
				// formatted stays empty; a bad end date still shows the start, with nothing after
				// the dash.
				startDate = outputFormat.format(inputFormat.parse(viewData.getStartDate()));
				endDate = outputFormat.format(inputFormat.parse(viewData.getEndDate()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			course_name = course_name + " | " + startDate + " - " + endDate;
		}
		
		setTextViewsText(R.id.course_code, course_name);
    }
}
