// Stand-in for the backend's servlets (own code): answers from data/accounts.json and from what it
// is sent, kept in memory while the server runs.
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

final class Kas {
    private final StubServer server;
    private final Map<String, Object> accounts;

    private final Map<String, String> pushDevices = new LinkedHashMap<>();          // project|id -> os
    private final Map<String, String> categories = new LinkedHashMap<>();           // project|phone -> json
    private final Map<String, List<Map<String, Object>>> posts = new HashMap<>();   // servlet|project|id
    private final Map<String, Set<String>> attendance = new HashMap<>();            // project|id -> phones
    private final Map<String, Instant> attendanceChanged = new HashMap<>();         // project -> time
    private final Map<String, Map<String, String>> votes = new HashMap<>();         // project|id -> phone -> answer
    private final List<Object> formAnswers = new ArrayList<>();
    private final Map<String, Map<String, Map<String, Object>>> scans = new HashMap<>(); // project|user -> id -> scan
    private final Set<String> registered = new LinkedHashSet<>();                   // project|id
    private final Map<String, Map<String, Object>> cmeAnswers = new LinkedHashMap<>(); // user|selfTestId
    private final List<Object> presenterRatings = new ArrayList<>();

    Kas(StubServer server, Map<String, Object> accounts) {
        this.server = server;
        this.accounts = accounts;
        Map<String, Object> reg = map(accounts.get("registrations"));
        reg.forEach((project, ids) -> list(ids).forEach(id -> registered.add(project + "|" + id)));
    }

    synchronized StubServer.Reply handle(String name, Map<String, String> p) throws Exception {
        switch (name) {
            case "AppUserServlet": return p.containsKey("email_or_username") ? memberProfile(p) : appUser(p);
            case "AppProjectServlet": return appProject(p);
            case "PushDatabase": return push(p);
            case "UploadCategoriesApp": return uploadCategories(p);
            case "unconference": return attend(p);
            case "askmoderatorupload":
            case "SessionFeedbackUpload": return post(name, p);
            case "MessageBoard": return messageBoard(p);
            case "MentometerResultServlet": return mentometer(p);
            case "FormRecieveAnswer": return form(p);
            case "CMEAppUser": return cme(p);
            case "CMEUserLogin": return cmeAccount(p);
            case "ExhibitorUserServlet": return exhibitor(p);
            case "RegistrationServlet": return registration(p);
            case "getUserTicket": return ticket(p);
            case "cgi-bin/doctor.pl": return medinet(p);
            default: return StubServer.Reply.text(404, "not found");
        }
    }

    // ---- client login and projects ----

    private StubServer.Reply appUser(Map<String, String> p) throws Exception {
        String client = p.get("client_id"), project = p.get("project");
        for (Map<String, Object> u : records("app_users")) {
            if (!matches(u, "username", p) || !matches(u, "password", p)) continue;
            boolean ok = client != null ? client.equals(u.get("client"))
                    : project != null && (project.equals(u.get("project")) || project.equals(u.get("client")));
            if (!ok) continue;
            Map<String, Object> proj = project(str(u.get("project")));
            if (proj == null) return StubServer.Reply.text(500, "user without project");
            Map<String, Object> out = new LinkedHashMap<>();
            for (String k : new String[] {"username", "password", "client"}) out.put(k, u.get(k));
            out.put("project", proj);
            return StubServer.Reply.json(200, out);
        }
        return StubServer.Reply.text(400, "wrong_credentials");
    }

    private StubServer.Reply appProject(Map<String, String> p) throws Exception {
        for (Map<String, Object> pr : records("projects")) {
            if (matches(pr, "code", p) && (pr.get("client") == null || pr.get("client").equals(p.get("client_id"))))
                return StubServer.Reply.json(200, project(str(pr.get("name"))));
        }
        return StubServer.Reply.text(203, "wrong_code");
    }

    /** The project as the app's Project JSON, with the size of the zip the server would send. */
    private Map<String, Object> project(String name) throws Exception {
        for (Map<String, Object> pr : records("projects")) {
            if (!name.equals(pr.get("name"))) continue;
            Map<String, Object> out = new LinkedHashMap<>();
            for (String k : new String[] {"name", "title", "location", "logo", "password", "date_starts", "date_ends"})
                out.put(k, pr.getOrDefault(k, ""));
            out.put("zip_size", server.zipSize(name));
            return out;
        }
        return null;
    }

