/*
 * Shows a reply's titles and HTML body in a rich-text tray, which combines both layouts in
 * landscape at any screen size. The setters only store values, so they must all be called before
 * update, which reads them.
 */
package edu.solnorex.talontablet.trays;

import android.graphics.Color;
import android.webkit.WebView;

import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IIntentProxy;
import com.google.inject.Inject;
import com.google.inject.Injector;

import edu.solnorex.talontablet.CoursesListFragment;
import edu.solnorex.talontablet.R;

import roboguice.inject.InjectResource;

public class ReplyTray extends BaseTray implements ITray {
    protected String title;
    protected String courseCode;
    protected String weekTitle;
    protected String topicThreadTitle;
    protected String body;

    @Inject
    protected Injector injector;

    @Inject
    protected ISessionHandler sessionHandler;

    @Inject
    protected IActivityStarter activityStarter;

    protected CoursesListFragment coursesListFragment;

    @InjectResource(R.string.tbdLabel)
    protected String tbdLabel;

    @Inject
    protected IIntentProxy intentProxy;

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setBody(final String body) {
        this.body = body;
    }

    public void setCourseCode(final String courseCode) {
        this.courseCode = courseCode;
    }

    public void setWeekTitle(final String weekTitle) {
        this.weekTitle = weekTitle;
    }

    public void setTopicThreadTitle(final String topicThreadTitle) {
        this.topicThreadTitle = topicThreadTitle;
    }

    @Override
    public void update() {
        // The flag and the height of 80 are set before setupViews because loading views can run
        // setOrientation and a nested update, which need the flag already true.
        isRichTextEditorTray = true;
        setStaticTrayHeight(80);
        setupViews(R.layout.reply_tray, R.layout.reply_tray_static);

        setSharedFields();
    }

    private void setSharedFields() {
        setTextViewsHtml(R.id.replyTrayTitle, title);
        setTextViewsHtml(R.id.topicTrayClass, courseCode);
        setTextViewsHtml(R.id.topicTrayWeekTitle, weekTitle);
        setTextViewsHtml(R.id.topicTrayThreadTitle, topicThreadTitle);

        final WebView bodyView = (WebView) getView(R.id.replyTrayBody);
        if (bodyView != null) {
            // The body is loaded as UTF-8 HTML with an empty base URL, and the transparent
            // background lets the tray's own background show through.
            bodyView.loadDataWithBaseURL("", body, "text/html", "utf-8", null);
            bodyView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
