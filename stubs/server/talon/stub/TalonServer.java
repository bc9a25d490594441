// Stand-in for the app's REST server (serviceUrl), its news feed (rssFeedUrl) and journal files (jpocUrl), which can't be had here.
package talon.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * HTTP side: routing (verb + path regex), tokens, sign-in, JSON answers with ETags, and the feed and journal files of the data folder.
 * Start it in-process with {@link #start(Path, int)}, or alone with {@link #main(String[])}.
 */
public final class TalonServer {
    public static final int DEFAULT_PORT = 18380;

    /** A failed call: the status and the Message of the JSON error body. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One call as the handlers see it: path groups, JSON body, and for Student/CourseService the token's user and the path's course. */
    static final class Req {
        Matcher path;
        JsonNode body;
        ObjectNode user;
        ObjectNode course;

        long id(int group) {
            return Long.parseLong(path.group(group));
        }

        String text(String key) {
            return body.path(key).asText("");
        }
    }

    interface Handler {
        JsonNode handle(Req req) throws Exception;
    }

    private static final class Route {
        final String verb;
        final Pattern pattern;
        final Handler handler;

        Route(String verb, Pattern pattern, Handler handler) {
            this.verb = verb;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    /** Returned by handlers of Void calls: answered 204 with no body. */
    static final JsonNode NO_CONTENT = TalonData.JSON.createObjectNode();

    private final TalonData data;
    private final Path dataDir;
    private final PrivateKey privateKey;
    private final Map<String, Long> tokens = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;

    private TalonServer(Path dataDir, PrivateKey privateKey) throws IOException {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        this.data = new TalonData(this.dataDir);
        this.privateKey = privateKey;
        on("POST", "AuthenticateService\\.svc/AuthenticateEncrypted", this::authenticate);
        on("GET", "AuthenticateService\\.svc/Role/([^/]+)", this::role);
        on("POST", "AuthenticateService\\.svc/ResetStudentPassword", r -> resetPassword(r, "student"));
        on("POST", "AuthenticateService\\.svc/ResetFacultyPassword", r -> resetPassword(r, "faculty"));
        on("POST", "TalonService\\.svc/Status", this::status);
        new Api(data).register(this);
    }

    /** Starts a server on the data folder at 127.0.0.1:port. */
    public static TalonServer start(Path dataDir, int port) throws Exception {
        TalonServer server = new TalonServer(dataDir, loadKey(dataDir));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "talon-stub-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Drops everything the app sent and goes back to the data as loaded. Issued tokens stay valid. */
    public void reset() {
        synchronized (data) {
            data.reset();
        }
    }

    /** Test hook: replaces the data's top-level entry (e.g. "Status") with the JSON, until reset(). */
    public void put(String key, String json) throws IOException {
        synchronized (data) {
            data.root.set(key, TalonData.JSON.readTree(json));
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Arguments: [data folder] [port]; defaults: system properties talon.data and talon.port, then stubs/data and 18380. */
    public static void main(String[] args) throws Exception {
        Path dir = Paths.get(args.length > 0 ? args[0] : System.getProperty("talon.data", "stubs/data"));
        int port = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("talon.port", DEFAULT_PORT);
        TalonServer server = start(dir, port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Talon stand-in server on http://127.0.0.1:" + server.port() + "/ with data " + server.dataDir);
    }

    void on(String verb, String regex, Handler handler) {
        routes.add(new Route(verb, Pattern.compile(regex), handler));
    }

    private static PrivateKey loadKey(Path dataDir) throws Exception {
        String property = System.getProperty("talon.key");
        Path key = property != null ? Paths.get(property) : Paths.get("stubs/server/private.key");
        if (property == null && !Files.exists(key)) {
            key = dataDir.toAbsolutePath().normalize().resolveSibling("server").resolve("private.key");
        }
        byte[] der = Base64.getMimeDecoder().decode(Files.readString(key).trim());
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/").substring(1);
            if (path.startsWith("feed/") || path.startsWith("jpoc/")) {
                serveFile(ex, URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8));
                return;
            }
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            int status = 200;
            JsonNode answer;
            try {
                answer = dispatch(ex.getRequestMethod(), path, raw, ex.getRequestHeaders().getFirst("X-Authorization"));
            } catch (Fail f) {
                status = f.status;
                answer = TalonData.JSON.createObjectNode().put("Message", f.getMessage());
            } catch (Exception e) {
                status = 500;
                answer = TalonData.JSON.createObjectNode().put("Message", String.valueOf(e));
            }
            if (answer == NO_CONTENT) {
                ex.sendResponseHeaders(204, -1);
                return;
            }
            byte[] out = TalonData.JSON.writeValueAsBytes(answer);
            String etag = '"' + hash(out) + '"';
            ex.getResponseHeaders().set("ETag", etag);
            String match = ex.getRequestHeaders().getFirst("If-None-Match");
            if (status == 200 && "GET".equals(ex.getRequestMethod()) && match != null
                    && List.of(match.replace("W/", "").split("\\s*,\\s*")).contains(etag)) {
                ex.sendResponseHeaders(304, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private JsonNode dispatch(String verb, String path, byte[] raw, String token) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.verb.equals(verb)) {
                continue;
            }
            Req req = new Req();
            req.path = m;
            try {
                req.body = raw.length == 0 ? TalonData.JSON.missingNode() : TalonData.JSON.readTree(raw);
            } catch (IOException e) {
                throw new Fail(400, "The body is not JSON");
            }
            synchronized (data) {
                if (path.startsWith("StudentService.svc/") || path.startsWith("CourseService.svc/")) {
                    Long userId = token == null ? null : tokens.get(token.trim());
                    req.user = userId == null ? null : data.user(userId);
                    if (req.user == null) {
                        throw new Fail(401, "Authorization required");
                    }
                }
                if (path.startsWith("CourseService.svc/")) {
                    req.course = data.courseFor(req.user, req.id(1));
                }
                return route.handler.handle(req);
            }
        }
        throw pathKnown ? new Fail(405, "Method not allowed") : new Fail(404, "No such endpoint: " + path);
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        ex.getRequestBody().readAllBytes();
        Path file = dataDir.resolve(path).normalize();
        if (!file.startsWith(dataDir.resolve(path.substring(0, 4))) || !Files.isRegularFile(file)) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String name = file.getFileName().toString();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".xml") ? "application/rss+xml; charset=utf-8"
                : name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream");
        byte[] bytes = Files.readAllBytes(file);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String hash(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes), 0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // AuthenticateService.svc and TalonService.svc: sent without a token.

    private JsonNode authenticate(Req r) throws Exception {
        JsonNode credentials;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            credentials = TalonData.JSON.readTree(cipher.doFinal(Base64.getMimeDecoder().decode(r.text("AuthorizationCredentials"))));
        } catch (Exception e) {
            throw new Fail(403, "Invalid credentials");
        }
        String userId = "";
        String password = null;
        for (Iterator<Map.Entry<String, JsonNode>> it = credentials.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> field = it.next();
            if (field.getKey().equalsIgnoreCase("UserId")) {
                userId = field.getValue().asText("");
            } else if (field.getKey().equalsIgnoreCase("Password")) {
                password = field.getValue().asText();
            }
        }
        ObjectNode user = data.userByName(userId);
        if (user == null || password == null || !password.equals(user.path("Password").asText())) {
            throw new Fail(403, "Invalid credentials");
        }
        if (user.path("Expired").asBoolean()) {
            throw new Fail(403, "Account expired");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("Id").asLong());
        ObjectNode answer = TalonData.pick(user, "Id", "Username", "FirstName", "LastName", "Role", "LmsId", "EmailAddress",
                "GraduationDate", "GradePointAverage", "Program", "Major", "Biography", "ApprovedCourses", "Credits", "ThirdPartyTokens");
        if (!answer.path("ApprovedCourses").isArray()) {
            answer.putArray("ApprovedCourses");
        }
        return answer.put("Token", token);
    }

    private JsonNode role(Req r) {
        ObjectNode user = data.userByName(URLDecoder.decode(r.path.group(1), StandardCharsets.UTF_8));
        if (user == null) {
            throw new Fail(404, "Unknown user");
        }
        return TalonData.pick(user, "Role");
    }

    private JsonNode resetPassword(Req r, String role) {
        ObjectNode user = data.userByName(r.text("Username"));
        boolean matches = user != null && role.equals(user.path("Role").asText());
        if (matches && role.equals("student")) {
            matches = r.text("SocialSecurityNumberLastFour").trim().equals(user.path("SsnLastFour").asText())
                    && TalonData.sameDay(r.text("DateOfBirth"), user.path("DateOfBirth").asText());
        } else if (matches) {
            matches = r.text("AlternateEmailAddress").trim().equalsIgnoreCase(user.path("AlternateEmailAddress").asText());
        }
        if (!matches) {
            throw new Fail(400, "The information given does not match our records");
        }
        if (r.text("NewPassword").isEmpty()) {
            throw new Fail(400, "The new password is empty");
        }
        user.put("Password", r.text("NewPassword"));
        return NO_CONTENT;
    }

    private JsonNode status(Req r) {
        String version = r.text("Version");
        String device = r.text("Device");
        List<JsonNode> commands = new ArrayList<>();
        for (ObjectNode command : TalonData.objs(data.root.path("Status"))) {
            if (TalonData.allows(command.path("Versions"), version) && TalonData.allows(command.path("Devices"), device)) {
                commands.add(TalonData.pick(command, "Command", "Parameters"));
            }
        }
        return TalonData.JSON.valueToTree(commands);
    }
}