    // ---- device and session uploads ----

    private StubServer.Reply push(Map<String, String> p) {
        if (!has(p, "project") || !p.containsKey("id")) return StubServer.Reply.text(400, "missing parameters");
        String key = p.get("project") + "|" + p.get("id");
        if ("true".equals(p.get("register"))) pushDevices.put(key, p.getOrDefault("operating", ""));
        else pushDevices.remove(key);
        return StubServer.Reply.text(200, pushDevices.containsKey(key) ? "registered" : "unregistered");
    }

    private StubServer.Reply uploadCategories(Map<String, String> p) {
        if (!has(p, "project") || !has(p, "categories")) return StubServer.Reply.text(400, "missing parameters");
        List<Object> ids = list(StubServer.Json.parse(p.get("categories")));
        categories.put(p.get("project") + "|" + p.get("phone_id"), StubServer.Json.write(ids));
        return StubServer.Reply.text(200, "saved " + ids.size());
    }

    private StubServer.Reply attend(Map<String, String> p) {
        if (!has(p, "project") || !has(p, "id") || !has(p, "phoneId")) return StubServer.Reply.text(400, "missing parameters");
        Set<String> phones = attendance.computeIfAbsent(p.get("project") + "|" + p.get("id"), k -> new LinkedHashSet<>());
        boolean changed = "true".equals(p.get("register")) ? phones.add(p.get("phoneId")) : phones.remove(p.get("phoneId"));
        if (changed) attendanceChanged.put(p.get("project"), Instant.now().truncatedTo(ChronoUnit.SECONDS));
        return StubServer.Reply.text(200, String.valueOf(phones.size()));
    }

