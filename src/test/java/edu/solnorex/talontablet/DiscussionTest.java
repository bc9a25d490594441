/*
 * Robolectric tests that drive the tablet app from sign-in through the landing and course home
 * screens into one discussion topic, then check reading, full text, rich-editor replies, the
 * preferences signature and the refused and failed reply paths. openTopic builds that whole chain
 * and hands back a live controller. cover and returnTo stand in for the system: cover pauses the
 * topic and starts the screen it asked for, and returnTo delivers that screen's result and resumes
 * the topic, so returnTo must come only after send has finished the reply. Server-side checks go
 * through the activity's injected IServicesClient against TOPIC_URL, so they see what was stored,
 * not what the UI shows.
 */
package edu.solnorex.talontablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.Post;
import com.telritia.services.talon.contracts.PostReadStatus;
import com.telritia.services.talon.contracts.PostWithChildren;
import com.telritia.services.talon.serviceclients.IServicesClient;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import edu.solnorex.talontablet.editor.RichEditText;
import edu.solnorex.talontablet.editor.WriterEditText;

import roboguice.util.Ln;

/**
 * Discussions of HIST201, Week 1, topic "Colonial America": reading it, its full text, replying to it
 * and to a post with the rich editor, and the signature the preferences add to replies.
 */
@Config(qualifiers = "xlarge-land")
public class DiscussionTest extends TalonTestCase {

    /**
     * Base path for every server query in these tests; it ends in a slash, so "Post/..." and
     * "Posts" suffixes are appended directly.
     */
    private static final String TOPIC_URL = "CourseService.svc/101/Thread/301/Topic/401/";

    /** The first view under root showing this text. */
    private static View withText(View root, String text) {
        // Depth-first, pre-order: the root itself wins before any child. Matching uses toString
        // equality, so spans and styling are ignored but the whole text must match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The instanceof test sits in the loop condition, so leaf views skip the loop entirely.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Null when neither the root nor any descendant shows exactly this text.
        return null;
    }

