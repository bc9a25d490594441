/*
 * Shows journal issues with their articles grouped by category. JPOCTask fetches an array of
 * journals in the background. populateDataAndStopLoader then fills the jump-to list with the first
 * journal's months, shows its volume and issue, and builds its category list. Picking month p in
 * the jump-to dialog shows the volume and issue of journals[p] and rebuilds the categories from
 * that journal. The journals array, the completion flag and the two adapters are shared state;
 * adapters are filled only while they are empty, so repeated population calls do not duplicate
 * data.
 */
package edu.solnorex.talontablet;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Articles;
import com.telritia.services.talon.contracts.Category;
import com.telritia.services.talon.contracts.Journal;
import com.telritia.services.talon.serviceclients.IJPOCClient;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

import edu.solnorex.talontablet.adapters.CategoryAdapter;
import edu.solnorex.talontablet.adapters.JumpToJournalAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

/**
 * 
 * 
 * Activity to display journal articles grouped by category.
 * 
 * 
 */
public class JPOCActivity extends ActionBarTrackingActivity {

	@InjectView(R.id.jpocIssue)
	protected TextView jpocIssue;
	@InjectView(R.id.jpocVolume)
	protected TextView jpocVolume;
	@InjectResource(R.string.jpocExceptionMessage)
	protected String jpocExceptionMessage;
	@InjectResource(R.string.genericErrorTitle)
	protected String jpocExceptionTitle;
	@Inject protected IProgressDialogBuilder progressBuilder;
	@InjectView(R.id.category_list)
	protected ListView categoryListView;
	@InjectView(R.id.jpocIssueDate)
	protected TextView jpocIssueDate;
	@InjectView(R.id.jumpToJournalSelector)
	private Button jumpToJournalSelector;
	@Inject
	protected IJPOCClient jpocClient;
	@Inject
	protected CategoryAdapter categoryAdapter;
	@Inject
	protected JumpToJournalAdapter jumptojournalAdapter;
	private ListView jumptojournallist;
	private AdapterView.OnItemClickListener jumptojournallistener;
	/**
	 * Set when the task finishes, whether or not it failed. It gates population and stops a
	 * configuration change from starting another fetch.
	 */
	private boolean jpocTaskCompleted = false;
	@InjectResource(R.string.jpocJumpTo)
	protected String jumpToString;
	private Dialog jumptojournaldialog;
	/**
	 * The jump-to list shows the months of journals[0], but a pick at position p reads
	 * journals[p], so the code assumes months and journals share the same order.
	 */
	private Journal[] journals;

