/*
 * Dialog without a title bar that lists contact categories. Each time its view is created, it
 * shows a spinner and starts a ContactsTask. That task calls FetchAndPersist in the background.
 * When the task finishes, it passes the response to the error handler, fills the list with two
 * fixed entries and hides the spinner. The list entries never depend on the fetch result; this
 * class does not read the fetched data itself.
 */
package edu.solnorex.talontablet;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telritia.services.talon.serviceclients.IContactsClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.telritia.ui.talon.helpers.ViewFlipperButtonControls;
import com.google.inject.Inject;

import edu.solnorex.talontablet.adapters.StudentContactAdapter;
import edu.solnorex.talontablet.helpers.TalonTabletErrorHandler;

import java.util.ArrayList;
import java.util.List;

public class ContactsDialogFragment extends TrackingDialogFragment 
{
	@Inject protected IContactsClient contactsClient;
	@Inject protected TalonTabletErrorHandler errorHandler;
	@Inject protected StudentContactAdapter studentContactAdapter;
	@Inject protected IProgressDialogBuilder progressBuilder;
	@Inject protected ViewFlipperButtonControls viewFlipperButtonControls;
	protected ProgressBar studentContactsProgress;
	private ListView studentContactsList;
	static final String CONTACTS_FRAGMENT = "ContactsFragment";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setStyle(STYLE_NO_TITLE, 0);	    
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{			
		cancelOnTouchOutside();
		View view = inflater.inflate(R.layout.contacts_dialog, container, false);
		
		((TextView) view.findViewById(R.id.modal_title)).setText("Contacts");
		
		studentContactsList = (ListView) view.findViewById(R.id.student_contacts_list);
		studentContactsProgress = ((ProgressBar) view.findViewById(R.id.studentContactsProgress));
		// The spinner stays visible until onPostExecute hides it, after the fetch has finished.
		studentContactsProgress.setVisibility(View.VISIBLE);	
		
		// A new task is started every time the view is created, so reopening the dialog fetches
		// again.
		ContactsTask contactsTask = new ContactsTask();
		contactsTask.execute();		
				       
		return view;
	}

	@Override
	public void removePreviousAndShow()
	{	
		this.removePreviousAndShowByName(CONTACTS_FRAGMENT);
	}
	
	final class ContactsTask extends AsyncTask<Void, Void, ServiceResponse<?>> 
	{
		@Override
		protected ServiceResponse<?> doInBackground(Void... params)
		{
			return contactsClient.FetchAndPersist();
		}

		@Override
		protected void onPostExecute(ServiceResponse<?> result)
		{
			// Every result goes to the error handler, whether it is an error or not; no isError
			// check is made first.
			errorHandler.handleResponse(result);
			
			// The two categories are hard-coded, so the list looks the same whatever the fetch
			// returned.
			List<String> studentContacts = new ArrayList<String>();
			studentContacts.add("Instructors");
			studentContacts.add("Advisors");
						
			studentContactAdapter.setData(studentContacts);
			studentContactsList.setAdapter(studentContactAdapter);
			
			studentContactsProgress.setVisibility(View.GONE);				
		}
	}
}
