/*
 * Shows one course in the tray: update rebuilds the layouts through setupViews, then fills names,
 * dates and instructor text and wires the icon and email clicks. setCourse must be called before
 * update, since every step reads the course field. Each click handler reads the course and
 * instructor fields when clicked, so it uses whatever values the latest update or setCourse left.
 */
package edu.solnorex.talontablet.trays;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.CourseInstructor;
import com.telritia.services.talon.extensions.DateExtensions;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IIntentProxy;
import com.google.inject.Inject;

import edu.solnorex.talontablet.AnnouncementsActivity;
import edu.solnorex.talontablet.GradebookActivity;
import edu.solnorex.talontablet.R;
import edu.solnorex.talontablet.SyllabusActivity;

import roboguice.inject.InjectResource;

public class CourseTray extends BaseTray implements ITray {
    private CourseInstructor instructor;
    private Course course;

    @Inject
    protected IActivityStarter activityStarter;

    @Inject
    protected IIntentProxy intentProxy;

    @Inject
    protected ISessionHandler sessionHandler;

    @InjectResource(R.string.tbdLabel)
    protected String tbdLabel;

    @InjectResource(R.string.notApplicable)
    protected String notApplicableString;

    public void setCourse(final Course course) {
        this.course = course;
    }

    @Override
    public void update() {
        setupViews(R.layout.course_tray, R.layout.course_tray_static);

        setSharedFields();
    }

    private void setSharedFields() {
        setTextViewsText(R.id.courseName, course.getName());
        setTextViewsText(R.id.courseCode, course.getCode());
        setTextViewsText(R.id.courseSection, course.getSection());

        setTextViewsText(R.id.courseDescription, course.getDescription());

        // Only the first instructor is used; when it is null the name shows notApplicableString
        // and the email button is hidden below.
        instructor = course.getFirstCourseInstructor();

        setTextViewsText(R.id.courseInstructor, instructor != null ? instructor.getFullName() : notApplicableString);

        // Dates are formatted by DateExtensions with tbdLabel passed in as the alternative text.
        setTextViewsText(R.id.courseTermStart, DateExtensions.convertDateToShortUSFormat(course.getConvertedStartDate(), tbdLabel));
        setTextViewsText(R.id.courseTermEnd, DateExtensions.convertDateToShortUSFormat(course.getConvertedRealEndDate(), tbdLabel));

        final ImageView syllabusImage = (ImageView) getView(R.id.syllabusIcon);
        if (syllabusImage != null) {
            syllabusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The course travels to the started activity as the "course" extra, set just
                    // before each launch.
                    activityStarter.putExtra("course", course);
                    activityStarter.startActivity(SyllabusActivity.class);
                }
            });
        }

        final ImageView announcementsImage = (ImageView) getView(R.id.announcementsIcon);
        if (announcementsImage != null) {
            announcementsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    activityStarter.putExtra("course", course);
                    activityStarter.startActivity(AnnouncementsActivity.class);
                }
            });
        }

        final ImageView gradebookImage = (ImageView) getView(R.id.gradebookIcon);
        if (gradebookImage != null) {
            // The role must equal "faculty" exactly; faculty get the gradebook icon and label made
            // INVISIBLE, which keeps their space in the layout, and no click listener.
            if (sessionHandler.getProfile().getRole().equals("faculty")) {
                getView(R.id.gradebookLabel).setVisibility(View.INVISIBLE);
                gradebookImage.setVisibility(View.INVISIBLE);
            }
            else {
                gradebookImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        activityStarter.putExtra("course", course);
                        activityStarter.startActivity(GradebookActivity.class);
                    }
                });
            }
        }

        final Button emailButton = (Button) getView(R.id.emailButton);
        if (emailButton != null) {
            // The button is removed from the layout with GONE when there is no instructor or no
            // address, so the listener is attached only when both exist.
            if ((instructor == null) || (instructor.getEmailAddress() == null)) {
                emailButton.setVisibility(View.GONE);
            }
            else {
                emailButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {

                        trackClick("Contact", "Email", "Instructor", 0);

                        // Builds a plain-text send intent with the single instructor address in
                        // EXTRA_EMAIL and shows it in a chooser titled "Send Email", after
                        // tracking the click with value 0.
                        final Intent intent = intentProxy.getIntent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {instructor.getEmailAddress()});

                        activityStarter.startActivity(Intent.createChooser(intent, "Send Email"));
                    }
                });
            }
        }
    }

}