	final class JPOCTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... theParams) {

			Boolean isExceptionFetchingJPOC = false;
			try {
				// Any exception only sets the flag; journals keeps its previous value, which is
				// null on the first run.
				journals = jpocClient.FetchAndPersist();
			} catch (Exception ex) {
				isExceptionFetchingJPOC = true;
			}
			return isExceptionFetchingJPOC;
		}

		@Override
		protected void onPostExecute(Boolean isExceptionFetchingJPOC) {
			// The flag is set before populating so the guard in populateDataAndStopLoader passes.
			// After a failed first fetch journals is null, so nothing is filled and only the alert
			// appears.
			jpocTaskCompleted = true;
			populateDataAndStopLoader();
			if(isExceptionFetchingJPOC){
				JPOCActivity.this.alertBuilder.SetTitle(jpocExceptionTitle);
				JPOCActivity.this.alertBuilder.SetMessage(jpocExceptionMessage);
				JPOCActivity.this.alertBuilder.ShowModal();
			}
			// Remove this async Task
			JPOCActivity.this.asyncTaskHelper.remove(this);
			progressBuilder.loaderhide();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jpoc_page);
		// Shown before the task starts; it is hidden in onPostExecute and again after the delay in
		// populateCategoryList.
		progressBuilder.loadershow();
		this.asyncTaskHelper.add(new JPOCTask().execute());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A new fetch starts only while no task has finished; either way, whatever data is already
		// present is displayed.
		if (jpocTaskCompleted == false) {
			this.asyncTaskHelper.add(new JPOCTask().execute());
		}
		populateDataAndStopLoader();
	}

	private void populateDataAndStopLoader(){
		// Nothing is shown until a task has finished and returned at least one journal.
		if (jpocTaskCompleted == true && journals != null && journals.length > 0) {
			// Filling the jump-to data only while the adapter is empty means the first journal's
			// header is set once, and later calls do not overwrite a month picked by the user.
			if (jumptojournalAdapter != null && jumptojournalAdapter.isEmpty()) {
					initializeJumpToJournal();
					setJumpToJournalData(Arrays.asList(journals[0].getMonths()), journals[0].getMonths());
					jpocVolume.setText("Volume : " + journals[0].getVolume());
					jpocIssue.setText(" | Issue : " + journals[0].getIssue() + " | ");
			}
			// Fetch and display the list of journal category
			if (categoryAdapter != null && categoryAdapter.isEmpty()) {
				// The category list starts on the first journal.
				populateCategoryList(0);
			}

	}

	}

	private void populateCategoryList(int index) {
		// Clearing first lets a newly picked journal replace the previous categories instead of
		// adding to them.
		if (categoryAdapter != null && !categoryAdapter.isEmpty()) {
			categoryAdapter.clear();
			categoryAdapter.notifyDataSetChanged();
		}

		List<Category> categoryList = new ArrayList<Category>();
		Articles[] allArticles = journals[index].getArticles();
		String[] categoryTitles = journals[index].getCategoryTitles();
		List<Articles> ctArticles = new ArrayList<Articles>();
		Category ct;
		// Builds one Category per title, holding the articles whose category matches it
		// case-insensitively. With titles ["News", "Research"], an article in "news" goes under
		// News. An article matching no title is left out, and a repeated title gets the same
		// articles twice.
		for (String cTitle : categoryTitles) {
			// One scratch list is reused for every title; toArray copies it, so each Category
			// keeps its own array.
			ctArticles.clear();
			ct = new Category();
			ct.setCategory(cTitle);
			for (Articles art : allArticles) {
				if (cTitle.equalsIgnoreCase(art.getCategory())) {
					ctArticles.add(art);
				}
			}
			ct.setArticles(ctArticles.toArray(new Articles[ctArticles.size()]));
			categoryList.add(ct);
		}

		// hide the loader after a 200 ms delay
		final Handler handler = new Handler();
		// The loader is hidden 200 ms later on the thread that built the category list,
		// independent of when the adapter finishes drawing.
		handler.postDelayed(new Runnable() {
		  @Override
		  public void run() {
			progressBuilder.loaderhide();
		  }
		}, 200);
		categoryAdapter.addData(categoryList);
		categoryListView.setAdapter(categoryAdapter);
	}

	private void setJumpToJournalData(final List<String> jumptojournaldata, String months[]) {
		jumptojournalAdapter.clear();
		jumptojournalAdapter.addData(jumptojournaldata);
		// With no months, the selector label and issue date keep their previous text.
		if (months.length > 0) {
			jumpToJournalSelector.setText(jumpToString);
			jpocIssueDate.setText(months[0]);
		}
	}

	private void initializeJumpToJournal() {
		if (jumpToJournalSelector != null) {
			jumpToJournalSelector.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					jumptojournaldialog = new Dialog(JPOCActivity.this);
					jumptojournaldialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					jumptojournaldialog.setContentView(R.layout.jumptoweek);
					jumptojournaldialog.setCanceledOnTouchOutside(true);
					jumptojournaldialog.show();
					jumptojournallist = (ListView) jumptojournaldialog.findViewById(R.id.jumptoweeklist);
					jumptojournallist.setTextFilterEnabled(true);
					jumptojournallist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					jumptojournallist.setAdapter(jumptojournalAdapter);
					// Checks the row whose text equals the displayed issue date; if none matches,
					// no row is checked.
					for (int position = 0; position < jumptojournalAdapter.getCount(); position++) {
						if (jumptojournalAdapter.getItem(position).equals(jpocIssueDate.getText().toString())) {
							jumptojournallist.setSelection(position);
							jumptojournallist.setItemChecked(position, true);
							break;
						}
					}
					jumptojournallist.setOnItemClickListener(jumptojournallistener);
				}
			});
		}
		// Assigned here rather than inside the button listener, so it already exists by the time
		// the dialog is opened and the list needs it.
		jumptojournallistener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String journalIssueDate = (String) jumptojournallist.getAdapter().getItem(position);
				jpocIssueDate.setText(journalIssueDate);
				jpocVolume.setText("Volume : " + journals[position].getVolume());
				jpocIssue.setText(" | Issue : " + journals[position].getIssue() + " | ");
				jumptojournaldialog.dismiss();
				// Shows the loader again for the rebuild; populateCategoryList hides it after its
				// delay.
				progressBuilder.loaderdisplay();
				populateCategoryList(position);
			}

		};
		if (jumptojournalAdapter.getCount() > 0) {
			if (jumpToJournalSelector != null) jpocIssueDate.setText(jumptojournalAdapter.getItem(0));
		}
	}
}