    /** The row of a list that shows this text, once the list shows it. */
    private static View row(ListView list, String text) {
        // The wait guarantees some laid-out child shows the text before the unbounded scan below
        // starts. Only child views are searched, so rows scrolled out of the list are not seen.
        waitFor(() -> withText(list, text) != null);
        for (int i = 0; ; i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean bold(View row, int id) {
        Typeface typeface = ((TextView) row.findViewById(id)).getTypeface();
        // A null typeface is the default face and counts as not bold. The bit test also accepts
        // BOLD_ITALIC.
        return typeface != null && (typeface.getStyle() & Typeface.BOLD) != 0;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Settling after the click lets whatever the click posted to the main looper run before
        // the caller asserts.
        settle();
    }

    /** Selects, or with start == end moves the cursor, as a touch on the editor does. */
    private static void select(WriterEditText editor, int start, int end) {
        // Equal start and end give a collapsed selection, which places the cursor there.
        editor.setSelection(start, end);
        settle();
    }

    private static void click(Activity activity, int id) {
        // Searching from the decor view finds ids anywhere in the window, including action bar
        // views.
        click(activity.getWindow().getDecorView(), id);
    }

    /** Signs the student in, opens HIST201 from landing, swipes back to Week 1 and taps its topic row. */
    private static ActivityController<TopicActivity> openTopic() {
        LoginActivity login = signIn(STUDENT, STUDENT_PASSWORD);
        // Login starts the landing screen asynchronously, so follow is called only once an intent
        // is queued.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        LandingPageActivity landing = follow(login, LandingPageActivity.class);
        AdapterView<?> courses = (AdapterView<?>) landing.findViewById(R.id.currentCoursesList);
        waitFor(() -> courses.getAdapter().getCount() > 0);
        int pos = 0;
        // The course is found by code, not position, so the order the server returns courses in
        // does not matter.
        while (!"HIST201".equals(((Course) courses.getItemAtPosition(pos)).getCode())) {
            pos++;
        }
        // No row view is passed; the position doubles as the id.
        courses.performItemClick(null, pos, pos);
        CourseHomeActivity home = follow(landing, CourseHomeActivity.class);
        ViewPager pager = (ViewPager) home.findViewById(R.id.course_home_pager);
        // At least two pages are needed because page 1, the second page, is the one shown next.
        waitFor(() -> pager.getAdapter().getCount() > 1);
        pager.setCurrentItem(1);
        waitFor(() -> withText(pager, "Colonial America") != null);
        View row = withText(pager, "Colonial America");
        // The match is the title text view; the click listener sits on the enclosing row, so the
        // loop climbs parents until it reaches the discussionTopic view.
        while (row.getId() != R.id.discussionTopic) {
            row = (View) row.getParent();
        }
        row.performClick();
        // This consumes the queued intent, so later checks see only intents started after it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not launch started activities, so the topic is built from the captured
        // intent; setup runs it through create, start and resume.
        ActivityController<TopicActivity> topic = Robolectric.buildActivity(TopicActivity.class, next).setup();
        settle();
        // The thread list fills from the server after resume, so callers get a topic that already
        // shows its threads.
        waitFor(() -> ((ListView) topic.get().findViewById(R.id.topicList)).getCount() > 0);
        return topic;
    }

    /**
     * Reads the flag from the server, not the UI, so a test proves the read mark was sent. For id
     * 503 the path is TOPIC_URL + "Post/503/ReadStatus".
     */
    private static boolean readOnServer(Activity activity, long postId) {
        return injector(activity).getInstance(IServicesClient.class)
                .requestGet(TOPIC_URL + "Post/" + postId + "/ReadStatus", PostReadStatus.class).getResponse().getReadStatus();
    }

    /** The posts under a post of the topic (0: the top-level posts) as the server has them. */
    private static Post[] postsOnServer(Activity activity, long parentId) {
        // A parent of 0 queries TOPIC_URL + "Posts"; 504 queries TOPIC_URL + "Post/504/Posts".
        return injector(activity).getInstance(IServicesClient.class)
                .requestGet(TOPIC_URL + (parentId == 0 ? "" : "Post/" + parentId + "/") + "Posts", Post[].class).getResponse();
    }

    private static Post postOnServer(Activity activity, long parentId, String title) {
        // Returns the first post whose title matches exactly. The null result lets a test prove
        // that nothing was posted.
        for (Post post : postsOnServer(activity, parentId)) {
            if (post.getTitle().equals(title)) {
                return post;
            }
        }
        return null;
    }

    private static boolean logged(String text) {
        // Substring match over every line captured so far, so any earlier log containing the text
        // also counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Starts the screen the topic asked for, which covers the topic. */
    private static <T extends Activity> T cover(ActivityController<TopicActivity> topic, Class<T> screen) {
        // This consumes the intent the topic started for a result. The topic is paused before the
        // new screen starts, as when one screen covers another.
        Intent next = shadowOf(topic.get()).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), next.getComponent().getClassName());
        topic.pause();
        return start(screen, next);
    }

    /** Opens the reply screen from the topic's Reply button and types a subject and a body. */
    private static TopicReplyActivity replyToTopic(ActivityController<TopicActivity> topic, String subject, String body) {
        // No settle is needed here: the click queues the intent synchronously and cover reads it
        // at once.
        topic.get().findViewById(R.id.replyButton).performClick();
        TopicReplyActivity reply = cover(topic, TopicReplyActivity.class);
        ((TextView) reply.findViewById(R.id.topicReplySubject)).setText(subject);
        ((RichEditText) reply.findViewById(R.id.topicReplyBody)).getEditor().append(body);
        return reply;
    }

    /** Opens the reply screen from the Reply button of a post of the open thread and types a body. */
    private static PostReplyActivity replyToPost(ActivityController<TopicActivity> topic, String post, String body) {
        // The Reply button is found inside the reply-list row whose text matches, so the target
        // post is picked by its shown title.
        row((ListView) topic.get().findViewById(R.id.subTopicList), post).findViewById(R.id.subtopicReply).performClick();
        PostReplyActivity reply = cover(topic, PostReplyActivity.class);
        ((RichEditText) reply.findViewById(R.id.postReplyBody)).getEditor().append(body);
        return reply;
    }

    /** Presses the landscape Send button and confirms. */
    private static void send(Activity reply, int submit) {
        // After the confirmation's positive button, the wait ends when the screen finishes
        // (success) or a new alert appears, as on a connection error.
        click(reply, submit);
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> reply.isFinishing() || alert() != null);
    }

    /** Hands the finished reply screen's result back to the topic and resumes it, as the system does. */
    private static void returnTo(ActivityController<TopicActivity> topic, Activity reply) {
        assertTrue(reply.isFinishing());
        // The result goes back against the intent that started the reply screen and is delivered
        // before resume, the order the system uses.
        shadowOf(topic.get()).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        topic.resume();
        settle();
    }

