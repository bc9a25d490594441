/*
 * Builds the tablet landing screen: a profile header, a horizontal list of current courses, a list
 * of unread news and alerts, and a row of resource tiles that launch links or other apps. Each
 * onResume starts background tasks that fetch alerts, news and courses through service clients and
 * store them. Each task sets its completion flag on the background thread, then reruns
 * PopulateDataTask, which reads the stored data and reveals a section only once the flags it
 * depends on are set. CourseTask also starts one GradebookTask per qualifying course. Every task
 * is added to asyncTaskHelper when started and removes itself when finished.
 */
package edu.solnorex.talontablet;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telritia.services.talon.contracts.Alert;
import com.telritia.services.talon.contracts.Authenticate;
import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.Credit;
import com.telritia.services.talon.exceptions.NewsReadingException;
import com.telritia.services.talon.extensions.DateExtensions;
import com.telritia.services.talon.helpers.IConfig;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.services.talon.models.IAlertsDb;
import com.telritia.services.talon.models.ICoursesDb;
import com.telritia.services.talon.models.IGradebookDb;
import com.telritia.services.talon.serviceclients.IAlertsClient;
import com.telritia.services.talon.serviceclients.ICoursesClient;
import com.telritia.services.talon.serviceclients.IGradebookClient;
import com.telritia.services.talon.serviceclients.INewsClient;
import com.telritia.services.talon.serviceclients.ISyllabusClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.helpers.CanvasStarter;
import com.telritia.ui.talon.helpers.IAlertBuilder;
import com.telritia.ui.talon.helpers.IIntentProxy;
import com.telritia.ui.talon.helpers.IProfilePictureStorage;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.inject.Inject;

