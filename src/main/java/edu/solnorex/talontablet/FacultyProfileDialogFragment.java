/*
 * Shows the signed-in faculty member's profile in a dialog with no title: uppercased name, email
 * address, username, a preferences button and the list of courses the user is approved for.
 * onCreateView reads the profile from the session handler into a field and then setupFacultyView
 * fills the views, wires the preferences button to the preferences dialog and binds the approved
 * courses from local storage to the list. Tapping a course opens the approved-course dialog for
 * that item.
 */
package edu.solnorex.talontablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telritia.services.talon.contracts.ApprovedCourse;
import com.telritia.services.talon.contracts.Authenticate;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.services.talon.models.IApprovedCoursesDb;
import com.google.inject.Inject;

import edu.solnorex.talontablet.adapters.ProfileCoursesAdapter;

import java.util.List;

public class FacultyProfileDialogFragment extends TrackingDialogFragment {

    private static final String FACULTY_PROFILE_FRAGMENT = "UserProfileFragment";
    /**
     * Captured when the view is built and read later by the preferences click handler, so that
     * dialog receives the profile as it was at that time.
     */
    Authenticate profile;

    @Inject
    protected PreferencesDialogFragment preferencesDialogFragment;

    @Inject
    protected ApprovedCourseDialogFragment approvedCourseDialogFragment;

    @Inject
    protected IApprovedCoursesDb approvedCoursesDb;

    @Inject
    protected ProfileCoursesAdapter coursesAdapter;

    @Inject
    protected ISessionHandler sessionHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Allow cancel if touched outside this view
        cancelOnTouchOutside();

        // Inflate the profile dialog from the XML
        View v = inflater.inflate(R.layout.faculty_profile_dialog, container, false);

        TextView modalTitle = (TextView) v.findViewById(R.id.modal_title);
        modalTitle.setText(R.string.userProfileFacultyTitle);

        // Must run before setupFacultyView, which reads this field for every text it sets.
        profile = sessionHandler.getProfile();
        setupFacultyView(v);

        return v;
    }

    private void setupFacultyView(View parent) {
        // Each name part is uppercased on its own and the two are joined by a single space; both
        // must be non-null.
        setTextViewsText(parent, R.id.profileName,
                profile.getFirstName().toUpperCase() + " " + profile.getLastName().toUpperCase());

        setTextViewsText(parent, R.id.profileEmailAddress, profile.getEmailAddress());
        setTextViewsText(parent, R.id.profileUserID, profile.getUsername());

        Button preferencesBtn = (Button) parent.findViewById(R.id.preferencesButton);
        // The button is optional in the layout and is only wired up when it is present.
        if (preferencesBtn != null) {
            preferencesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferencesDialogFragment.setUserRole(profile);
                    preferencesDialogFragment.removePreviousAndShow();
                }
            });
        }

        ListView approvedCoursesList = (ListView) parent
                .findViewById(R.id.profileCoursesList);

        List<ApprovedCourse> aCourses = approvedCoursesDb.fetchAll();

        // No courses to show, put out some text
        if (aCourses.size() == 0) {
            // The label is only ever switched on here; because the layout is inflated fresh each
            // time, it otherwise keeps its state from the layout.
            TextView coursesLabel = (TextView) parent
                    .findViewById(R.id.noCourses);
            coursesLabel.setVisibility(View.VISIBLE);
        }
        // The adapter is filled even when the list is empty, so the list always shows the latest
        // fetch.
        coursesAdapter.setData(aCourses);
        approvedCoursesList.setAdapter(coursesAdapter);

        // Allow the user to pick a course so they can see more information
        approvedCoursesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item comes from the bound adapter and is cast to ApprovedCourse before being
                // handed to the detail dialog.
                approvedCourseDialogFragment.setApprovedCourse((ApprovedCourse) parent.getItemAtPosition(position));
                approvedCourseDialogFragment.removePreviousAndShow();
            }
        });

    }

    /**
     * The id must name a TextView in the given view, since the result is cast and used without a
     * check.
     */
    private void setTextViewsText(View v, int resourceId, String text) {
        TextView textView = (TextView) v.findViewById(resourceId);
        textView.setText(text);
    }

    @Override
    public void removePreviousAndShow(){
        removePreviousAndShowByName(FACULTY_PROFILE_FRAGMENT);
    }


}