    @Test
    public void readingATopicShowsThreadsAndRepliesMarksOpenedPostsReadAndTimesTheReading() {
        ActivityController<TopicActivity> controller = openTopic();
        TopicActivity topic = controller.get();
        ListView threads = (ListView) topic.findViewById(R.id.topicList);
        ListView replies = (ListView) topic.findViewById(R.id.subTopicList);

        assertEquals("HIST201", text(topic.getWindow().getDecorView(), R.id.topicClass));
        assertEquals("Week 1", text(topic.getWindow().getDecorView(), R.id.topicWeekTitle));
        // The topic has two threads, and the first row is the thread titled Location.
        assertEquals(2, threads.getCount());
        assertEquals("Location", ((TextView) threads.getChildAt(0).findViewById(R.id.topicTitle)).getText().toString());
        // Unread threads show a bold title; it is checked before any thread is opened.
        waitFor(() -> bold(row(threads, "Location"), R.id.topicTitle));
        View starving = row(threads, "Starving time");
        assertEquals("Sam Lee", text(starving, R.id.topicAuthor));
        assertEquals("1 Replies", text(starving, R.id.numReplies));
        // The unread-replies badge is filled in later than the row itself, hence the wait.
        waitFor(() -> "1".equals(text(row(threads, "Starving time"), R.id.unreadReplies)));
        // Before the thread is opened, the server still reports post 503 unread.
        assertFalse(readOnServer(topic, 503));

        // Opening the thread both un-bolds its title and sends the read mark to the server.
        threads.performItemClick(row(threads, "Location"), 0, 0);
        waitFor(() -> !bold(row(threads, "Location"), R.id.topicTitle));
        assertTrue(readOnServer(topic, 503));

        // Selecting the second thread reloads the reply list for that thread.
        threads.performItemClick(row(threads, "Starving time"), 1, 1);
        waitFor(() -> replies.getCount() == 2);
        assertEquals("Robert Smith", text(row(replies, "Re: Starving time"), R.id.subtopicAuthor));
        // Unread replies show a dot; opening the reply hides it with INVISIBLE, which keeps its
        // space in the row.
        waitFor(() -> row(replies, "Re: Starving time").findViewById(R.id.subtopicUnreadDot).getVisibility() == View.VISIBLE);
        row(replies, "Re: Starving time").performClick();
        waitFor(() -> row(replies, "Re: Starving time").findViewById(R.id.subtopicUnreadDot).getVisibility() == View.INVISIBLE);
        assertTrue(readOnServer(topic, 502));
        // Once its only unread reply is read, the thread row hides the whole badge box.
        waitFor(() -> row(threads, "Starving time").findViewById(R.id.unreadRepliesBox).getVisibility() == View.GONE);

        // Debug logging is raised before leaving, so the timing event that pause writes reaches
        // ShadowLog.
        Ln.getConfig().setLoggingLevel(Log.DEBUG);
        topic.onBackPressed();
        controller.pause();
        // The duration event is written when the screen pauses after Back.
        assertTrue(logged("event Discussions / Topic View / Duration"));
    }