import edu.solnorex.talontablet.adapters.CurrentCourseAdapter;
import edu.solnorex.talontablet.adapters.NewsAndAlertsAdapter;
import edu.solnorex.talontablet.adapters.Resource;
import edu.solnorex.talontablet.adapters.ResourcesAdapter;
import edu.solnorex.talontablet.helpers.TalonTabletErrorHandler;
import edu.solnorex.talontablet.panel.widget.HorizontalListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.StringUtils;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class LandingPageActivity extends ActionBarTrackingActivity {
	private static final boolean mIsDebuggable = true;

	/**
	 * Static, so every instance of this activity shares it; setHeaderViewInfo reassigns it from
	 * the current layout each time populateResources runs.
	 */
	public static ImageView profileImage;
	/**
	 * Session profile, loaded in onCreate before doAlertsTask reads its role and reloaded in
	 * populateResources.
	 */
	private Authenticate profile;

	/**
	 * These three flags are set on background threads by the fetch tasks and read by
	 * PopulateDataTask and onConfigurationChanged. Nothing here sets them back to false, so a
	 * section stays revealed once its fetch has finished.
	 */
	private boolean alertsTaskCompleted = false;
	private boolean newsTaskCompleted = false;
	private boolean courseTaskCompleted = false;
	/**
	 * Replaced by both CourseTask and PopulateDataTask from their background threads, and passed
	 * whole to CourseHomeActivity when a course is opened.
	 */
	private List<Course> currentCourses = new ArrayList<Course>();
	/**
	 * Assigned only in showUAGCDialogIfFirstTimeUser; onPause dismisses it if it is showing.
	 */
	private AlertDialog bannerDialog = null;
	/**
	 * Preference key; showUAGCDialogIfFirstTimeUser treats an absent key the same as false.
	 */
	public static final String PREF_UAGC_BANNER_SHOWN = "pref_uagc_banner_shown";
	public static final String TAG = LandingPageActivity.class.getName();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_page);
        // The list views are injected from the landing_page layout, so adapters can only be
        // attached after setContentView has inflated it.
        currentCoursesList.setAdapter(currentCourseAdapter);
        newsAndAlertsList.setAdapter(newsAndAlertsAdapter);
        resourcesList.setAdapter(resourcesAdapter);

        // Must come before doAlertsTask, which reads the profile's role.
        profile = sessionHandler.getProfile();
        doAlertsTask();
        newsAndAlertsList.setDrawableNormal(R.drawable.news_box);
        newsAndAlertsList.setDrawableHighlight(R.drawable.news_box);
        resourcesList.setDrawableNormal(R.drawable.announcement);
        resourcesList.setDrawableHighlight(R.drawable.announcement);
        newsAndAlertsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				trackCreate("News & Alerts Modal");
                // News items and alerts share the Alert type and are told apart only by
                // getCategory().
                Alert selectedNewsItem = (Alert)parent.getItemAtPosition(position);
                //Need to handle formatting text appropriate for news and alerts
                String content = selectedNewsItem.getMessage();
                // Only alerts get their newlines turned into HTML breaks, so "a\nb" becomes "a<br
                // />\nb"; news content is passed unchanged.
                if(selectedNewsItem.getCategory().equals("alert"))
                {
                	content = content.replace("\n", "<br />\n");
                }
                newsAndAlertModal.setCategory(selectedNewsItem.getCategory());
                // The category becomes the title, so "alert" shows as "Alert".
                newsAndAlertModal.setTitle(StringUtils.capitalize(selectedNewsItem.getCategory()));
                // The subject is placed in a bold, larger paragraph ahead of the body, so the
                // modal content is always HTML.
                newsAndAlertModal.setContent("<p style=\"font-size:larger\"><b>" + selectedNewsItem.getSubject() + "</b></p>" + content);
        		newsAndAlertModal.removePreviousAndShow();
			}
        });
        currentCoursesList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //This handles launching the course home activity
				// Empty positions are ignored, so a click on them does nothing.
				if(parent.getItemAtPosition(position) != null)
				{
					Course selectedCourse = (Course)parent.getItemAtPosition(position);
					// Canvas courses open in Canvas instead of the course home
					if (selectedCourse.getLmsTypeId() == Course.LmsTypesEnum.Canvas) {
						canvasStarter.openCanvas(selectedCourse, view.getContext());
					}
					else {
						// Other LMS types open CourseHomeActivity with the chosen course and the
						// whole current-course list as extras.
						activityStarter.putExtra("course", selectedCourse);
						activityStarter.putExtra("courselist", (Serializable)currentCourses);
						activityStarter.startActivity(CourseHomeActivity.class);
					}
				}
			}

        });
    }

		@Override
		public void onResume()
		{
			// Runs on every return to this screen, so each visit fetches news, courses and alerts
			// again and rebuilds the resource tiles.
			super.onResume();
			setUpAppUpdateManager();
		    // Runs before the fetches so the stored courses show at once. On a first launch the
		    // flags are still false, so only the course adapter is filled and every spinner stays
		    // up.
		    populateDataAndStopLoader();
		    asyncTaskHelper.add(new NewsTask().execute());
		    asyncTaskHelper.add(new CourseTask().execute());
		    doAlertsTask();
		    populateResources();
			// The action bar can be null when the theme has none; when it exists its title is
			// cleared.
			if(getActionBar() != null)
				getActionBar().setTitle("");
		}

		@Override
		public void onPause() {
			super.onPause();
			// Remove UAGC Dialog so the activity does not show any Dialog leaks.
			if(bannerDialog != null && bannerDialog.isShowing()) {
					bannerDialog.dismiss();
			}
		}

		@Override
		protected void stopAllTasks()
		{
			super.stopAllTasks();
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			// Acts only while a fetch is still pending. It restarts just the tasks whose flag is
			// false and then refreshes the view; with all three flags true nothing is done.
			if(!alertsTaskCompleted || !newsTaskCompleted || !courseTaskCompleted)
			{
				if(!alertsTaskCompleted){
					doAlertsTask();
				}
				if(!newsTaskCompleted){
					asyncTaskHelper.add(new NewsTask().execute());
				}
				if(!courseTaskCompleted){
					asyncTaskHelper.add(new CourseTask().execute());
				}
				populateDataAndStopLoader();
			}
		}

		@Override
		public void onBackPressed()
		{
			// Back moves the whole task to the background instead of finishing this activity, so
			// the landing page is kept.
			this.moveTaskToBack(true);
		}

		private void doAlertsTask()
		{
			// Only students fetch alerts. For any other role the flag is set at once so
			// PopulateDataTask never waits on alerts; a faculty profile, for example, sees news as
			// soon as NewsTask finishes.
			if(profile.getRole().equals("student")){
				asyncTaskHelper.add(new AlertsTask().execute());
				}
			else
			{
				alertsTaskCompleted = true;
			}
		}
		private void populateDataAndStopLoader()
		{
			// The populate work runs off the UI thread and applies its results in onPostExecute;
			// it is registered like the fetch tasks and removes itself when done.
			asyncTaskHelper.add(new PopulateDataTask().execute());
		}

		private void populateResources() {
			// The header uses the profile as it was before this call; profile is reloaded further
			// down.
			setHeaderViewInfo();
			// Tiles are added in display order: writing center and constellation on campuses other
			// than "rockies", JPOC only on "rockies", library when a URL is set, then Facebook,
			// Twitter and YouTube in every case.
			final List<Resource> resources = new ArrayList<Resource>();

			//Add writing center
			if(!config.getCampusName().equalsIgnoreCase("rockies"))
			{
				Resource writingCenter = new Resource();
				writingCenter.setImageId(R.drawable.box_writingcenter);
				Intent writeIntent = intentProxy.getIntent(Intent.ACTION_VIEW);
				writeIntent.setData(Uri.parse(config.getWritingCenterUrl()));
				writingCenter.setIntent(writeIntent);
				resources.add(writingCenter);
			}

			if(!config.getCampusName().equalsIgnoreCase("rockies"))
			{
				Resource constellation = new Resource();
				constellation.setImageId(R.drawable.box_constellation);
				// Use the configured constellation package name
				String packageName = config.getConstellationPackageName();
				Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
				if (launchIntent != null)
				{
					// The installed app starts in its own task and receives the stored
					// authorization credentials and the username as extras.
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					launchIntent.putExtra("AuthorizationCredentials", sessionHandler.getStoredCredentials().getAuthorizationCredentials());
					launchIntent.putExtra("UserId", sessionHandler.getProfile().getUsername());
				}
				else
				{
					launchIntent = intentProxy.getIntent(Intent.ACTION_VIEW);
					launchIntent.setData(Uri.parse("market://details?id=" + packageName));
				}

				constellation.setIntent(launchIntent);
				resources.add(constellation);
			}
			if(config.getCampusName().equalsIgnoreCase("rockies"))
			{
				Resource jpoc = new Resource();
				jpoc.setImageId(R.drawable.box_jpoc);
				jpoc.setHighlightImageId(R.drawable.box_jpoc);
				// JPOC opens an activity inside this app, not an external link.
				jpoc.setIntent(intentProxy.getIntent(JPOCActivity.class));
				resources.add(jpoc);
			}
			profile = sessionHandler.getProfile();
			String libraryUrl = profile.getThirdPartyTokens().getLibraryUrl();
			// The library tile is added only when the URL is non-null and longer than seven
			// characters; any shorter value adds no tile.
			if(libraryUrl != null && libraryUrl.length() > 7)
			{
				Resource library = new Resource();
				library.setImageId(R.drawable.box_library);
				library.setHighlightImageId(R.drawable.box_library_highlight);
				library.setIntent(intentProxy.getIntent(Intent.ACTION_VIEW, Uri.parse(libraryUrl)));
				resources.add(library);
			}

			//Add Facebook
			Resource facebook = new Resource();
			facebook.setImageId(R.drawable.box_facebook);
			facebook.setHighlightImageId(R.drawable.box_facebook_highlight);
			facebook.setIntent(intentProxy.getIntent(Intent.ACTION_VIEW, Uri.parse(config.getFacebookUrl())));
			resources.add(facebook);

			//Add Twitter
			Resource twitter = new Resource();
			twitter.setImageId(R.drawable.box_twitter);
			twitter.setHighlightImageId(R.drawable.box_twitter_highlight);
			twitter.setIntent(intentProxy.getIntent(Intent.ACTION_VIEW, Uri.parse(config.getTwitterUrl())));
			resources.add(twitter);

			//Add YouTube
			Resource youtube = new Resource();
			youtube.setImageId(R.drawable.box_youtube);
			youtube.setHighlightImageId(R.drawable.box_youtube_highlight);
			youtube.setIntent(intentProxy.getIntent(Intent.ACTION_VIEW, Uri.parse(config.getYoutubeUrl())));
			resources.add(youtube);

			// The listener is set again on every call, because populateResources runs on each
			// onResume.
			resourcesAdapter.setData(resources);
			resourcesList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Resource selectedResource = (Resource)parent.getItemAtPosition(position);
					// Tracking is keyed on the tile's image id, so each tile kind needs its own
					// drawable; an id not listed here skips tracking but still launches.
					switch(selectedResource.getImageId()){
						case R.drawable.box_writingcenter:
							trackClick("Interaction", "Button", "Resource - Writing Center", 0);
							break;
						case R.drawable.box_jpoc:
							trackClick("Interaction", "Button", "Resource - JPOC", 0);
							break;
						case R.drawable.box_constellation:
							trackClick("Interaction", "Button", "Resource - Constellation", 0);
							break;
						case R.drawable.box_library:
							trackClick("Interaction", "Button", "Resource - Library", 0);
							break;
						case R.drawable.box_facebook:
							trackClick("Interaction", "Button", "Resource - Facebook", 0);
							break;
						case R.drawable.box_twitter:
							trackClick("Interaction", "Button", "Resource - Twitter", 0);
							break;
						case R.drawable.box_youtube:
							trackClick("Interaction", "Button", "Resource - YouTube", 0);
							break;
					}
					// Any launch failure, such as no app able to handle the intent, ends as a
					// short toast instead of a crash.
					try {
						activityStarter.startActivity(selectedResource.getIntent());
					}catch(Exception e){
						Toast.makeText(LandingPageActivity.this, "Error launching!", Toast.LENGTH_SHORT).show();
					}
				}
			});
			resourcesProgress.setVisibility(View.GONE);
		}

    private void setHeaderViewInfo()
    {
    	profileName.setText(profile.getFirstName() + " " +profile.getLastName());
    	// Reassigns the shared static field from this activity's layout.
    	profileImage = ((ImageView)findViewById(R.id.profileImage));
    	// Any role other than "faculty" gets the student header.
    	if (profile.getRole().equals("faculty"))
    		setFacultyViewInfo();
    	else
    		setStudentViewInfo();
    }

    private void setFacultyViewInfo() {
    	// The picture area is INVISIBLE rather than GONE, so it keeps its space while the
    	// student-only rows collapse.
    	findViewById(R.id.profileImageLayout).setVisibility(View.INVISIBLE);
    	profileProgram.setVisibility(View.GONE);
    	findViewById(R.id.profileMajorLayout).setVisibility(View.GONE);
    	findViewById(R.id.profileProgressLayout).setVisibility(View.GONE);
    	findViewById(R.id.profileGradDateLayout).setVisibility(View.GONE);
    	// Set up additional labels
    	profileFacultyEmail.setText(profile.getEmailAddress());
    	profileFacultyID.setText(profile.getUsername());
	}

    private void setStudentViewInfo() {
    	// The student header hides the faculty email and ID rows and fills in program, major and
    	// graduation date.
    	profileFacultyEmail.setVisibility(View.GONE);
    	findViewById(R.id.profileFacultyIDLayout).setVisibility(View.GONE);
    	profileProgram.setText(profile.getProgram());
    	profileMajor.setText(profile.getMajor());
    	profileGradDate.setText(DateExtensions.convertDateToShortUSFormat(profile.getConvertedGraduationDate(), tbdLabel));

    	// Both values stay zero when the profile has no credit record.
    	float credits = 0.0f;
    	float creditsRequired = 0.0f;

    	Credit creds = profile.getCredits();

    	if (creds != null)
    	{
    		creditsRequired = creds.getRequired();
    		credits = creds.getCompleted();
    	}

    	float completeness = 0.0f;
    	// Avoids dividing by zero: with no requirement the bar shows nothing complete. For
    	// example, 45 of 120 credits gives 0.375.
    	if (creditsRequired > 0f)
    		completeness = credits/creditsRequired;
    	// The counts are floored for display, so 44.5 of 120 reads "44 out of 120 credits".
    	String convertedCredits = String.valueOf((int)Math.floor(credits));
    	String convertedCreditsRequired = String.valueOf((int)Math.floor(creditsRequired));
    	degreeProgressText.setText(String.format("%s out of %s credits", convertedCredits, convertedCreditsRequired));

        // The bar is two zero-width layouts with weights. At 0.375 the completed part takes 37.5%
        // of the width and the remaining part 62.5%.
        LinearLayout layout = (LinearLayout)findViewById(R.id.degreeProgressCompleted);
        if (layout != null)
        	layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, completeness));
        layout = (LinearLayout)findViewById(R.id.degreeProgressRemaining);
        if (layout != null)
        	layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1-completeness));

        if (profileImage != null) {
	        // A stored picture for the username replaces the layout's image; without one the
	        // layout's image stays.
	        if (profilePictureStorage.getBitmap(profile.getUsername()) != null) {
	        	profileImage.setImageBitmap(profilePictureStorage.getBitmap(profile.getUsername()));
	        }
	        profileImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The dialog gets the current profile on every click, so it reflects the
					// latest reload.
					profileDialogFragment.setUserRole(profile);
					profileDialogFragment.removePreviousAndShow();
				}
			});
        }
    }

	private void showUAGCDialogIfFirstTimeUser() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The banner shows only when the preference is absent or false.
		if(prefs != null && !prefs.getBoolean(PREF_UAGC_BANNER_SHOWN, false)) {
			bannerDialog = Utils.showUAGCBannerDialog(this);
			Log.v(TAG, "UAGC banner showing in bookshelf");
		}
	}

	private AppUpdateManager mAppUpdateManager;
	/**
	 * Passed to startUpdateFlowForResult and matched again in onActivityResult.
	 */
	public static final int REQUEST_CODE_APP_UPDATE = 1001;
	private void setUpAppUpdateManager() {
		// A new manager is created on every onResume, so the update check repeats each time the
		// screen returns.
		mAppUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
		checkAppUpdate();
	}

	private void checkAppUpdate() {
		if (mAppUpdateManager != null) {
			// Both listeners run asynchronously after onResume has returned.
			mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(
							new OnSuccessListener<AppUpdateInfo>() {
								@Override
								public void onSuccess(AppUpdateInfo appUpdateInfo) {
									Log.v(TAG, "App Update info: " + appUpdateInfo.toString());
									// Checks that an immediate update is available and allowed.
									if (appUpdateInfo.updateAvailability()
											== UpdateAvailability.UPDATE_AVAILABLE
											&& appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
											// Request the update.
											try {
												// The outcome comes back through onActivityResult
												// with REQUEST_CODE_APP_UPDATE; a
												// SendIntentException is only printed.
												mAppUpdateManager.startUpdateFlowForResult(
														appUpdateInfo,
														AppUpdateType.IMMEDIATE,
														// The current activity making the update request.
														LandingPageActivity.this,
														// Request code to later monitor this update request.
														REQUEST_CODE_APP_UPDATE);
											} catch (IntentSender.SendIntentException e) {
												e.printStackTrace();
											}
									}
								}
							})
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(final Exception e) {
							// A failed check is only logged, and the screen carries on without
							// updating.
							Log.v(TAG, "Failed to check app update info.");
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the update request code gets toasts, and other result codes show none; super is
		// always called so other requests still reach it.
		if (requestCode == REQUEST_CODE_APP_UPDATE) {
			if (resultCode == RESULT_OK) {
				Toast.makeText(this, "App successfully updated.", Toast.LENGTH_SHORT).show();
			} else if (resultCode == RESULT_CANCELED){
				Toast.makeText(this, "Update cancelled. Please update app to the latest version in the App Store.", Toast.LENGTH_SHORT).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Inject protected IConfig config;
	@Inject protected CanvasStarter canvasStarter;
	@Inject protected ISessionHandler sessionHandler;
  @Inject protected WebViewModalFragment newsAndAlertModal;
	@Inject protected CurrentCourseAdapter currentCourseAdapter;
	@Inject protected NewsAndAlertsAdapter newsAndAlertsAdapter;
	@Inject protected IIntentProxy intentProxy;
	@Inject protected ResourcesAdapter resourcesAdapter;
	/**
	 * View fields are filled from the landing_page layout, so they are usable only after
	 * setContentView.
	 */
	@InjectView(R.id.currentCoursesProgress) protected ProgressBar currentCoursesProgress;
	@InjectView(R.id.currentCoursesList) protected HorizontalListView currentCoursesList;

	@InjectView(R.id.newsAndAlertsProgress) protected ProgressBar newsAndAlertsProgress;
	@InjectView(R.id.newsAndAlertsList) protected HorizontalListView newsAndAlertsList;
	@InjectView(R.id.noCoursesLabel) protected TextView noCoursesLabel;

	@InjectView(R.id.resourcesProgress) protected ProgressBar resourcesProgress;
	@InjectView(R.id.resourcesList) protected HorizontalListView resourcesList;

	@InjectView (R.id.profileName) TextView profileName;
	@InjectView (R.id.profileProgram) TextView profileProgram;
	@InjectView (R.id.profileMajor) TextView profileMajor;
	@InjectView (R.id.profileGradDate) TextView profileGradDate;
	@InjectView (R.id.profileGradDateLabel) TextView profileGradDateLabel;
	@InjectView (R.id.degreeProgressText) TextView degreeProgressText;
	@InjectView (R.id.degreeProgressBar) View degreeProgressBar;
	@InjectView (R.id.degreeProgressLabel) TextView degreeProgressLabel;
	/**
	 * Passed with the graduation date when the student header is formatted.
	 */
	@InjectResource(R.string.tbdLabel) protected String tbdLabel;
	@InjectView (R.id.profileFacultyEmail) TextView profileFacultyEmail;
	@InjectView (R.id.profileFacultyID) TextView profileFacultyID;
	@InjectView (R.id.profileMajorLabel) TextView profileMajorLabel;


	@Inject protected TalonTabletErrorHandler errorHandler;
	@Inject protected IAlertsClient alertsClient;
	@Inject protected INewsClient newsClient;
	@Inject protected ICoursesClient coursesClient;
	@Inject protected IGradebookClient gradebookClient;
	@Inject protected IAlertsDb alertsDb;
	@Inject protected ICoursesDb coursesDb;
	@Inject protected IGradebookDb gradebookDb;
	@Inject protected IAlertBuilder alertBuilder;
	/**
	 * The news failure dialog uses the generic error title with a news-specific message.
	 */
	@InjectResource(R.string.genericErrorTitle) protected String newsExceptionTitle;
	@InjectResource(R.string.newsExceptionMessage) protected String newsExceptionMessage;
	@Inject protected IProfilePictureStorage profilePictureStorage;
	@Inject protected ProfileDialogFragment profileDialogFragment;
	@Inject protected SupportDialogFragment supportDialogFragment;
	@Inject protected ISyllabusClient syllabusClient;

	/**
	 * Reads stored data on a background thread and applies it on the UI thread. News and alerts
	 * are read and shown only when both their flags are set; courses are always read and bound.
	 * The spinner and empty label for courses are settled only after CourseTask finishes, so an
	 * empty store before the first fetch never shows the no-courses label.
	 */
	final class PopulateDataTask extends AsyncTask<Void, Void, List<Alert>>
	{
		@Override
	  protected List<Alert> doInBackground(Void... voids)
		{
			List<Alert> newsAlerts = new ArrayList<Alert>();
			// With either flag false the empty list is returned, and onPostExecute ignores it.
			if (alertsTaskCompleted && newsTaskCompleted)
				newsAlerts = alertsDb.fetchUnreadAlertsAndNews();
			// Writes the shared field on the background thread, and onPostExecute binds it.
			currentCourses = coursesDb.fetchByCategory("current");
			return newsAlerts;
		}

		@Override
		protected void onPostExecute(List<Alert> newsAlerts)
		{
			// The flags are checked again here because another task may have finished since
			// doInBackground ran.
			if (alertsTaskCompleted && newsTaskCompleted)
			{
				newsAndAlertsAdapter.setData(newsAlerts);
				newsAndAlertsProgress.setVisibility(View.GONE);
			}
			currentCourseAdapter.setData(currentCourses);
			if (courseTaskCompleted)
			{
				// The list and the no-courses label are shown one at a time, depending on whether
				// the adapter has any course.
				if (currentCourseAdapter.isEmpty())
				{
					currentCoursesList.setVisibility(View.GONE);
					noCoursesLabel.setVisibility(View.VISIBLE);
				}
				else
				{
					currentCoursesList.setVisibility(View.VISIBLE);
					noCoursesLabel.setVisibility(View.GONE);
				}
				currentCoursesProgress.setVisibility(View.GONE);
			}
			updateTopBarData();
			// Removes itself from asyncTaskHelper now that its results are applied.
			asyncTaskHelper.remove(this);

		}
	}

	/**
	 * Fetches and stores the gradebook for one LMS course id, passes the response to the error
	 * handler, then tells the course adapter to redraw.
	 */
	final class GradebookTask extends AsyncTask<Long, Void, ServiceResponse<?>>
	{
		@Override
		protected ServiceResponse<?> doInBackground(Long... courseId) {
			// Only the first id passed to execute is used.
			return gradebookClient.FetchAndPersist(courseId[0]);
		}
		@Override
		protected void onPostExecute(ServiceResponse<?> response)
		{
			errorHandler.handleResponse(response);
			currentCourseAdapter.notifyDataSetChanged();
			asyncTaskHelper.remove(this);
		}
	}

	final class CourseTask extends AsyncTask<Void, Void, ServiceResponse<?>>
	{
		@Override
		protected ServiceResponse<?> doInBackground(Void... params)
		{
			// The response is kept for the error handler, and courses are read from the store
			// whether or not the fetch succeeded.
			ServiceResponse<?> response = coursesClient.FetchAndPersist();
			currentCourses = coursesDb.fetchByCategory("current");
			// Gradebook fetches start only for students and only for courses whose LMS id is
			// positive. With current ids 12, 0 and 40, for example, a student starts two tasks.
			for (Course c: currentCourses)
			{
				long lmsId = c.getLmsId();
				if (profile.getRole().equals("student") && lmsId > 0)
					asyncTaskHelper.add(new GradebookTask().execute(lmsId));
			}
			// Set before returning so the populate run started in onPostExecute sees it.
			courseTaskCompleted = true;
			return response;
		}
		@Override
		protected void onPostExecute(ServiceResponse<?> response)
		{
			errorHandler.handleResponse(response);
			populateDataAndStopLoader();
			asyncTaskHelper.remove(this);
		}
	}

  final class NewsTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(Void... params) {
			// Only NewsReadingException is caught; it turns into a true result that onPostExecute
			// shows as a modal.
			Boolean exceptionThrown = false;
			try {
				newsClient.FetchAndPersist();
			}
			catch (NewsReadingException nre)
			{
				exceptionThrown = true;
			}
			// Set whether or not the fetch failed, so the news section still appears with whatever
			// was stored.
			newsTaskCompleted = true;
			return exceptionThrown;
		}
		@Override
		protected void onPostExecute(Boolean exceptionThrown) {
			// The view is refreshed before the error modal is built, so stored items show behind
			// it.
			populateDataAndStopLoader();
			if(exceptionThrown) {
				alertBuilder.SetTitle(newsExceptionTitle);
				alertBuilder.SetMessage(newsExceptionMessage);
				alertBuilder.ShowModal();
			}
			asyncTaskHelper.remove(this);
		}
	}
  final class AlertsTask extends AsyncTask<Void, Void, ServiceResponse<?>>
	{
		@Override
		protected ServiceResponse<?> doInBackground(Void... params) {
			ServiceResponse<?> response = alertsClient.FetchAndPersist();
			// Set whatever the response, so a failed fetch still lets news and alerts appear; the
			// failure is reported through errorHandler in onPostExecute.
			alertsTaskCompleted = true;
			return response;
		}

		@Override
		protected void onPostExecute(ServiceResponse<?> response) {
			errorHandler.handleResponse(response);
			populateDataAndStopLoader();
			asyncTaskHelper.remove(this);
		}
	}
}
