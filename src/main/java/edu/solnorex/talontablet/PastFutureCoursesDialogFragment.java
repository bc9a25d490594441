/*
 * A titled activity holding two tabs, past courses and then future courses, each shown as a
 * fragment. TabManager places the fragments into the realtabcontent view. Each tab's label is a
 * custom view, and the future tab's separator is hidden. A touch that starts outside the window
 * closes the screen, as an outside tap would close a dialog.
 */
package edu.solnorex.talontablet;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import edu.solnorex.talontablet.helpers.TabManager;

import roboguice.inject.InjectResource;

public class PastFutureCoursesDialogFragment extends TrackingActivity {

    /** The name of the 'Future Courses' tab. */
    @InjectResource(R.string.futureCoursesTitle)
    String futureCoursesTitle;

    /** The name of the 'Past Courses' tab. */
    @InjectResource(R.string.pastCoursesTitle)
    String pastCoursesTitle;

    /** The name of the past and future courses page. */
    @InjectResource(R.string.pastAndFutureCoursesTitle)
    String pastAndFutureCoursesTitle;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.past_future_courses);
        // Sets the window title, which is bolded below when the title view exists.
        setTitle(pastAndFutureCoursesTitle);

        TextView titleTextView = (TextView) getWindow().findViewById(android.R.id.title);
        // The title view may be absent depending on the window's features, so it is styled only
        // when found.
        if (titleTextView != null) {
            titleTextView.setTypeface(null, Typeface.BOLD);
            ((View) titleTextView.getParent()).setBackgroundColor(getResources().getColor(R.color.primary));
        }

        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();

        // TabManager switches the fragment in realtabcontent when the selected tab changes.
        TabManager tabManager = new TabManager(this, tabHost, R.id.realtabcontent);

        TabHost.TabSpec pastCoursesSpec = tabHost.newTabSpec("past courses");
        pastCoursesSpec.setIndicator(setupTabView(pastCoursesTitle));
        tabManager.addTab(pastCoursesSpec, PastCoursesTabFragment.class, null);

        TabHost.TabSpec futureCoursesSpec = tabHost.newTabSpec("future courses");
        futureCoursesSpec.setIndicator(setupTabView(futureCoursesTitle));
        tabManager.addTab(futureCoursesSpec, FutureCoursesTabFragment.class, null);

        // The past courses tab is selected first.
        tabHost.setCurrentTab(0);
    }

    private View setupTabView(final String title) {
        // The tab label is inflated without a parent; the tab host places it.
        View tab = getLayoutInflater().inflate(R.layout.tab_background, null);

        TextView textView = (TextView) tab.findViewById(R.id.tab_text);
        textView.setText(title);

        // Hide the separator on the future courses tab.
        if (title.equalsIgnoreCase(futureCoursesTitle)) {
            // The future tab is found by its title text, ignoring case, so this only works while
            // the two tab titles differ.
            View separator = tab.findViewById(R.id.tab_separator);
            separator.setVisibility(View.GONE);
        }

        return tab;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect dialogBounds = new Rect();
        // The decor view's hit rectangle gives the window's bounds, which the touch coordinates
        // are tested against.
        getWindow().getDecorView().getHitRect(dialogBounds);

        // A press outside the window's bounds closes this activity, as an outside tap closes a
        // dialog; later events in the same gesture are not checked.
        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY()) && (ev.getAction() == MotionEvent.ACTION_DOWN)) {
            finish();
            return true;
        }

        // Touches inside the window, and any event other than a press, are dispatched as usual.
        return super.dispatchTouchEvent(ev);
    }

}
