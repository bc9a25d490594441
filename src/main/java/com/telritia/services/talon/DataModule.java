/*
 * Registers dependency-injection bindings that pair each interface with one implementation class,
 * in three groups: five helper interfaces, twenty-six model interfaces backed by SQLite classes,
 * and thirty-three service-client interfaces. It also binds two string constants, keyed with the
 * Guice Names.named annotation and the RoboGuice SharedPreferencesName annotation. A caller hands
 * an IBindingHelper to configure, and all registration happens in that one call. The only state is
 * the static capabilities string: handlesHtml writes it, and configure reads it when it binds the
 * "Capabilities" constant, so the order of those two calls decides the bound value.
 */
package com.telritia.services.talon;

import com.telritia.services.talon.helpers.DiscussionModelShortcut;
import com.telritia.services.talon.helpers.Encryption;
import com.telritia.services.talon.helpers.IBindingHelper;
import com.telritia.services.talon.helpers.IDiscussionModelShortcut;
import com.telritia.services.talon.helpers.IEncryption;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.services.talon.helpers.ISharedPreferencesWrapper;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.telritia.services.talon.helpers.SessionHandler;
import com.telritia.services.talon.helpers.SharedPreferencesWrapper;
import com.telritia.services.talon.helpers.SqliteHelper;
import com.telritia.services.talon.models.AlertsDbSqliteImpl;
import com.telritia.services.talon.models.AllPostsDbSqliteImpl;
import com.telritia.services.talon.models.AnnouncementsDbSqliteImpl;
import com.telritia.services.talon.models.ApprovedCoursesDbSqliteImpl;
import com.telritia.services.talon.models.AssignmentsDbSqliteImpl;
import com.telritia.services.talon.models.CacheMetadataDbSqliteImpl;
import com.telritia.services.talon.models.CalendarItemsDbSqliteImpl;
import com.telritia.services.talon.models.ContactsDbSqliteImpl;
import com.telritia.services.talon.models.CourseHierarchyUnitsDbSqliteImpl;
import com.telritia.services.talon.models.CourseInstructorsDbSqliteImpl;
import com.telritia.services.talon.models.CoursesDbSqliteImpl;
import com.telritia.services.talon.models.CurrentUnitDbSqliteImpl;
import com.telritia.services.talon.models.DiscussionsDbSqliteImpl;
import com.telritia.services.talon.models.EnrolleesDbSqliteImpl;
import com.telritia.services.talon.models.ExamsDbSqliteImpl;
import com.telritia.services.talon.models.GradeDbSqliteImpl;
import com.telritia.services.talon.models.GradebookDbSqliteImpl;
import com.telritia.services.talon.models.IAlertsDb;
import com.telritia.services.talon.models.IAllPostsDb;
import com.telritia.services.talon.models.IAnnouncementsDb;
import com.telritia.services.talon.models.IApprovedCoursesDb;
import com.telritia.services.talon.models.IAssignmentsDb;
import com.telritia.services.talon.models.ICacheMetadataDb;
import com.telritia.services.talon.models.ICalendarItemsDb;
import com.telritia.services.talon.models.IContactsDb;
import com.telritia.services.talon.models.ICourseHierarchyUnitsDb;
import com.telritia.services.talon.models.ICourseInstructorsDb;
import com.telritia.services.talon.models.ICoursesDb;
import com.telritia.services.talon.models.ICurrentUnitDb;
import com.telritia.services.talon.models.IDiscussionsDb;
import com.telritia.services.talon.models.IEnrolleesDb;
import com.telritia.services.talon.models.IExamsDb;
import com.telritia.services.talon.models.IGradeDb;
import com.telritia.services.talon.models.IGradebookDb;
import com.telritia.services.talon.models.IInstructorGuidanceDb;
import com.telritia.services.talon.models.IPhoneNumberDb;
import com.telritia.services.talon.models.IPostReadStatusesDb;
import com.telritia.services.talon.models.IPostResponseCountsDb;
import com.telritia.services.talon.models.IPostsDb;
import com.telritia.services.talon.models.ISchedulesDb;
import com.telritia.services.talon.models.ITopicResponseCountsDb;
import com.telritia.services.talon.models.ITopicsDb;
import com.telritia.services.talon.models.IWeekOverviewDb;
import com.telritia.services.talon.models.InstructorGuidanceDbSqliteImpl;
import com.telritia.services.talon.models.PhoneNumberDbSqliteImpl;
import com.telritia.services.talon.models.PostReadStatusesDbSqliteImpl;
import com.telritia.services.talon.models.PostResponseCountsDbSqliteImpl;
import com.telritia.services.talon.models.PostsDbSqliteImpl;
import com.telritia.services.talon.models.SchedulesDbSqliteImpl;
import com.telritia.services.talon.models.TopicResponseCountsDbSqliteImpl;
import com.telritia.services.talon.models.TopicsDbSqliteImpl;
import com.telritia.services.talon.models.WeekOverviewDbSqliteImpl;
import com.telritia.services.talon.serviceclients.AlertsClient;
import com.telritia.services.talon.serviceclients.AllPostsClient;
import com.telritia.services.talon.serviceclients.AnnouncementsClient;
import com.telritia.services.talon.serviceclients.AssignmentsClient;
import com.telritia.services.talon.serviceclients.AuthenticateClient;
import com.telritia.services.talon.serviceclients.CalendarClient;
import com.telritia.services.talon.serviceclients.ContactsClient;
import com.telritia.services.talon.serviceclients.CoursesClient;
import com.telritia.services.talon.serviceclients.DiscussionsClient;
import com.telritia.services.talon.serviceclients.EnrolleesClient;
import com.telritia.services.talon.serviceclients.ExamAttemptsClient;
import com.telritia.services.talon.serviceclients.ExamQuestionsClient;
import com.telritia.services.talon.serviceclients.ExamSectionsClient;
import com.telritia.services.talon.serviceclients.ExamsClient;
import com.telritia.services.talon.serviceclients.FeedbackClient;
import com.telritia.services.talon.serviceclients.GradebookClient;
import com.telritia.services.talon.serviceclients.HierarchyClient;
import com.telritia.services.talon.serviceclients.IAlertsClient;
import com.telritia.services.talon.serviceclients.IAllPostsClient;
import com.telritia.services.talon.serviceclients.IAnnouncementsClient;
import com.telritia.services.talon.serviceclients.IAssignmentsClient;
import com.telritia.services.talon.serviceclients.IAuthenticateClient;
import com.telritia.services.talon.serviceclients.ICalendarClient;
import com.telritia.services.talon.serviceclients.IContactsClient;
import com.telritia.services.talon.serviceclients.ICoursesClient;
import com.telritia.services.talon.serviceclients.IDiscussionsClient;
import com.telritia.services.talon.serviceclients.IEnrolleesClient;
import com.telritia.services.talon.serviceclients.IExamAttemptsClient;
import com.telritia.services.talon.serviceclients.IExamQuestionsClient;
import com.telritia.services.talon.serviceclients.IExamSectionsClient;
import com.telritia.services.talon.serviceclients.IExamsClient;
import com.telritia.services.talon.serviceclients.IFeedbackClient;
import com.telritia.services.talon.serviceclients.IGradebookClient;
import com.telritia.services.talon.serviceclients.IHierarchyClient;
import com.telritia.services.talon.serviceclients.IInstructorGuidanceClient;
import com.telritia.services.talon.serviceclients.IJPOCClient;
import com.telritia.services.talon.serviceclients.INewsClient;
import com.telritia.services.talon.serviceclients.INotificationClient;
import com.telritia.services.talon.serviceclients.IPostAuthorClient;
import com.telritia.services.talon.serviceclients.IPostReadStatusesClient;
import com.telritia.services.talon.serviceclients.IPostResponseCountsClient;
import com.telritia.services.talon.serviceclients.IPostsClient;
import com.telritia.services.talon.serviceclients.IResetFacultyPasswordClient;
import com.telritia.services.talon.serviceclients.IResetStudentPasswordClient;
import com.telritia.services.talon.serviceclients.IRoleClient;
import com.telritia.services.talon.serviceclients.IServicesClient;
import com.telritia.services.talon.serviceclients.IStatusClient;
import com.telritia.services.talon.serviceclients.ISyllabusClient;
import com.telritia.services.talon.serviceclients.ITopicResponseCountsClient;
import com.telritia.services.talon.serviceclients.IUnitsClient;
import com.telritia.services.talon.serviceclients.InstructorGuidanceClient;
import com.telritia.services.talon.serviceclients.JPOCClient;
import com.telritia.services.talon.serviceclients.NewsClient;
import com.telritia.services.talon.serviceclients.NotificationClient;
import com.telritia.services.talon.serviceclients.PostAuthorClient;
import com.telritia.services.talon.serviceclients.PostReadStatusesClient;
import com.telritia.services.talon.serviceclients.PostResponseCountsClient;
import com.telritia.services.talon.serviceclients.PostsClient;
import com.telritia.services.talon.serviceclients.ResetFacultyPasswordClient;
import com.telritia.services.talon.serviceclients.ResetStudentPasswordClient;
import com.telritia.services.talon.serviceclients.RoleClient;
import com.telritia.services.talon.serviceclients.ServicesClient;
import com.telritia.services.talon.serviceclients.StatusClient;
import com.telritia.services.talon.serviceclients.SyllabusClient;
import com.telritia.services.talon.serviceclients.TopicResponseCountsClient;
import com.telritia.services.talon.serviceclients.UnitsClient;
import com.google.inject.name.Names;

