/*
 * Shows the announcements for the single course passed in as the "course" extra. Each time the
 * screen resumes, an AnnouncementsTask shows a loader, fetches and persists that course's
 * announcements in the background, and then on the UI thread reports any error, rebuilds the list
 * from the local announcements database and hides the loader. Because the list is always read back
 * from the database, announcements already stored still appear when the fetch fails. initializeUI
 * sets the title, the instructor line and the add button; it runs at creation and again on each
 * configuration change.
 */
package edu.solnorex.talontablet;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Announcement;
import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.services.talon.models.IAnnouncementsDb;
import com.telritia.services.talon.serviceclients.IAnnouncementsClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;
import com.google.inject.Provider;

import edu.solnorex.talontablet.adapters.AnnouncementAdapter;
import edu.solnorex.talontablet.helpers.TalonTabletErrorHandler;

import java.util.List;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class AnnouncementsActivity extends TrackingActivity
{
	@InjectView(R.id.fullscreen_modal_header) protected LinearLayout header;
	@InjectView(R.id.fullscreen_modal_title) protected TextView title;
	@InjectView(R.id.instructorName) protected TextView instructorName;
	@InjectView(R.id.noAnnouncementText) protected TextView noAnnouncementLabel;
	@InjectView(R.id.announcement_list ) protected ListView announcement_list;
	@InjectView(R.id.addAnnouncementButton) protected Button addAnnouncementButton;
	@InjectView(R.id.flyout_wrapper) protected LinearLayout flyout_wrapper;
	@Inject protected Provider<Activity> activityProvider;
	@Inject protected AnnouncementAdapter announcementAdapter;
	@Inject protected IAnnouncementsClient announcementsClient;
	@Inject protected IAnnouncementsDb announcementsDb;
	@Inject protected IProgressDialogBuilder progressDialogBuilder;
	@Inject protected ISessionHandler sessionHandler;
	@InjectExtra("course") protected Course course;
	@Inject TalonTabletErrorHandler errorHandler;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcements);
		trackCreate("Announcements");
		initializeUI();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Starting the fetch here rather than in onCreate refreshes the list whenever the user
		// comes back, for example after returning from AnnouncementCreateActivity.
		new AnnouncementsTask().execute();
	}

    private void initializeUI()
    {
        this.title.setText(this.course.getName());
        
        header.setOnClickListener(new View.OnClickListener()
        {
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
        
		// A course with no first instructor shows the notApplicable string in place of a name.
		if (this.course.getFirstCourseInstructor() != null)
		{
			this.instructorName.setText(this.course.getFirstCourseInstructor().getFullName());				
		}
		else
		{
			this.instructorName.setText(getString(R.string.notApplicable));
		}
		// Only the exact role string "faculty" gets the add handler; any other role hides the
		// button entirely.
		if (this.sessionHandler.getProfile().getRole().equals("faculty"))
		{
			this.addAnnouncementButton.setOnClickListener(new View.OnClickListener()
			{
	
				@Override
				public void onClick(View v)
				{
					// The current course is handed on so the create screen knows which course the
					// new announcement belongs to.
					activityStarter.putExtra("course", course);
					activityStarter.startActivity(AnnouncementCreateActivity.class);
				}
			});
		} 
		else 
		{
			this.addAnnouncementButton.setVisibility(View.GONE);
		}
    }
    
    private void populateAnnouncements()
    {
    	// The same LMS id is passed to FetchAndPersist in the task, so this read sees what the
    	// task has just stored.
    	long courseId = course.getLmsId();
    	
    	List<Announcement> announcementList = announcementsDb.fetchPerCourse(courseId);    	
    	announcementAdapter.setData(announcementList);
    	// The adapter is given the flyout container before it is attached to the list view.
    	announcementAdapter.flyout_wrapper = flyout_wrapper;
    	this.announcement_list.setAdapter(this.announcementAdapter);
        
    	// Both branches set both views, so a later refresh can switch from the empty label back to
    	// the list and the other way round.
    	if (this.announcementAdapter.isEmpty()) 
    	{
    		this.announcement_list.setVisibility(View.GONE);
    		this.noAnnouncementLabel.setVisibility(View.VISIBLE);       		
    	}
    	else
    	{
    		this.announcement_list.setVisibility(View.VISIBLE);
    		this.noAnnouncementLabel.setVisibility(View.GONE);        		
    	}
    }       
    
    @Override 
    public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
        this.initializeUI();
    }
    
	final class AnnouncementsTask extends AsyncTask<Void, Void, ServiceResponse<?>>
	{
		@Override
		protected void onPreExecute()
		{
			progressDialogBuilder.loadershow();	
		}
				
		@Override
		protected ServiceResponse<?> doInBackground(Void... params)
		{
			return announcementsClient.FetchAndPersist(course.getLmsId());
		}

		@Override
		protected void onPostExecute(ServiceResponse<?> result)
		{
			// An error is only reported; the list is still populated from the database and the
			// loader is still hidden.
			if (result.isError())
			{	
				errorHandler.handleResponse(result);
			}

			populateAnnouncements();		
			progressDialogBuilder.loaderhide();
			
			asyncTaskHelper.remove(this);
		}
	}	
}