    @Test
    public void readMoreAndTheFullTopicScreenShowTheTopicsFullText() {
        ActivityController<TopicActivity> topic = openTopic();
        click(topic.get(), R.id.topicReadMore);
        // Read More covers the topic with a modal screen that shows the topic's body as HTML.
        TopicReadMoreActivity readMore = cover(topic, TopicReadMoreActivity.class);

        assertEquals("Colonial America", text(readMore.getWindow().getDecorView(), R.id.fullscreen_modal_title));
        assertEquals("<p>Why did the Jamestown colony nearly fail in its first years?</p>",
                shadowOf((WebView) readMore.findViewById(R.id.topicBody)).getLastLoadDataWithBaseURL().data);

        // Started directly with its extra, not through another screen, to check that this screen
        // loads the given HTML unchanged.
        FullDiscussionTopic full = start(FullDiscussionTopic.class,
                new Intent(readMore, FullDiscussionTopic.class).putExtra("FULL_DISCUSSION_TOPIC", "<p>The whole topic</p>"));
        assertEquals("<p>The whole topic</p>",
                shadowOf((WebView) full.findViewById(R.id.discussionWebView)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void replyToATopicPostsTheEditorsHtmlAndShowsTheNewThread() {
        ActivityController<TopicActivity> controller = openTopic();
        TopicActivity topic = controller.get();
        // The body has two lines: "Rolfe grew tobacco" (0 to 18), the newline, then "It sold
        // well", 31 characters in all.
        TopicReplyActivity reply = replyToTopic(controller, "Tobacco", "Rolfe grew tobacco\nIt sold well");
        RichEditText rich = (RichEditText) reply.findViewById(R.id.topicReplyBody);
        WriterEditText editor = rich.getEditor();
        // 0 to 5 selects "Rolfe", which gets bold, the Times font and size 5.
        select(editor, 0, 5);
        click(rich, R.id.bold);
        click(rich, R.id.fontname);
        View fonts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((View) withText(fonts, "Times").getParent()).performClick();
        click(rich, R.id.fontsize);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "5").performClick();
        // 6 to 10 selects "grew", which gets italic and a palette color.
        select(editor, 6, 10);
        click(rich, R.id.italic);
        click(rich, R.id.fontcolor);
        // Second row, first swatch of the color dialog's palette; the assertion below names the
        // color it must produce.
        ViewGroup palette = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) palette.getChildAt(1)).getChildAt(0).performClick();
        // 11 to 18 selects "tobacco" for underline.
        select(editor, 11, 18);
        click(rich, R.id.underline);
        // The cursor at 31 sits on the second line, so center and bullet apply to "It sold well"
        // only.
        select(editor, editor.length(), editor.length());
        click(rich, R.id.centeralign);
        click(rich, R.id.bullet);
        send(reply, R.id.topicReplySubmit2);

        String body = postOnServer(topic, 0, "Tobacco").getBody();
        // Each fragment is checked with contains, so the order of fragments and any other markup
        // are free. The size choice 5 must come out as 28px and Times as the serif face.
        for (String part : new String[] {"<b>", "<font face=\"serif\"><span style=\"font-size:28px;\">Rolfe</span></font></b>",
                "<i><font color=\"#FF0000\">grew</font></i>", "<u>tobacco</u>", "<br><li>", "<div align=\"center\">"}) {
            assertTrue(part + " in " + body, body.contains(part));
        }

        returnTo(controller, reply);
        ListView threads = (ListView) topic.findViewById(R.id.topicList);
        // The new thread makes three, and it is listed first.
        waitFor(() -> threads.getCount() == 3);
        assertEquals("Tobacco", ((TextView) threads.getChildAt(0).findViewById(R.id.topicTitle)).getText().toString());
        assertTrue(text(row((ListView) topic.findViewById(R.id.subTopicList), "Tobacco"), R.id.subtopicBody).startsWith("Rolfe grew tobacco"));
    }

    @Test
    public void theBulletGoesOnlyOnTheCursorsLine() {
        // Reuses the two-line body so the bullet can be checked against the line it should not
        // touch.
        TopicReplyActivity reply = replyToTopic(openTopic(), "Tobacco", "Rolfe grew tobacco\nIt sold well");
        RichEditText rich = (RichEditText) reply.findViewById(R.id.topicReplyBody);
        // The cursor at 1 lies inside the first line.
        select(rich.getEditor(), 1, 1);
        click(rich, R.id.bullet);

        // A bullet character is prepended to the first line only; the second line is unchanged.
        assertEquals("\u2022Rolfe grew tobacco\nIt sold well", rich.getEditor().getText().toString());
    }

    @Test
    public void replyToAPostPostsItUnderThePostAndScrollsTheThreadToIt() {
        ActivityController<TopicActivity> controller = openTopic();
        TopicActivity topic = controller.get();
        ListView replies = (ListView) topic.findViewById(R.id.subTopicList);
        // The reply list for the default thread must be loaded before its row can be found.
        waitFor(() -> replies.getCount() == 2);
        PostReplyActivity reply = replyToPost(controller, "Re: Location", "Malaria too");
        // The subject is the post title prefixed with "RE: ", and the tray shows the title of the
        // post being answered.
        assertEquals("RE: Re: Location", text(reply.getWindow().getDecorView(), R.id.postReplySubject));
        assertEquals("Re: Location", text(reply.getWindow().getDecorView(), R.id.replyTrayTitle));
        send(reply, R.id.postReplySubmit2);

        // The new post is looked up among the children of post 504, not at the top level.
        Post posted = postOnServer(topic, 504, "RE: Re: Location");
        assertTrue(posted.getBody().contains("Malaria too"));

        returnTo(controller, reply);
        waitFor(() -> replies.getCount() == 3);
        int at = 0;
        // The new post's adapter position is found by server id, because its place in the list
        // depends on sorting.
        while (((PostWithChildren) replies.getItemAtPosition(at)).getId() != posted.getId()) {
            at++;
        }
        // Copied into a final local so the lambda can capture it.
        int position = at;
        waitFor(() -> replies.getSelectedItemPosition() == position);
    }

