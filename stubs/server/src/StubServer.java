// Stand-in for the app's backend (own code, JDK only): serves /servers/<project>/<file> from
// data/projects and answers the /kas servlets (see Kas.java). Usage:
// java StubServer <dataDir> <keystore.p12> <storePass> <httpPort> <httpsPort>
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StubServer {
    /** Date of every served file that downloadable_files.plist does not list (git keeps no mtimes). */
    static final Instant BASE_DATE = Instant.parse("2017-01-01T00:00:00Z");
    static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH).withZone(ZoneOffset.UTC);

    final Path projects;
    final Kas kas;

    @SuppressWarnings("unchecked")
    StubServer(Path data) throws IOException {
        projects = data.resolve("projects");
        kas = new Kas(this, (Map<String, Object>) Json.parse(Files.readString(data.resolve("accounts.json"))));
    }

    public static void main(String[] a) throws Exception {
        StubServer s = new StubServer(Paths.get(a[0]));
        HttpServer http = HttpServer.create(new InetSocketAddress(Integer.parseInt(a[3])), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(Integer.parseInt(a[4])), 50);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(a[1])) { ks.load(in, a[2].toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, a[2].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer srv : new HttpServer[] {http, https}) {
            srv.createContext("/", s::handle);
            srv.setExecutor(Executors.newCachedThreadPool());
            srv.start();
        }
        System.out.println("stub server on ports " + a[3] + " and " + a[4]);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Reply r;
        try {
            if (path.startsWith("/servers/")) {
                r = file(path.substring(9));
            } else {
                Charset cs = path.startsWith("/cgi-bin/") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8;
                Map<String, String> p = new LinkedHashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), cs, p);
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), cs, p);
                String name = path.startsWith("/kas/") ? path.substring(5) : path.substring(1);
                r = kas.handle(name, p);
            }
        } catch (IllegalArgumentException e) {
            r = Reply.text(400, "bad request: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            r = Reply.text(500, "error");
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " -> " + r.status);
        r.headers.forEach((k, v) -> exactHeader(ex.getResponseHeaders(), k, v));
        ex.getResponseHeaders().set("Content-Type", r.type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(r.status, head ? -1 : r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream o = ex.getResponseBody()) { if (!head) o.write(r.body); }
    }

    /** Headers keeps names as "Set-cookie"; the app compares "Set-Cookie" exactly, so the name goes in as written. */
    @SuppressWarnings("unchecked")
    static void exactHeader(Headers h, String name, String value) {
        try {
            Field f = Headers.class.getDeclaredField("map");
            f.setAccessible(true);
            ((Map<String, List<String>>) f.get(h)).put(name, new ArrayList<>(List.of(value)));
        } catch (ReflectiveOperationException | RuntimeException e) {
            h.add(name, value);
        }
    }

    static void parseForm(String s, Charset cs, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), cs), URLDecoder.decode(kv.substring(i + 1), cs));
            else if (!kv.isEmpty()) into.put(URLDecoder.decode(kv, cs), "");
        }
    }

    // ---- files ----

    Reply file(String rel) throws Exception {
        int slash = rel.indexOf('/');
        if (slash <= 0 || rel.contains("..")) return Reply.text(404, "not found");
        String project = rel.substring(0, slash), sub = rel.substring(slash + 1);
        Path dir = projects.resolve(project), f = dir.resolve(sub);
        if (sub.equals("unconference.plist")) {
            Reply r = kas.unconference(project, Files.isRegularFile(f) ? Plist.read(f) : null, lastModified(project, sub));
            if (r != null) return r;
        }
        if (Files.isRegularFile(f)) {
            Reply r = new Reply(200, contentType(sub), Files.readAllBytes(f));
            return r.lastModified(lastModified(project, sub));
        }
        if (sub.equals(project + ".zip") && Files.isDirectory(dir)) {
            return new Reply(200, "application/zip", zip(project)).lastModified(zipDate(project));
        }
        return Reply.text(404, "not found");
    }

    /** The date downloadable_files.plist gives the file; the list itself is as new as its newest entry. */
    Instant lastModified(String project, String sub) {
        Map<String, Instant> dates = listedDates(project);
        if (sub.equals("downloadable_files.plist")) {
            return dates.values().stream().max(Instant::compareTo).filter(BASE_DATE::isBefore).orElse(BASE_DATE);
        }
        return dates.getOrDefault(sub, BASE_DATE);
    }

    Map<String, Instant> listedDates(String project) {
        Map<String, Instant> m = new HashMap<>();
        Path f = projects.resolve(project).resolve("downloadable_files.plist");
        if (Files.isRegularFile(f)) {
            try {
                for (Object o : (List<?>) Plist.read(f)) {
                    Map<?, ?> d = (Map<?, ?>) o;
                    if (d.get("filepath") instanceof String && d.get("last_modified") instanceof Instant)
                        m.put((String) d.get("filepath"), (Instant) d.get("last_modified"));
                }
            } catch (Exception e) {
                System.out.println("unreadable " + f + ": " + e);
            }
        }
        return m;
    }

    List<Path> projectFiles(String project) throws IOException {
        Path dir = projects.resolve(project);
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(Files::isRegularFile).filter(p -> !p.getFileName().toString().equals(project + ".zip"))
                    .sorted().collect(Collectors.toList());
        }
    }

    Instant zipDate(String project) throws IOException {
        Instant max = BASE_DATE;
        for (Path p : projectFiles(project)) {
            Instant d = lastModified(project, rel(project, p));
            if (d.isAfter(max)) max = d;
        }
        return max;
    }

    /** The project's folder as a zip with its files at the root, each entry dated as the server dates it. */
    byte[] zip(String project) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            for (Path p : projectFiles(project)) {
                String rel = rel(project, p);
                ZipEntry e = new ZipEntry(rel);
                e.setLastModifiedTime(FileTime.from(lastModified(project, rel)));
                z.putNextEntry(e);
                z.write(Files.readAllBytes(p));
                z.closeEntry();
            }
        }
        return bo.toByteArray();
    }

    /** Size of the project's zip in MiB, as projects report it. */
    double zipSize(String project) throws IOException {
        if (!Files.isDirectory(projects.resolve(project))) return 0;
        return Math.round(zip(project).length / 1048576.0 * 1000) / 1000.0;
    }

    String rel(String project, Path p) {
        return projects.resolve(project).relativize(p).toString().replace('\\', '/');
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".plist") || n.endsWith(".xml")) return "application/xml";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }

    // ---- reply ----

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String s) {
            return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(int status, Object o) {
            return new Reply(status, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
        }

        Reply lastModified(Instant t) {
            headers.put("Last-Modified", HTTP_DATE.format(t));
            return this;
        }
    }

    // ---- JSON (maps, lists, strings, numbers, booleans, null) ----

    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String s) {
            Json j = new Json(s);
            try {
                Object o = j.value();
                j.ws();
                if (j.i != s.length()) throw new IllegalArgumentException("trailing text at " + j.i);
                return o;
            } catch (IndexOutOfBoundsException e) {
                throw new IllegalArgumentException("unexpected end of JSON");
            }
        }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("} expected at " + i);
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                do { l.add(value()); ws(); } while (s.charAt(i++) == ',');
                if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("] expected at " + i);
                return l;
            }
            if (c == '"') return string();
            for (String w : new String[] {"true", "false", "null"}) {
                if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(st, i);
            if (n.isEmpty()) throw new IllegalArgumentException("value expected at " + st);
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) throw new IllegalArgumentException(c + " expected at " + (i - 1));
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    // Unknown escapes are let through as the escaped character, so "\q" gives "q".
                    // Strict JSON parsers reject any escape other than the listed ones and \/.
                    default: b.append(e);
                }
            }
            return b.toString();
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        private static void write(Object o, StringBuilder b) {
            if (o == null || o instanceof Boolean || o instanceof Long || o instanceof Integer) {
                b.append(o);
            } else if (o instanceof Number) {
                double d = ((Number) o).doubleValue();
                b.append(d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d));
            } else if (o instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    b.append(sep);
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                    sep = ",";
                }
                b.append('}');
            } else if (o instanceof List) {
                b.append('[');
                String sep = "";
                for (Object e : (List<?>) o) { b.append(sep); write(e, b); sep = ","; }
                b.append(']');
            } else {
                b.append('"');
                for (char c : o.toString().toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            }
        }
    }

    // ---- XML property lists: dict -> Map, array -> List, date -> Instant ----

    static final class Plist {
        static Object read(Path f) throws Exception {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Element root = dbf.newDocumentBuilder().parse(f.toFile()).getDocumentElement();
            return value(first(root));
        }

        private static Element first(Node n) {
            for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element) return (Element) c;
            return null;
        }

        private static Object value(Element e) {
            String t = e.getTextContent().trim();
            switch (e.getTagName()) {
                case "dict": {
                    Map<String, Object> m = new LinkedHashMap<>();
                    String key = null;
                    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                        if (!(c instanceof Element)) continue;
                        if (((Element) c).getTagName().equals("key")) key = c.getTextContent();
                        else m.put(key, value((Element) c));
                    }
                    return m;
                }
                case "array": {
                    List<Object> l = new ArrayList<>();
                    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
                        if (c instanceof Element) l.add(value((Element) c));
                    return l;
                }
                case "integer": return Long.valueOf(t);
                case "real": return Double.valueOf(t);
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                case "date": return Instant.parse(t);
                // A <data> element comes back here as its raw text, base64 and all, including any
                // whitespace. Apple's property-list parsers decode it to bytes.
                default: return e.getTextContent();
            }
        }

        static String escape(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }

        static String header() {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" "
                    + "\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n<plist version=\"1.0\">\n";
        }
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
