// StudentService.svc and CourseService.svc calls of the stand-in for the app's REST server, which can't be had here.
package talon.stub;

import static talon.stub.TalonData.get;
import static talon.stub.TalonData.items;
import static talon.stub.TalonData.list;
import static talon.stub.TalonData.objs;
import static talon.stub.TalonData.pick;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import talon.stub.TalonServer.Fail;
import talon.stub.TalonServer.Req;

/** The handlers of the token-protected calls. Each works on the token's user and, for CourseService, the path's course (LmsId). */
final class Api {
    private static final String[] COURSE = {"Id", "Code", "Category", "Name", "LmsId", "LmsTypeId", "Description", "SectionId",
            "Section", "Status", "StartDate", "EndDate", "ExpectedEndDate", "LetterGradeCode", "CourseInstructors"};
    private static final String[] EXAM = {"Id", "Title", "Description", "IsRetakeable", "Duration", "ParentItemId",
            "ParentItemTitle", "Schedule"};
    private static final String[] ANNOUNCEMENT = {"Id", "Title", "Body", "Author", "StartDisplayDate", "EndDisplayDate"};
    private static final String[] POST = {"Id", "AuthorId", "PostDate", "Title", "Body"};
    private static final String[] GRADE = {"Id", "Title", "ParentItemId", "ParentItemTitle", "ThreadId", "ThreadTitle",
            "PointsPossible", "Points", "Comments"};

    private final TalonData data;

    Api(TalonData data) {
        this.data = data;
    }

    void register(TalonServer s) {
        String student = "StudentService\\.svc/";
        String course = "CourseService\\.svc/(\\d+)/";
        String topic = course + "Thread/(\\d+)/Topic/(\\d+)/";
        String exam = course + "Exams/(\\d+)/";
        s.on("GET", student + "Schedule", this::schedule);
        s.on("GET", student + "Alert", r -> sorted(r.user.path("Alerts"), "PostDate", "Id", "Subject", "Message", "StatusId",
                "PostDate", "StatusDate"));
        s.on("PUT", student + "Alert/(\\d+)/Acknowledge", r -> {
            get(r.user.path("Alerts"), "Id", r.id(1), "alert").put("StatusId", 2).put("StatusDate", TalonData.now());
            return TalonServer.NO_CONTENT;
        });
        s.on("GET", student + "Calendar", this::calendar);
        s.on("GET", student + "Contact", this::contacts);
        s.on("GET", student + "Notification", this::notification);
        s.on("PUT", student + "Notification/(\\d+)", this::answerNotification);
        s.on("POST", student + "Feedback", this::feedback);
        s.on("GET", course + "Announcements", this::announcements);
        s.on("POST", course + "Announcements", this::announce);
        s.on("GET", course + "Assignments", r -> copies(items(r.course, "Assignments")));
        s.on("GET", course + "Discussions", r -> copies(items(r.course, "Discussions")));
        s.on("GET", course + "InstructorGuidance", r -> copies(items(r.course, "InstructorGuidance")));
        s.on("GET", course + "Enrollees", r -> copies(enrollees(r.course)));
        s.on("GET", course + "Gradebook", this::gradebook);
        s.on("GET", course + "Hierarchy", this::hierarchy);
        s.on("GET", course + "Syllabus", r -> obj().put("Content", r.course.path("Syllabus").asText("")));
        s.on("GET", course + "CommonUnits", r -> unit(r.course.path("CommonUnit")));
        s.on("GET", course + "Unit/(\\d+)", r -> unit(get(r.course.path("Units"), "Id", r.id(2), "unit")));
        s.on("GET", topic + "ResponseCounts", r -> counts(r.user, topicPosts(r)).put("TopicId", r.id(3)));
        s.on("GET", topic + "AllPosts", r -> tree(topicPosts(r), 0));
        s.on("GET", topic + "Posts", r -> children(r, 0));
        s.on("POST", topic + "Posts", r -> addPost(r, 0));
        s.on("GET", topic + "Post/(\\d+)/Posts", r -> children(r, post(r).get("Id").asLong()));
        s.on("POST", topic + "Post/(\\d+)/Posts", r -> addPost(r, post(r).get("Id").asLong()));
        s.on("GET", topic + "Post/(\\d+)/ReadStatus", r -> obj().put("Id", r.id(4)).put("ReadStatus", isRead(r.user, post(r))));
        s.on("PUT", topic + "Post/(\\d+)/ReadStatus", this::markRead);
        s.on("GET", topic + "Post/(\\d+)/ResponseCounts", r -> counts(r.user, descendants(topicPosts(r), post(r))).put("Id", r.id(4)));
        s.on("GET", topic + "Post/(\\d+)/Author", this::author);
        s.on("GET", course + "Exams", r -> {
            ArrayNode exams = TalonData.JSON.createArrayNode();
            items(r.course, "Exams").forEach(e -> exams.add(pick(e, EXAM)));
            return with(obj(), "Exams", exams);
        });
        s.on("GET", exam + "Attempts", r -> {
            List<ObjectNode> mine = attempts(r, exam(r));
            return attemptAnswer(mine.isEmpty() ? null : mine.get(mine.size() - 1));
        });
        s.on("POST", exam + "Attempts", this::startAttempt);
        s.on("GET", exam + "Sections", r -> {
            ArrayNode sections = TalonData.JSON.createArrayNode();
            objs(exam(r).path("Sections")).forEach(section -> sections.add(pick(section, "Id", "Title")));
            return with(obj(), "Sections", sections);
        });
        s.on("POST", exam + "Attempts/(\\d+)/Sections/(\\d+)/Questions", this::questions);
        s.on("PUT", exam + "Attempts/(\\d+)/Questions/(\\d+)/Answer", this::answer);
        s.on("POST", exam + "Attempts/(\\d+)/Complete", this::complete);
    }