    private static Dialog preferencesDialog(TopicActivity topic) {
        // The dialog belongs to the fragment found by its tag constant, so it is reached fresh
        // after each reopening.
        return ((DialogFragment) topic.getSupportFragmentManager()
                .findFragmentByTag(PreferencesDialogFragment.PREFERENCES_FRAGMENT)).getDialog();
    }

    private static View openPreferences(TopicActivity topic, View profile) {
        // Clicking settles, so the dialog already exists when it is looked up.
        click(profile, R.id.preferencesButton);
        return preferencesDialog(topic).getWindow().getDecorView();
    }

    @Test
    public void theSignatureSavedInPreferencesEndsTheNextReply() {
        ActivityController<TopicActivity> controller = openTopic();
        TopicActivity topic = controller.get();
        // The profile menu item opens a dialog fragment tagged "UserProfileFragment"; preferences
        // open from its button.
        shadowOf(topic).clickMenuItem(R.id.menu_profile);
        settle();
        View profile = ((DialogFragment) topic.getSupportFragmentManager().findFragmentByTag("UserProfileFragment"))
                .getDialog().getWindow().getDecorView();
        View preferences = openPreferences(topic, profile);
        ((TextView) preferences.findViewById(R.id.signatureName)).setText("  Jane Doe  ");
        ((TextView) preferences.findViewById(R.id.signatureTitle)).setText("History major");
        ((TextView) preferences.findViewById(R.id.signatureEmail)).setText("jdoe@student.example.edu");
        click(preferences, R.id.setSignatureButton);
        // Saving confirms with a toast.
        assertEquals("Preferences saved.", ShadowToast.getTextOfLatestToast());

        // Each opening shows what is stored: not what was typed, nor what was left with Back.
        preferences = openPreferences(topic, profile);
        assertEquals("Jane Doe", text(preferences, R.id.signatureName));
        ((TextView) preferences.findViewById(R.id.signatureName)).setText("Not Saved");
        // Back closes the dialog without saving the edited name.
        preferencesDialog(topic).onBackPressed();
        settle();
        preferences = openPreferences(topic, profile);
        assertEquals("Jane Doe", text(preferences, R.id.signatureName));
        assertEquals("History major", text(preferences, R.id.signatureTitle));

        // The reply goes to the Location post, with the signature now stored.
        PostReplyActivity reply = replyToPost(controller, "Location", "Agreed");
        send(reply, R.id.postReplySubmit2);

        // The signature follows two line breaks: name bold, title italic, email underlined, each
        // ending in its own break.
        assertTrue(postOnServer(topic, 503, "RE: Location").getBody().endsWith(
                "<br /><br /><b>Jane Doe</b><br /><i>History major</i><br /><u>jdoe@student.example.edu</u><br />"));
    }

    @Test
    public void anEmptyReplyIsRefused() {
        ActivityController<TopicActivity> controller = openTopic();
        TopicActivity topic = controller.get();
        // An empty body with a filled subject is enough to fail validation.
        TopicReplyActivity reply = replyToTopic(controller, "Tobacco", "");
        // Submit is clicked directly, not through send, because validation shows its own alert
        // instead of the confirmation.
        click(reply, R.id.topicReplySubmit2);

        assertEquals("You must fill in all the fields, double check and try again.", alertMessage());
        assertFalse(reply.isFinishing());
        // Nothing titled Tobacco reached the server.
        assertNull(postOnServer(topic, 0, "Tobacco"));
    }

    @Test
    public void aFailedPostShowsTheAlertAndKeepsTheReply() {
        PostReplyActivity reply = replyToPost(openTopic(), "Location", "Agreed");
        // The server stops after the reply is typed but before sending, so only the post request
        // fails.
        server.stop();
        // Here send's wait ends on the error alert, not on the screen finishing.
        send(reply, R.id.postReplySubmit2);

        assertEquals("There was a connection issue.  Please try again.", alertMessage());
        // The screen stays open, so the typed reply is kept.
        assertFalse(reply.isFinishing());
    }
}
