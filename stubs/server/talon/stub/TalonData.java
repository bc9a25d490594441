// Data of the stand-in for the app's REST server (which can't be had here): talon.json as a Jackson tree, changed in memory.
package talon.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pristine tree and the working copy that calls change. The JSON keys are those of the app's contracts, so parts of the
 * tree are served as they are; the keys the app must not see (passwords, correct answers...) are left out by {@link #pick}.
 */
final class TalonData {
    static final ObjectMapper JSON = new ObjectMapper();
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss'Z'");

    private final ObjectNode pristine;
    ObjectNode root;
    private long nextId;

    TalonData(Path dir) throws IOException {
        pristine = (ObjectNode) JSON.readTree(dir.resolve("talon.json").toFile());
        reset();
    }

    void reset() {
        root = pristine.deepCopy();
        nextId = Math.max(10000, maxId(root) + 1);
    }

    /** A new id, above every "Id" in the data. */
    long newId() {
        return nextId++;
    }

    private static long maxId(JsonNode node) {
        long max = node.path("Id").isIntegralNumber() ? node.get("Id").asLong() : 0;
        for (JsonNode child : node) {
            max = Math.max(max, maxId(child));
        }
        return max;
    }

    ObjectNode user(long id) {
        return find(root.path("Users"), "Id", id);
    }

    ObjectNode userByName(String username) {
        for (ObjectNode user : objs(root.path("Users"))) {
            if (user.path("Username").asText().equalsIgnoreCase(username.trim())) {
                return user;
            }
        }
        return null;
    }

    /** The course with this LmsId, if it is on the user's schedule. */
    ObjectNode courseFor(ObjectNode user, long lmsId) {
        ObjectNode course = find(root.path("Courses"), "LmsId", lmsId);
        if (course == null) {
            throw new TalonServer.Fail(404, "Unknown course " + lmsId);
        }
        if (find(user.path("Schedule"), "LmsId", lmsId) == null) {
            throw new TalonServer.Fail(403, "Not enrolled in course " + lmsId);
        }
        return course;
    }

    /** The course-wide unit (CommonUnit, the app's "Course Home" page) followed by the hierarchy's units. */
    static List<ObjectNode> units(ObjectNode course) {
        List<ObjectNode> units = new ArrayList<>();
        if (course.path("CommonUnit").isObject()) {
            units.add((ObjectNode) course.get("CommonUnit"));
        }
        units.addAll(objs(course.path("Units")));
        return units;
    }

    /** Every item of one kind ("Discussions", "Assignments", "InstructorGuidance", "Exams") across the course's units. */
    static List<ObjectNode> items(ObjectNode course, String kind) {
        List<ObjectNode> items = new ArrayList<>();
        for (ObjectNode unit : units(course)) {
            items.addAll(objs(unit.path(kind)));
        }
        return items;
    }

    static List<ObjectNode> objs(JsonNode array) {
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode node : array) {
            if (node.isObject()) {
                list.add((ObjectNode) node);
            }
        }
        return list;
    }

    static ObjectNode find(JsonNode array, String key, long id) {
        for (ObjectNode node : objs(array)) {
            if (node.path(key).asLong(Long.MIN_VALUE) == id) {
                return node;
            }
        }
        return null;
    }

    static ObjectNode get(JsonNode array, String key, long id, String what) {
        ObjectNode node = find(array, key, id);
        if (node == null) {
            throw new TalonServer.Fail(404, "Unknown " + what + " " + id);
        }
        return node;
    }

    /** The array under key, created when absent. */
    static ArrayNode list(ObjectNode owner, String key) {
        return owner.path(key).isArray() ? (ArrayNode) owner.get(key) : owner.putArray(key);
    }

    /** A copy holding only these keys of the source (those it has). */
    static ObjectNode pick(JsonNode source, String... keys) {
        ObjectNode copy = JSON.createObjectNode();
        for (String key : keys) {
            if (source.has(key)) {
                copy.set(key, source.get(key).deepCopy());
            }
        }
        return copy;
    }

    /** True when the filter is absent or lists the value. */
    static boolean allows(JsonNode filter, String value) {
        if (!filter.isArray()) {
            return true;
        }
        for (JsonNode allowed : filter) {
            if (allowed.asText().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    static String format(Instant instant) {
        return DATE.format(instant.atOffset(ZoneOffset.UTC));
    }

    static String now() {
        return format(Instant.now());
    }

    /** A data date (yyyy-MM-dd HH:mm:ssZ, UTC), or null if absent or unreadable. */
    static Instant parse(JsonNode date) {
        try {
            return LocalDateTime.parse(date.asText(), DATE).toInstant(ZoneOffset.UTC);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Compares two M/d/yyyy dates, as the reset-password dialog sends them. */
    static boolean sameDay(String a, String b) {
        DateTimeFormatter us = DateTimeFormatter.ofPattern("M/d/yyyy");
        try {
            return LocalDate.parse(a.trim(), us).equals(LocalDate.parse(b.trim(), us));
        } catch (RuntimeException e) {
            return false;
        }
    }
}