import roboguice.inject.SharedPreferencesName;

/**
 * Has no instance fields or instance methods, so it is used only through its two static methods.
 * The static capabilities field is the one piece of state they share. Because the field belongs to
 * the class, one handlesHtml call affects every later configure in the process, whichever binder
 * is passed.
 */
public class DataModule {
    
    // Capabilities value, set to "html" when the application handles HTML.
    private static String capabilities = "";
    /**
     * Must run before configure. The binding reads whatever string capabilities holds at that
     * moment, so calling this afterwards leaves the bound "Capabilities" constant at "". Nothing
     * here sets it back, so once called, every later configure binds "html". Calling it more than
     * once has the same effect as calling it once.
     */
    public static void handlesHtml() {
        // Only this method writes the field, and it has no parameter, so "html" and the initial
        // empty string are the only values configure can ever bind. For example, calling
        // configure, then handlesHtml, then configure again binds "" on the first binder and
        // "html" on the second.
        capabilities = "html";
    }
    
    /**
     * Registers all bindings through the given helper and does nothing else. The "Capabilities"
     * constant takes the current capabilities value, which is empty unless handlesHtml ran first.
     * The preferences name "Talon" chooses which shared preferences file is opened. Renaming it
     * would open a different, empty file, and values stored under the old name would no longer be
     * read. Each interface is bound exactly once, so a new interface needs one new line and none
     * of the existing lines should repeat it.
     */
    public static void configure(IBindingHelper binder) {
        
        // Binds the capabilities value under the name "Capabilities".
        binder.addBindConstant().annotatedWith(Names.named("Capabilities")).to(capabilities);
        // Set the name of the shared preferences file
        binder.addBindConstant().annotatedWith(SharedPreferencesName.class).to("Talon");

        // Helper classes
        binder.addBind(IDiscussionModelShortcut.class).to(DiscussionModelShortcut.class);
        // Each addBind call here names the interface first and its implementation class second.
        // Switching a helper to another implementation means changing only the class in to(...),
        // because code that asks for the interface is not affected.
        binder.addBind(IEncryption.class).to(Encryption.class);
        binder.addBind(ISessionHandler.class).to(SessionHandler.class);
        // The "Talon" preferences-name constant bound above is a separate binding from this one.
        // Changing the wrapper class here leaves that file name unchanged, and renaming the file
        // above leaves this binding unchanged.
        binder.addBind(ISharedPreferencesWrapper.class).to(SharedPreferencesWrapper.class);
        // Last of the helper group. The SQLite helper and the model classes below are in separate
        // groups with separate bindings, so replacing one binding does not replace the other.
        binder.addBind(ISqliteHelper.class).to(SqliteHelper.class);

        // Models
        binder.addBind(IAlertsDb.class).to(AlertsDbSqliteImpl.class);
        // Every model line follows one pattern: interface I<Name>Db goes to class
        // <Name>DbSqliteImpl. Moving one model to another kind of storage means changing only that
        // line's target class, and the other model bindings stay on SQLite.
        binder.addBind(IAllPostsDb.class).to(AllPostsDbSqliteImpl.class);
        binder.addBind(IAnnouncementsDb.class).to(AnnouncementsDbSqliteImpl.class);
        binder.addBind(IApprovedCoursesDb.class).to(ApprovedCoursesDbSqliteImpl.class);
        binder.addBind(IAssignmentsDb.class).to(AssignmentsDbSqliteImpl.class);
        // The cache-metadata model is bound like the data models around it and gets no special
        // treatment. Its binding is independent of theirs, so changing it leaves them untouched.
        binder.addBind(ICacheMetadataDb.class).to(CacheMetadataDbSqliteImpl.class);
        binder.addBind(ICalendarItemsDb.class).to(CalendarItemsDbSqliteImpl.class);
        binder.addBind(IContactsDb.class).to(ContactsDbSqliteImpl.class);
        binder.addBind(ICourseInstructorsDb.class).to(CourseInstructorsDbSqliteImpl.class);
        binder.addBind(ICoursesDb.class).to(CoursesDbSqliteImpl.class);
        // ICurrentUnitDb, ICourseHierarchyUnitsDb near the end of this group, and IUnitsClient
        // among the clients are three distinct interfaces. Each has its own line, and none of them
        // stands in for another.
        binder.addBind(ICurrentUnitDb.class).to(CurrentUnitDbSqliteImpl.class);
        binder.addBind(IDiscussionsDb.class).to(DiscussionsDbSqliteImpl.class);
        binder.addBind(IEnrolleesDb.class).to(EnrolleesDbSqliteImpl.class);
        binder.addBind(IExamsDb.class).to(ExamsDbSqliteImpl.class);
        binder.addBind(IGradebookDb.class).to(GradebookDbSqliteImpl.class);
        // IGradeDb and IGradebookDb on the line above are different interfaces with different
        // implementation classes. Removing either as a presumed repeat would leave that interface
        // with no binding.
        binder.addBind(IGradeDb.class).to(GradeDbSqliteImpl.class);
        binder.addBind(IInstructorGuidanceDb.class).to(InstructorGuidanceDbSqliteImpl.class);
        // The model lines are not in alphabetical order from here on. Before adding a model
        // binding, search for its interface name so the same interface is not bound a second time.
        binder.addBind(IWeekOverviewDb.class).to(WeekOverviewDbSqliteImpl.class);
        binder.addBind(IPhoneNumberDb.class).to(PhoneNumberDbSqliteImpl.class);
        binder.addBind(IPostReadStatusesDb.class).to(PostReadStatusesDbSqliteImpl.class);
        binder.addBind(IPostResponseCountsDb.class).to(PostResponseCountsDbSqliteImpl.class);
        binder.addBind(IPostsDb.class).to(PostsDbSqliteImpl.class);
        binder.addBind(ISchedulesDb.class).to(SchedulesDbSqliteImpl.class);
        binder.addBind(ITopicResponseCountsDb.class).to(TopicResponseCountsDbSqliteImpl.class);
        binder.addBind(ITopicsDb.class).to(TopicsDbSqliteImpl.class);
        // This binding comes last in the model group, apart from the other course-related models
        // higher up. That placement does not link it to the HierarchyClient binding among the
        // clients.
        binder.addBind(ICourseHierarchyUnitsDb.class).to(CourseHierarchyUnitsDbSqliteImpl.class);
        
        // ServiceClients
        binder.addBind(IServicesClient.class).to(ServicesClient.class);
        // The client group opens with IServicesClient, listed just above, and then runs roughly
        // alphabetically. As with the models, each I<Name>Client interface is bound to the class
        // <Name>Client of the same base name.
        binder.addBind(IAlertsClient.class).to(AlertsClient.class);
        binder.addBind(IAllPostsClient.class).to(AllPostsClient.class);
        binder.addBind(IAnnouncementsClient.class).to(AnnouncementsClient.class);
        binder.addBind(IAssignmentsClient.class).to(AssignmentsClient.class);
        // The authentication client is bound like every other client here and gets no extra scope
        // or annotation. Any added behavior would come from the binder or the class, not from this
        // line.
        binder.addBind(IAuthenticateClient.class).to(AuthenticateClient.class);
        binder.addBind(ICalendarClient.class).to(CalendarClient.class);
        binder.addBind(IContactsClient.class).to(ContactsClient.class);
        binder.addBind(ICoursesClient.class).to(CoursesClient.class);
        binder.addBind(IDiscussionsClient.class).to(DiscussionsClient.class);
        binder.addBind(IEnrolleesClient.class).to(EnrolleesClient.class);
        // The exam clients for attempts, questions, exams and sections are four separate
        // interfaces, each with its own line. Adding a fifth exam-related client needs its own
        // binding as well.
        binder.addBind(IExamAttemptsClient.class).to(ExamAttemptsClient.class);
        binder.addBind(IExamQuestionsClient.class).to(ExamQuestionsClient.class);
        binder.addBind(IExamsClient.class).to(ExamsClient.class);
        binder.addBind(IExamSectionsClient.class).to(ExamSectionsClient.class);
        binder.addBind(IGradebookClient.class).to(GradebookClient.class);
        // The hierarchy client is separate from the course-hierarchy-units model bound in the
        // model group. Replacing one implementation does not replace the other.
        binder.addBind(IHierarchyClient.class).to(HierarchyClient.class);
        binder.addBind(IInstructorGuidanceClient.class).to(InstructorGuidanceClient.class);
        binder.addBind(INewsClient.class).to(NewsClient.class);
        // IJPOCClient goes to JPOCClient by the same naming pattern as its neighbours. It sits
        // after the news client, out of alphabetical order.
        binder.addBind(IJPOCClient.class).to(JPOCClient.class);
        binder.addBind(INotificationClient.class).to(NotificationClient.class);
        binder.addBind(IPostAuthorClient.class).to(PostAuthorClient.class);
        binder.addBind(IPostReadStatusesClient.class).to(PostReadStatusesClient.class);
        binder.addBind(IPostResponseCountsClient.class).to(PostResponseCountsClient.class);
        binder.addBind(IPostsClient.class).to(PostsClient.class);
        // The faculty and student password-reset clients are two interfaces with two classes.
        // Merging them would mean changing both lines and every place that asks for either
        // interface.
        binder.addBind(IResetFacultyPasswordClient.class).to(ResetFacultyPasswordClient.class);
        binder.addBind(IResetStudentPasswordClient.class).to(ResetStudentPasswordClient.class);
        binder.addBind(IRoleClient.class).to(RoleClient.class);
        binder.addBind(IStatusClient.class).to(StatusClient.class);
        binder.addBind(ISyllabusClient.class).to(SyllabusClient.class);
        binder.addBind(IUnitsClient.class).to(UnitsClient.class);
        // ITopicResponseCountsClient comes after IUnitsClient, out of alphabetical order. Its
        // model counterpart, ITopicResponseCountsDb, is bound in the model group.
        binder.addBind(ITopicResponseCountsClient.class).to(TopicResponseCountsClient.class);
        // Last binding in configure, and nothing runs after it, so the method has no further setup
        // step. A new client can be appended here after checking that its interface does not
        // already appear above.
        binder.addBind(IFeedbackClient.class).to(FeedbackClient.class);
    }
}