    // StudentService.svc

    private JsonNode schedule(Req r) {
        ArrayNode out = TalonData.JSON.createArrayNode();
        for (ObjectNode entry : objs(r.user.path("Schedule"))) {
            ObjectNode course = TalonData.find(data.root.path("Courses"), "LmsId", entry.path("LmsId").asLong());
            if (course != null) {
                out.add(pick(course.deepCopy().setAll(entry), COURSE));
            }
        }
        return out;
    }

    private JsonNode contacts(Req r) {
        ArrayNode out = TalonData.JSON.createArrayNode();
        for (ObjectNode contact : objs(r.user.path("Contacts"))) {
            ArrayNode phones = TalonData.JSON.createArrayNode();
            objs(contact.path("PhoneNumbers")).forEach(p -> phones.add(pick(p, "Number", "Extension", "Type")));
            out.add(with(pick(contact, "Id", "FirstName", "LastName", "EmailAddress", "Type"), "PhoneNumbers", phones));
        }
        return out;
    }

    /** Dates of the user's current and future courses and of their assignments, exams and topics, plus the user's own items. */
    private JsonNode calendar(Req r) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode entry : objs(r.user.path("Schedule"))) {
            ObjectNode course = TalonData.find(data.root.path("Courses"), "LmsId", entry.path("LmsId").asLong());
            if (course == null || entry.path("Category").asText().equals("previous")) {
                continue;
            }
            long lmsId = course.path("LmsId").asLong();
            String sub = course.path("Code").asText() + " " + course.path("Name").asText();
            ObjectNode span = obj().put("StartDateTime", course.path("StartDate").asText(null))
                    .put("EndDateTime", course.path(course.path("EndDate").isTextual() ? "EndDate" : "ExpectedEndDate").asText(null));
            dates(out, lmsId, sub, "COURSE", course.path("Id").asLong(), course.path("Name").asText(), span);
            for (ObjectNode a : items(course, "Assignments")) {
                dates(out, lmsId, sub, "ASSIGNMENT", a.path("Id").asLong(), a.path("Title").asText(), a.path("Schedule"));
            }
            for (ObjectNode e : items(course, "Exams")) {
                dates(out, lmsId, sub, "EXAM", e.path("Id").asLong(), e.path("Title").asText(), e.path("Schedule"));
            }
            for (ObjectNode d : items(course, "Discussions")) {
                for (ObjectNode t : objs(d.path("Topics"))) {
                    dates(out, lmsId, sub, "DISCUSSION", t.path("TopicId").asLong(), t.path("TopicTitle").asText(), t.path("Schedule"));
                }
            }
        }
        objs(r.user.path("Calendar")).forEach(item -> out.add(item.deepCopy()));
        out.sort(Comparator.comparing(item -> item.path("Date").asText()));
        return TalonData.JSON.createArrayNode().addAll(out);
    }

    private static void dates(List<ObjectNode> out, long lmsId, String sub, String type, long id, String title, JsonNode schedule) {
        String[][] kinds = {{"StartDateTime", "START"}, {"DueDate", "DUE"}, {"EndDateTime", "END"}};
        for (String[] kind : kinds) {
            if (schedule.path(kind[0]).isTextual()) {
                out.add(obj().put("CourseId", lmsId).put("Date", schedule.get(kind[0]).asText()).put("DateType", kind[1])
                        .put("ItemId", id).put("ItemType", type).put("Title", title).put("SubTitle", sub));
            }
        }
    }

    /** The first notification the user hasn't answered, or 204. */
    private JsonNode notification(Req r) {
        for (ObjectNode n : objs(r.user.path("Notifications"))) {
            if (!n.has("Status")) {
                return pick(n, "Id", "Message", "Url", "NextAttemptHours");
            }
        }
        return TalonServer.NO_CONTENT;
    }

    private JsonNode answerNotification(Req r) {
        ObjectNode n = get(r.user.path("Notifications"), "Id", r.id(1), "notification");
        n.put("Status", r.text("Status").isEmpty() ? "DELAY" : r.text("Status")).put("StatusDate", TalonData.now());
        if (r.body.has("NextAttemptHours")) {
            n.set("NextAttemptHours", r.body.get("NextAttemptHours"));
        }
        return TalonServer.NO_CONTENT;
    }

    private JsonNode feedback(Req r) {
        if (r.text("Feedback").isBlank()) {
            throw new Fail(400, "The feedback is empty");
        }
        list(data.root, "Feedback").add(obj().put("UserId", userId(r)).put("Date", TalonData.now()).put("Feedback", r.text("Feedback")));
        return TalonServer.NO_CONTENT;
    }

    // CourseService.svc: course

    /** Announcements inside their display window, newest first. */
    private JsonNode announcements(Req r) {
        Instant now = Instant.now();
        List<ObjectNode> shown = new ArrayList<>();
        for (ObjectNode a : objs(r.course.path("Announcements"))) {
            Instant start = TalonData.parse(a.path("StartDisplayDate"));
            Instant end = TalonData.parse(a.path("EndDisplayDate"));
            if ((start == null || !start.isAfter(now)) && (end == null || !end.isBefore(now))) {
                shown.add(a);
            }
        }
        return sorted(TalonData.JSON.createArrayNode().addAll(shown), "StartDisplayDate", ANNOUNCEMENT);
    }

    private JsonNode announce(Req r) {
        if (!r.user.path("Role").asText().equals("faculty")) {
            throw new Fail(403, "Only faculty can post announcements");
        }
        if (r.text("Title").isBlank()) {
            throw new Fail(400, "The announcement needs a title");
        }
        ObjectNode a = obj().put("Id", data.newId()).put("Title", r.text("Title")).put("Body", r.text("Body"))
                .put("Author", r.user.path("FirstName").asText() + " " + r.user.path("LastName").asText())
                .put("StartDisplayDate", TalonData.now()).putNull("EndDisplayDate");
        list(r.course, "Announcements").add(a);
        return pick(a, ANNOUNCEMENT);
    }

    /** The course's users (from their schedules) and its other enrollees. */
    private List<ObjectNode> enrollees(ObjectNode course) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode user : objs(data.root.path("Users"))) {
            if (TalonData.find(user.path("Schedule"), "LmsId", course.path("LmsId").asLong()) != null) {
                out.add(pick(user, "Id", "FirstName", "LastName")
                        .put("Role", user.path("Role").asText().equals("faculty") ? "Instructor" : "Student"));
            }
        }
        objs(course.path("Enrollees")).forEach(e -> out.add(pick(e, "Id", "FirstName", "LastName", "Role")));
        return out;
    }

    /** The user's grades; WeightedGrade is the percentage of the points possible of the graded items. */
    private JsonNode gradebook(Req r) {
        ArrayNode grades = TalonData.JSON.createArrayNode();
        double points = 0;
        double possible = 0;
        for (ObjectNode g : objs(r.course.path("Grades"))) {
            if (g.path("UserId").asLong() == userId(r)) {
                grades.add(pick(g, GRADE));
                if (g.path("Points").isNumber() && g.path("PointsPossible").isNumber()) {
                    points += g.get("Points").asDouble();
                    possible += g.get("PointsPossible").asDouble();
                }
            }
        }
        ObjectNode book = obj().put("WeightedGrade", possible > 0 ? Math.round(1000 * points / possible) / 10.0 : 0);
        return with(book, "Grades", grades);
    }

    private JsonNode hierarchy(Req r) {
        ArrayNode units = TalonData.JSON.createArrayNode();
        objs(r.course.path("Units")).forEach(u -> units.add(pick(u, "Id", "Name")));
        long first = units.size() > 0 ? units.get(0).path("Id").asLong() : 0;
        return with(obj().put("CurrentUnit", r.course.path("CurrentUnit").asLong(first)), "CourseHierarchyUnits", units);
    }

    private static JsonNode unit(JsonNode unit) {
        ObjectNode out = obj().put("Content", unit.path("Content").asText(""));
        for (String kind : new String[] {"Discussions", "Assignments", "InstructorGuidance"}) {
            out.set(kind, unit.path(kind).isArray() ? unit.get(kind).deepCopy() : TalonData.JSON.createArrayNode());
        }
        ArrayNode exams = out.putArray("Exams");
        objs(unit.path("Exams")).forEach(e -> exams.add(pick(e, EXAM)));
        return out;
    }

    // CourseService.svc: discussions. Posts are kept flat in the course's "Posts", with TopicId and ParentId (0 for top level).

    private static ObjectNode topic(Req r) {
        for (ObjectNode discussion : items(r.course, "Discussions")) {
            for (ObjectNode topic : objs(discussion.path("Topics"))) {
                if (topic.path("ThreadId").asLong() == r.id(2) && topic.path("TopicId").asLong() == r.id(3)) {
                    return topic;
                }
            }
        }
        throw new Fail(404, "Unknown topic " + r.id(3) + " in thread " + r.id(2));
    }

    /** The topic's posts, oldest first. */
    private static List<ObjectNode> topicPosts(Req r) {
        long topicId = topic(r).path("TopicId").asLong();
        List<ObjectNode> posts = new ArrayList<>();
        for (ObjectNode post : objs(r.course.path("Posts"))) {
            if (post.path("TopicId").asLong() == topicId) {
                posts.add(post);
            }
        }
        posts.sort(Comparator.comparing((ObjectNode p) -> p.path("PostDate").asText()).thenComparing(p -> p.path("Id").asLong()));
        return posts;
    }

    /** The post of the path (group 4), in the path's topic. */
    private static ObjectNode post(Req r) {
        return get(TalonData.JSON.createArrayNode().addAll(topicPosts(r)), "Id", r.id(4), "post");
    }

    private static JsonNode tree(List<ObjectNode> posts, long parent) {
        ArrayNode out = TalonData.JSON.createArrayNode();
        for (ObjectNode post : posts) {
            if (post.path("ParentId").asLong() == parent) {
                out.add(with(pick(post, POST), "Posts", tree(posts, post.get("Id").asLong())));
            }
        }
        return out;
    }

    private static JsonNode children(Req r, long parent) {
        ArrayNode out = TalonData.JSON.createArrayNode();
        topicPosts(r).stream().filter(p -> p.path("ParentId").asLong() == parent).forEach(p -> out.add(pick(p, POST)));
        return out;
    }

    private static List<ObjectNode> descendants(List<ObjectNode> posts, ObjectNode parent) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode post : posts) {
            if (post.path("ParentId").asLong() == parent.get("Id").asLong()) {
                out.add(post);
                out.addAll(descendants(posts, post));
            }
        }
        return out;
    }

    private static boolean isRead(ObjectNode user, ObjectNode post) {
        long id = post.get("Id").asLong();
        if (post.path("AuthorId").asLong() == user.path("Id").asLong()) {
            return true;
        }
        for (JsonNode read : user.path("ReadPosts")) {
            if (read.asLong() == id) {
                return true;
            }
        }
        return false;
    }

    private static ObjectNode counts(ObjectNode user, List<ObjectNode> posts) {
        long unread = posts.stream().filter(p -> !isRead(user, p)).count();
        long personal = posts.stream().filter(p -> p.path("AuthorId").asLong() == user.path("Id").asLong()).count();
        return obj().put("Total", posts.size()).put("Unread", unread).put("Personal", personal);
    }

    private JsonNode addPost(Req r, long parent) {
        if (r.text("Title").isBlank() && r.text("Body").isBlank()) {
            throw new Fail(400, "The post is empty");
        }
        ObjectNode post = obj().put("Id", data.newId()).put("TopicId", topic(r).path("TopicId").asLong()).put("ParentId", parent)
                .put("AuthorId", userId(r)).put("PostDate", TalonData.now()).put("Title", r.text("Title")).put("Body", r.text("Body"));
        list(r.course, "Posts").add(post);
        return TalonData.JSON.createArrayNode().add(pick(post, POST));
    }

    private JsonNode markRead(Req r) {
        ObjectNode post = post(r);
        if (!isRead(r.user, post)) {
            list(r.user, "ReadPosts").add(post.get("Id").asLong());
        }
        return TalonServer.NO_CONTENT;
    }

    private JsonNode author(Req r) {
        long authorId = post(r).path("AuthorId").asLong();
        for (ObjectNode e : enrollees(r.course)) {
            if (e.path("Id").asLong() == authorId) {
                return pick(e, "FirstName", "LastName").put("AuthorId", authorId);
            }
        }
        throw new Fail(404, "Unknown author " + authorId);
    }

    // CourseService.svc: exams. Attempts sit in the course's "Attempts", with the user, a token and the answers given.

    private static ObjectNode exam(Req r) {
        return get(TalonData.JSON.createArrayNode().addAll(items(r.course, "Exams")), "Id", r.id(2), "exam");
    }

    /** The user's attempts at the exam, oldest first, marked expired once their time limit has passed unfinished. */
    private List<ObjectNode> attempts(Req r, ObjectNode exam) {
        List<ObjectNode> mine = new ArrayList<>();
        for (ObjectNode a : objs(r.course.path("Attempts"))) {
            if (a.path("ExamId").asLong() == exam.get("Id").asLong() && a.path("UserId").asLong() == userId(r)) {
                Instant deadline = deadline(exam, a);
                if (!a.path("IsCompleted").asBoolean() && deadline != null && Instant.now().isAfter(deadline)) {
                    a.put("IsExpired", true);
                }
                mine.add(a);
            }
        }
        return mine;
    }

    /** The path's attempt (group 3), checked against the body's ExamToken. */
    private ObjectNode attempt(Req r, ObjectNode exam) {
        for (ObjectNode a : attempts(r, exam)) {
            if (a.get("Id").asLong() == r.id(3)) {
                if (!a.path("ExamToken").asText().equals(r.text("ExamToken"))) {
                    throw new Fail(400, "Invalid exam token");
                }
                return a;
            }
        }
        throw new Fail(404, "Unknown attempt " + r.id(3));
    }

    /** The attempt's Start plus the exam's Duration in minutes; null for an untimed exam (Duration 0). */
    private static Instant deadline(ObjectNode exam, ObjectNode attempt) {
        long minutes = exam.path("Duration").asLong(0);
        return minutes > 0 ? TalonData.parse(attempt.path("Start")).plusSeconds(60 * minutes) : null;
    }

    private static boolean isOpen(ObjectNode attempt) {
        return !attempt.path("IsCompleted").asBoolean() && !attempt.path("IsExpired").asBoolean();
    }

    private static JsonNode attemptAnswer(ObjectNode attempt) {
        ObjectNode out = obj();
        out.set("Attempt", attempt == null ? null : pick(attempt, "Id", "ExamId", "Start", "End", "IsCompleted", "IsExpired", "ExamToken"));
        return out.put("LmsDate", TalonData.now());
    }

    /** A new attempt; its End stays null while it is open, as the app resumes an attempt with no End. */
    private JsonNode startAttempt(Req r) {
        ObjectNode exam = exam(r);
        List<ObjectNode> mine = attempts(r, exam);
        if (mine.stream().anyMatch(Api::isOpen)) {
            throw new Fail(400, "Attempt already in progress");
        }
        if (!mine.isEmpty() && !exam.path("IsRetakeable").asBoolean()) {
            throw new Fail(400, "This exam can't be retaken");
        }
        ObjectNode a = obj().put("Id", data.newId()).put("ExamId", exam.get("Id").asLong()).put("UserId", userId(r))
                .put("Start", TalonData.now()).putNull("End")
                .put("IsCompleted", false).put("IsExpired", false).put("ExamToken", UUID.randomUUID().toString());
        a.putObject("Answers");
        list(r.course, "Attempts").add(a);
        return attemptAnswer(a);
    }

    /** The section's questions grouped by type, numbered in section order, with the answers this attempt gave. */
    private JsonNode questions(Req r) {
        ObjectNode exam = exam(r);
        ObjectNode attempt = attempt(r, exam);
        ObjectNode section = get(exam.path("Sections"), "Id", r.id(4), "section");
        ObjectNode groups = obj();
        int order = 0;
        for (ObjectNode q : objs(section.path("Questions"))) {
            ObjectNode view = q.deepCopy();
            view.remove(List.of("Type", "Correct"));
            view.put("Order", order++);
            JsonNode given = attempt.path("Answers").get(q.path("Id").asText());
            if (given != null) {
                view.set("Answer", given.deepCopy());
            }
            list(groups, q.path("Type").asText()).add(view);
        }
        return with(obj(), "Questions", groups);
    }

    private static ObjectNode question(ObjectNode exam, long id) {
        for (ObjectNode section : objs(exam.path("Sections"))) {
            ObjectNode q = TalonData.find(section.path("Questions"), "Id", id);
            if (q != null) {
                return q;
            }
        }
        throw new Fail(404, "Unknown question " + id);
    }

    /** Stores the answer value (the Answer's field besides Type, e.g. MultipleChoiceAnswer) for the question. */
    private JsonNode answer(Req r) {
        ObjectNode exam = exam(r);
        ObjectNode attempt = attempt(r, exam);
        if (!isOpen(attempt)) {
            throw new Fail(400, attempt.path("IsCompleted").asBoolean() ? "Attempt already completed" : "Attempt expired");
        }
        ObjectNode q = question(exam, r.id(4));
        JsonNode given = r.body.path("Answer");
        if (!q.path("Type").asText().equals(given.path("Type").asText())) {
            throw new Fail(400, "The answer's type doesn't match the question");
        }
        JsonNode value = null;
        for (Iterator<Map.Entry<String, JsonNode>> it = given.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> field = it.next();
            if (!field.getKey().equals("Type")) {
                value = field.getValue();
            }
        }
        if (value == null || value.isNull()) {
            throw new Fail(400, "No answer given");
        }
        ((ObjectNode) attempt.get("Answers")).set(q.get("Id").asText(), value);
        return TalonServer.NO_CONTENT;
    }

    /** Closes the attempt, scores its answers against the exam's correct answers and writes the grade into the gradebook. */
    private JsonNode complete(Req r) {
        ObjectNode exam = exam(r);
        ObjectNode attempt = attempt(r, exam);
        if (attempt.path("IsCompleted").asBoolean()) {
            throw new Fail(400, "Attempt already completed");
        }
        Instant now = Instant.now();
        Instant end = deadline(exam, attempt);
        attempt.put("End", TalonData.format(end != null && end.isBefore(now) ? end : now)).put("IsCompleted", true);
        double points = 0;
        double possible = 0;
        for (ObjectNode section : objs(exam.path("Sections"))) {
            for (ObjectNode q : objs(section.path("Questions"))) {
                possible += q.path("PointsPossible").asDouble();
                points += score(q, attempt.path("Answers").get(q.path("Id").asText()));
            }
        }
        String gradeId = "exam-" + exam.get("Id").asLong();
        ArrayNode grades = list(r.course, "Grades");
        for (int i = grades.size() - 1; i >= 0; i--) {
            if (grades.get(i).path("UserId").asLong() == userId(r) && grades.get(i).path("Id").asText().equals(gradeId)) {
                grades.remove(i);
            }
        }
        grades.add(obj().put("UserId", userId(r)).put("Id", gradeId).put("Title", exam.path("Title").asText())
                .put("ParentItemId", exam.path("ParentItemId").asLong()).put("ParentItemTitle", exam.path("ParentItemTitle").asText("Exams"))
                .put("ThreadId", 0).put("PointsPossible", possible).put("Points", points)
                .put("Comments", "Scored automatically: " + number(points) + " of " + number(possible) + " points."));
        return attemptAnswer(attempt);
    }

    /**
     * Points for one answer. Matching earns the share of correct pairs; a text answer matches (ignoring case and spacing) the
     * correct text or one of a list of them; choices must equal the correct choice or set of choices.
     */
    static double score(ObjectNode q, JsonNode given) {
        JsonNode correct = q.path("Correct");
        double points = q.path("PointsPossible").asDouble();
        if (given == null || correct.isMissingNode() || correct.isNull()) {
            return 0;
        }
        if (q.path("Type").asText().equals("Matching")) {
            Set<String> right = pairs(correct);
            Set<String> got = pairs(given);
            got.retainAll(right);
            return right.isEmpty() ? 0 : points * got.size() / right.size();
        }
        if (given.isTextual() && correct.isArray()) {
            for (JsonNode accepted : correct) {
                if (norm(accepted).equals(norm(given))) {
                    return points;
                }
            }
            return 0;
        }
        return norm(given).equals(norm(correct)) ? points : 0;
    }

    private static String number(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    private static Set<String> pairs(JsonNode matches) {
        Set<String> pairs = new HashSet<>();
        matches.forEach(m -> pairs.add(m.path("PremiseId").asLong() + ":" + m.path("ChoiceId").asLong()));
        return pairs;
    }

    private static Object norm(JsonNode value) {
        if (value.isArray()) {
            Set<String> set = new TreeSet<>();
            value.forEach(v -> set.add(v.asText()));
            return set;
        }
        return value.asText().trim().replaceAll("\\s+", " ").toLowerCase();
    }

    // helpers

    private static long userId(Req r) {
        return r.user.path("Id").asLong();
    }

    private static ObjectNode obj() {
        return TalonData.JSON.createObjectNode();
    }

    private static ObjectNode with(ObjectNode node, String key, JsonNode value) {
        node.set(key, value);
        return node;
    }

    private static JsonNode copies(List<ObjectNode> nodes) {
        ArrayNode out = TalonData.JSON.createArrayNode();
        nodes.forEach(n -> out.add(n.deepCopy()));
        return out;
    }

    /** Copies of the items, newest first by the date key, holding only the given keys. */
    private static JsonNode sorted(JsonNode items, String dateKey, String... keys) {
        List<ObjectNode> list = objs(items);
        list.sort(Comparator.comparing((ObjectNode n) -> n.path(dateKey).asText()).reversed());
        ArrayNode out = TalonData.JSON.createArrayNode();
        list.forEach(n -> out.add(pick(n, keys)));
        return out;
    }
}