    /** unconference.plist: the project's file, if any, with the attendance registered here added to its counts. */
    synchronized StubServer.Reply unconference(String project, Object file, Instant fileDate) {
        Map<String, Long> counts = new LinkedHashMap<>();
        if (file != null) {
            for (Object o : list(file)) {
                Map<String, Object> d = map(o);
                counts.put(str(d.get("id")), Long.parseLong(str(d.getOrDefault("attenders", "0"))));
            }
        }
        attendance.forEach((k, phones) -> {
            if (k.startsWith(project + "|")) counts.merge(k.substring(project.length() + 1), (long) phones.size(), Long::sum);
        });
        if (file == null && counts.isEmpty()) return null;
        StringBuilder b = new StringBuilder(StubServer.Plist.header()).append("<array>\n");
        counts.forEach((id, n) -> b.append("<dict><key>id</key><string>").append(StubServer.Plist.escape(id))
                .append("</string><key>attenders</key><integer>").append(n).append("</integer></dict>\n"));
        b.append("</array>\n</plist>\n");
        Instant changed = attendanceChanged.getOrDefault(project, fileDate);
        return new StubServer.Reply(200, "application/xml", b.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8))
                .lastModified(changed.isAfter(fileDate) ? changed : fileDate);
    }

    private StubServer.Reply post(String servlet, Map<String, String> p) {
        if (!has(p, "project") || !has(p, "id") || !has(p, "question")) return StubServer.Reply.text(400, "missing parameters");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("username", p.getOrDefault("username", ""));
        m.put("question", p.get("question"));
        m.put("added", StubServer.now());
        posts.computeIfAbsent(servlet + "|" + p.get("project") + "|" + p.get("id"), k -> new ArrayList<>()).add(m);
        return StubServer.Reply.text(200, "saved");
    }

    private StubServer.Reply messageBoard(Map<String, String> p) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>\n");
        for (Map<String, Object> m : posts.getOrDefault("askmoderatorupload|" + p.get("project") + "|" + p.get("event_id"), List.of())) {
            b.append("<div class=\"post\"><b>").append(html(m.get("username"))).append("</b> <i>").append(m.get("added"))
                    .append("</i><p>").append(html(m.get("question"))).append("</p></div>\n");
        }
        return new StubServer.Reply(200, "text/html; charset=utf-8",
                b.append("</body></html>\n").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private StubServer.Reply mentometer(Map<String, String> p) {
        if (!has(p, "project") || !has(p, "id")) return StubServer.Reply.text(400, "missing parameters");
        Map<String, String> byPhone = votes.computeIfAbsent(p.get("project") + "|" + p.get("id"), k -> new LinkedHashMap<>());
        if (p.containsKey("insert_answer")) {
            if (!has(p, "phone_id") || !has(p, "answer")) return StubServer.Reply.text(400, "missing parameters");
            if (byPhone.containsKey(p.get("phone_id"))) return StubServer.Reply.text(409, "already_voted");
            byPhone.put(p.get("phone_id"), p.get("answer"));
        }
        Map<String, Object> counts = new java.util.TreeMap<>();
        byPhone.values().forEach(a -> counts.merge(a, 1L, (x, y) -> (Long) x + (Long) y));
        return StubServer.Reply.json(200, counts);
    }

    private StubServer.Reply form(Map<String, String> p) {
        if (p.containsKey("get_answers")) {   // the answers kept for one phone
            List<Object> mine = new ArrayList<>();
            for (Object a : formAnswers) if (str(map(a).get("phoneId")).equals(p.get("phoneId"))) mine.add(a);
            return StubServer.Reply.json(200, mine);
        }
        if (!has(p, "answers")) return StubServer.Reply.text(400, "missing parameters");
        Map<String, Object> a = map(StubServer.Json.parse(p.get("answers")));
        if (!(a.get("surveyId") instanceof Long) || !(a.get("answers") instanceof List)) return StubServer.Reply.text(400, "bad answers");
        formAnswers.add(a);
        return StubServer.Reply.text(200, "saved " + list(a.get("answers")).size());
    }

    // ---- CME ----

    private StubServer.Reply cme(Map<String, String> p) throws Exception {
        if (p.containsKey("save_self_test") || p.containsKey("save_self_test_unregistered")) return saveSelfTest(p);
        Map<String, Object> u = null;
        for (Map<String, Object> c : records("cme_users")) if (matches(c, "username", p)) u = c;
        if (p.containsKey("login")) {
            if (u == null || !matches(u, "password", p)) return StubServer.Reply.text(400, "wrong_credentials");
            Map<String, Object> out = new LinkedHashMap<>();
            for (String k : new String[] {"username", "password", "client", "firstName", "lastName"}) out.put(k, u.get(k));
            return StubServer.Reply.json(200, out);
        }
        if (u == null || !matches(u, "client", p)) return StubServer.Reply.text(400, "unknown user");
        String user = str(u.get("username"));
        if (p.containsKey("get_restricted_projects")) return StubServer.Reply.json(200, u.getOrDefault("restricted_projects", List.of()));
        List<Map<String, Object>> answered = new ArrayList<>();
        cmeAnswers.forEach((k, a) -> { if (k.startsWith(user + "|")) answered.add(a); });
        if (p.containsKey("get_answers")) return StubServer.Reply.json(200, answered);
        if (p.containsKey("get_cme_points")) {
            Map<Long, Double> points = selfTestPoints();
            double sum = 0;
            for (Map<String, Object> a : answered) sum += points.getOrDefault((Long) a.get("selfTestId"), 0.0);
            return StubServer.Reply.json(200, Map.of("points", sum));
        }
        return StubServer.Reply.text(400, "unknown request");
    }

    /** The account page the app opens in its browser: a form, and on submit a new CME user ("register"). */
    @SuppressWarnings("unchecked")
    private StubServer.Reply cmeAccount(Map<String, String> p) throws Exception {
        String state = p.getOrDefault("box_state", "");
        if (state.equals("register") && has(p, "username") && has(p, "password")) {
            if (records("cme_users").stream().anyMatch(c -> p.get("username").equals(c.get("username"))))
                return StubServer.Reply.text(409, "username_taken");
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("username", p.get("username"));
            u.put("password", sha1(p.get("password")));
            u.put("client", p.getOrDefault("client", "kardvask"));
            u.put("firstName", p.getOrDefault("firstName", ""));
            u.put("lastName", p.getOrDefault("lastName", ""));
            u.put("phone_id", p.getOrDefault("phone_id", ""));
            ((List<Object>) accounts.get("cme_users")).add(u);
            return StubServer.Reply.text(200, "registered");
        }
        String fields = state.equals("register")
                ? "<input name=\"firstName\"><input name=\"lastName\"><input name=\"username\"><input type=\"password\" name=\"password\">"
                : "<input name=\"username\">";
        return new StubServer.Reply(200, "text/html; charset=utf-8", ("<html><body><form method=\"post\">"
                + "<input type=\"hidden\" name=\"box_state\" value=\"" + html(state) + "\">"
                + "<input type=\"hidden\" name=\"phone_id\" value=\"" + html(p.getOrDefault("phone_id", "")) + "\">"
                + fields + "<button>OK</button></form></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private StubServer.Reply saveSelfTest(Map<String, String> p) throws Exception {
        boolean anonymous = !p.containsKey("save_self_test");
        Map<String, Object> a = map(StubServer.Json.parse(p.get(anonymous ? "save_self_test_unregistered" : "save_self_test")));
        String user = p.get("username");
        if (!(a.get("selfTestId") instanceof Long) || user == null || user.isEmpty()) return StubServer.Reply.text(400, "bad answer");
        if (!anonymous && records("cme_users").stream().noneMatch(c -> user.equals(c.get("username"))))
            return StubServer.Reply.text(400, "unknown user");
        String key = user + "|" + a.get("selfTestId");
        if (cmeAnswers.containsKey(key)) return StubServer.Reply.text(203, "already_answered");
        String now = StubServer.now();
        Map<String, Object> stored = new LinkedHashMap<>();
        stored.put("selfTestId", a.get("selfTestId"));
        stored.put("username", user);
        stored.put("client", a.getOrDefault("client", ""));
        stored.put("added", now);
        stored.put("edited", now);
        cmeAnswers.put(key, stored);
        if (has(p, "presenter_rating")) presenterRatings.add(StubServer.Json.parse(p.get("presenter_rating")));
        return StubServer.Reply.text(200, "saved");
    }

    /** Points of every self test in the served cme_self_tests_*.plist files, by id. */
    private Map<Long, Double> selfTestPoints() throws Exception {
        Map<Long, Double> m = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(server.projects)) {
            files = s.filter(f -> f.getFileName().toString().matches("cme_self_tests_.*\\.plist")).toList();
        }
        for (Path f : files) {
            for (Object o : list(StubServer.Plist.read(f))) {
                Map<String, Object> t = map(o);
                if (t.get("id") != null && t.get("points") != null)
                    m.put(Long.valueOf(str(t.get("id"))), Double.valueOf(str(t.get("points"))));
            }
        }
        return m;
    }

    // ---- exhibitor lead scanning ----

    private static final String[][] SCAN_KEYS = {{"first_name", "firstName"}, {"last_name", "lastName"}, {"email", "email"},
            {"telephone", "telephone"}, {"company", "company"}, {"occupation", "occupation"}, {"city", "city"},
            {"institution", "institution"}, {"affiliation", "affiliation"}, {"note", "note"}, {"photo", "photo"}};

    private StubServer.Reply exhibitor(Map<String, String> p) throws Exception {
        Map<String, Object> u = null;
        for (Map<String, Object> e : records("exhibitor_users")) if (matches(e, "username", p) && matches(e, "project", p)) u = e;
        if (p.containsKey("login")) {
            if (u == null || !matches(u, "password", p)) return StubServer.Reply.text(400, "wrong_credentials");
            return StubServer.Reply.json(200, u);
        }
        if (u == null) return StubServer.Reply.text(400, "unknown user");
        Map<String, Map<String, Object>> mine = scans.computeIfAbsent(p.get("project") + "|" + p.get("username"), k -> new LinkedHashMap<>());
        if (p.containsKey("get_scans")) return StubServer.Reply.json(200, new ArrayList<>(mine.values()));
        if (!has(p, "attender_id")) return StubServer.Reply.text(400, "missing attender_id");
        long id = Long.parseLong(p.get("attender_id"));
        Map<String, Object> scan = mine.get(String.valueOf(id));
        if (p.containsKey("insert_scan")) {
            scan = new LinkedHashMap<>();
            scan.put("id", id);
            for (String[] k : SCAN_KEYS) scan.put(k[1], p.getOrDefault(k[0], ""));
            scan.put("scan_date", has(p, "scan_date") ? Long.parseLong(p.get("scan_date")) : System.currentTimeMillis());
            mine.put(String.valueOf(id), scan);
            return StubServer.Reply.text(200, "inserted");
        }
        if (p.containsKey("edit_scan")) {
            if (scan == null) return StubServer.Reply.text(404, "no such scan");
            for (String[] k : SCAN_KEYS) if (p.containsKey(k[0])) scan.put(k[1], p.get(k[0]));
            return StubServer.Reply.text(200, "edited");
        }
        return StubServer.Reply.text(400, "unknown request");
    }

    // ---- attendee registration, tickets and member profiles ----

    private StubServer.Reply registration(Map<String, String> p) {
        if (!has(p, "project") || !has(p, "id")) return StubServer.Reply.text(400, "missing parameters");
        String key = p.get("project") + "|" + p.get("id");
        if ("register".equals(p.get("method")) && registered.add(key)) return StubServer.Reply.text(200, "registered");
        if ("check_registration".equals(p.get("method")) || "register".equals(p.get("method")))
            return StubServer.Reply.text(200, registered.contains(key) ? "already_registered" : "not_registered");
        return StubServer.Reply.text(400, "unknown method");
    }

    private StubServer.Reply ticket(Map<String, String> p) {
        if (!has(p, "api_key")) return StubServer.Reply.text(401, "missing api_key");
        for (Map<String, Object> t : records("tickets")) {
            if (str(t.get("email")).equalsIgnoreCase(p.getOrDefault("email", "").trim())) {
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("error", "");
                out.put("nameFirst", t.get("nameFirst"));
                out.put("nameLast", t.get("nameLast"));
                out.put("hasTicket", t.get("hasTicket"));
                return StubServer.Reply.json(200, out);
            }
        }
        return StubServer.Reply.json(200, Map.of("error", "no_ticket"));
    }

    private StubServer.Reply memberProfile(Map<String, String> p) {
        String who = p.get("email_or_username").trim();
        for (Map<String, Object> m : records("members")) {
            if ((who.equalsIgnoreCase(str(m.get("email"))) || who.equals(m.get("username"))) && matches(m, "project", p))
                return StubServer.Reply.json(200, m);
        }
        return StubServer.Reply.text(400, "no such member");
    }

    /** Medinet's sign-in: a session cookie, or its placeholder session id when the credentials are wrong. */
    private StubServer.Reply medinet(Map<String, String> p) throws Exception {
        String pass = sha1(p.getOrDefault("password", ""));
        boolean ok = "login".equals(p.get("action")) && records("medinet_users").stream().anyMatch(
                u -> u.get("username").equals(p.get("username")) && u.get("password").equals(pass));
        String id = ok ? UUID.randomUUID().toString().replace("-", "") : "xxxxx";
        StubServer.Reply r = new StubServer.Reply(200, "text/html; charset=utf-8",
                ("<html><body>" + (ok ? "Inloggad" : "Fel inloggning") + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        r.headers.put("Set-Cookie", "d-schema.medinet.se-medinet-session-id=" + id + "; path=/");
        return r;
    }

    // ---- helpers ----

    private List<Map<String, Object>> records(String section) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object o : list(accounts.get(section))) l.add(map(o));
        return l;
    }

    private static boolean matches(Map<String, Object> rec, String key, Map<String, String> p) {
        return p.get(key) != null && p.get(key).equals(str(rec.get(key)));
    }

    private static boolean has(Map<String, String> p, String k) {
        return p.get(k) != null && !p.get(k).isEmpty();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static String str(Object o) {
        return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : o.toString();
    }

    private static String html(Object o) {
        return str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String sha1(String s) throws java.security.NoSuchAlgorithmException {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8)))
            b.append(String.format("%02x", x));
        return b.toString();
    }
}
