/*
 * Stands in for the app's REST backend, which isn't available (the real server can't be had).
 * A small working replacement written from what the app sends and reads: it keeps
 * users, OTPs, records ("masters") of every type with their attachments and comments, seeded from the
 * plain data file stubs/server/seed.json, and answers each endpoint from that data. It listens on
 * 127.0.0.1 only. Start it from the project root (org.json on the class path, port 8765 by default):
 *   java -cp ~/.m2/repository/org/json/json/20240303/json-20240303.jar stubs/server/stubserver/BackendServer.java [port]
 * Tests start it in-process with BackendServer.start(port) and end it with stop().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final String SEED = "stubs/server/seed.json";
    private static final String SEED_FILES = "stubs/server/files";
    private static final String CREATED_ON = "HH:mm MMM dd, yyyy";
    private static final String COMMENT_TIME = "MM/dd/yyyy hh:mm:ss aa";
    /** Record keys that postServices and updateMultipleProperties never take from the client. */
    private static final Set<String> PROTECTED = new HashSet<>(Arrays.asList("id", "jobTypeName", "createdOn",
            "createdById", "createdByFullName", "Current_Job_Status", "Attachments", "Image_URL", "ItemCode",
            "jobComments", "UserId", "macIdJobId", "password", "UserType", "RoleName"));
    /** Fields keywordAndBasedSearch looks in (the list parsers' name keys and the catalogue references). */
    private static final String[] NAME_KEYS = {"Category", "Type", "Brand", "Model", "Name", "Business Name",
            "Spare part Name", "Equipment Name"};
    private static final String[] DATE_FORMATS = {"dd-MM-yyyy", "dd/MM/yyyy", "yyyy-MM-dd", "dd-MM-yyyy HH:mm",
            "dd/MM/yyyy HH:mm", "yyyy-MM-dd HH:mm"};
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final File uploads;
    private final List<JSONObject> records = new ArrayList<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Random random = new Random();
    private JSONObject forms;
    private int nextId = 1;
    private int fileSeq;

    /** A logical error: answered in a 200 body with status "-1". */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    private static final class Part {
        String name;
        String filename;
        byte[] data;
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://localhost:" + http.getAddress().getPort();
        uploads = Files.createTempDirectory("stubserver-files").toFile();
        load();
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port with a fresh copy of the seed (read from the working directory). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        File[] left = uploads.listFiles();
        if (left != null) for (File f : left) f.delete();
        uploads.delete();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        BackendServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + server.http.getAddress().getPort());
    }

    /** The last OTP issued to that mobile number, or null. */
    public synchronized String otpFor(String mobile) {
        return otps.get(mobile);
    }

    /** Copies of the stored records whose jobTypeName is type (ignoring case). */
    public synchronized JSONArray records(String type) {
        JSONArray out = new JSONArray();
        for (JSONObject r : records) if (str(r, "jobTypeName").equalsIgnoreCase(type)) out.put(copy(r));
        return out;
    }

    /** The file served at that URL (an upload or a seed file), or null. */
    public File fileFor(String url) {
        int i = url.indexOf("/files/");
        if (i < 0) return null;
        String name = url.substring(i + 7);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")) return null;
        File f = new File(uploads, name);
        if (f.isFile()) return f;
        f = new File(SEED_FILES, name);
        return f.isFile() ? f : null;
    }

    // ---------------------------------------------------------------------------------------- seed

    private void load() throws IOException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
        JSONArray us = seed.getJSONArray("users");
        for (int i = 0; i < us.length(); i++) {
            JSONObject u = us.getJSONObject(i);
            absolutize(u);
            users.put(str(u, "UserId"), u);
            nextId = Math.max(nextId, Math.max(u.getInt("UserId"), u.getInt("macIdJobId")) + 1);
        }
        JSONArray rs = seed.getJSONArray("records");
        for (int i = 0; i < rs.length(); i++) {
            JSONObject r = rs.getJSONObject(i);
            absolutize(r);
            records.add(r);
            nextId = Math.max(nextId, r.getInt("id") + 1);
        }
        for (JSONObject u : users.values()) records.add(profileRecord(u));
        Collections.sort(records, (a, b) -> Integer.compare(a.getInt("id"), b.getInt("id")));
        for (JSONObject r : records) fillDefaults(r);
        forms = seed.getJSONObject("forms");
    }

    /** Seed URLs are written as "/files/x.png"; served ones are absolute. */
    private void absolutize(Object o) {
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            for (String k : keys(j)) {
                Object v = j.get(k);
                if (v instanceof String && ((String) v).startsWith("/files/")) j.put(k, base + v);
                else absolutize(v);
            }
        } else if (o instanceof JSONArray) {
            JSONArray a = (JSONArray) o;
            for (int i = 0; i < a.length(); i++) absolutize(a.get(i));
        }
    }

    /** The user's MacIdInfo record: the profile as a record, whose id is the user's macIdJobId. */
    private JSONObject profileRecord(JSONObject u) {
        JSONObject r = copy(u);
        r.remove("password");
        r.put("id", u.getInt("macIdJobId"));
        r.put("jobTypeName", "MacIdInfo");
        r.put("createdById", u.getInt("UserId"));
        r.put("Name", str(u, "fullName"));
        return r;
    }

    private void fillDefaults(JSONObject r) {
        int id = r.getInt("id");
        if (!r.has("ItemCode")) r.put("ItemCode", String.format(Locale.US, "ITM%05d", id));
        if (!r.has("createdOn")) r.put("createdOn", now(CREATED_ON));
        if (!r.has("createdById")) r.put("createdById", 0);
        if (!r.has("createdByFullName")) {
            JSONObject u = users.get(str(r, "createdById"));
            r.put("createdByFullName", u == null ? "" : str(u, "fullName"));
        }
        if (!r.has("Current_Job_Status")) r.put("Current_Job_Status", "Active");
        if (!r.has("Attachments")) r.put("Attachments", new JSONArray());
        if (str(r, "Image_URL").isEmpty()) {
            JSONArray a = r.getJSONArray("Attachments");
            r.put("Image_URL", a.length() > 0 ? str(a.getJSONObject(0), "URL") : "");
        }
    }

    // ------------------------------------------------------------------------------------ transport

    private void exchange(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String route = path.toLowerCase(Locale.ROOT);
            if (route.startsWith("/files/")) {
                File f = fileFor(path);
                if (f == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(f.getName()), Files.readAllBytes(f.toPath()));
                return;
            }
            Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            List<Part> files = new ArrayList<>();
            readParams(ex, q, files);
            JSONObject answer;
            synchronized (this) {
                try {
                    answer = route(route, q, files);
                } catch (Fail f) {
                    answer = fail(f.getMessage());
                }
            }
            if (answer == null) send(ex, 404, "application/json", fail("Unknown endpoint " + path).toString().getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            try {
                send(ex, 500, "application/json", fail(String.valueOf(t)).toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(body);
            }
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    /** Query string, urlencoded form and multipart fields all go into one map; file parts into files. */
    private static void readParams(HttpExchange ex, Map<String, String> q, List<Part> files) throws IOException {
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), q);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        String lct = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
        if (lct.startsWith("multipart/")) {
            int b = lct.indexOf("boundary=");
            if (b < 0) throw new IOException("multipart without boundary");
            String boundary = ct.substring(b + 9).split(";")[0].trim();
            if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
            parseMultipart(body, boundary, q, files);
        } else if (lct.isEmpty() || lct.contains("urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), q);
        }
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            into.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    /** %XX escapes and + as a space; a value with a stray % is taken as it is. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s.replace('+', ' ');
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> q, List<Part> files) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) return;
        pos += first.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            if (body[pos] == '\r') pos++;
            if (pos < body.length && body[pos] == '\n') pos++;
            int next = indexOf(body, delim, pos);
            if (next < 0) next = body.length;
            int headerEnd = indexOf(body, blank, pos);
            if (headerEnd >= 0 && headerEnd < next) {
                String headers = new String(body, pos, headerEnd - pos, StandardCharsets.UTF_8);
                int start = headerEnd + blank.length;
                Matcher n = NAME.matcher(headers);
                Matcher fn = FILENAME.matcher(headers);
                String name = n.find() ? n.group(1) : "";
                if (fn.find()) {
                    Part p = new Part();
                    p.name = name;
                    String f = fn.group(1);
                    p.filename = f.substring(Math.max(f.lastIndexOf('/'), f.lastIndexOf('\\')) + 1);
                    p.data = Arrays.copyOfRange(body, start, Math.max(start, next));
                    files.add(p);
                } else if (!name.isEmpty()) {
                    q.put(name, new String(body, start, Math.max(0, next - start), StandardCharsets.UTF_8));
                }
            }
            pos = next + delim.length;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Keeps an uploaded file under a unique name and answers the absolute URL it is served at. */
    private String store(String original, byte[] data) {
        String clean = original.replaceAll("[^A-Za-z0-9._-]", "_");
        if (clean.isEmpty() || clean.startsWith(".")) clean = "file" + clean;
        String name = (++fileSeq) + "_" + clean;
        try {
            Files.write(new File(uploads, name).toPath(), data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return base + "/files/" + name;
    }

    // -------------------------------------------------------------------------------------- routes

    private JSONObject route(String p, Map<String, String> q, List<Part> files) {
        switch (p) {
            case "/mobileapis/loginconsumerfororg": return login(q);
            case "/mobileapis/regandloyaltyapi": return register(q);
            case "/communicationalerts/registrationotp": return registrationOtp(q);
            case "/communicationalerts/generatotp": return generateOtp(q);
            case "/mobileapis/forgotpwd": return forgotPin(q);
            case "/mobileapis/updatemultipleproperties": return updateProperties(q);
            case "/services/getmasters": return getMasters(q);
            case "/mobileapis/getresentactivities": return recentActivities(q);
            case "/mobileapis/operatordetails": return operatorDetails(q);
            case "/userapis/getmyadds": return myAds(q);
            case "/customapis/getlocations": return locations(q);
            case "/customapis/getcategories": return categories(q);
            case "/jobs/savejobcommentjson": return saveComment(q);
            case "/services/postservices": return postServices(q, files);
            case "/services/uploadattachments": return uploadAttachments(q, files);
            case "/services/deleteallattachments": return deleteAttachments(q);
            case "/services/getservicefields": return serviceFields(q);
            case "/services/uploadprofileimage": return uploadProfileImage(q, files);
            default: return null;
        }
    }

    // users and OTPs

    private JSONObject login(Map<String, String> q) {
        JSONObject u = userByMobile(val(q, "mobileNo"));
        if (u == null || !str(u, "password").equals(val(q, "password"))) throw new Fail("Invalid Username or Password");
        return copy(u).put("status", "1").put("msg", "Login successful");
    }

    private JSONObject registrationOtp(Map<String, String> q) {
        String mobile = mobile(q);
        if (userByMobile(mobile) != null) throw new Fail("Mobile number " + mobile + " is already registered");
        return ok().put("message", "OTP sent to " + mobile).put("OTP", newOtp(mobile));
    }

    private JSONObject generateOtp(Map<String, String> q) {
        String mobile = mobile(q);
        if (userByMobile(mobile) == null) throw new Fail("Mobile number " + mobile + " is not registered");
        return ok().put("message", "OTP sent to " + mobile).put("OTP", newOtp(mobile));
    }

    private JSONObject register(Map<String, String> q) {
        String mobile = mobile(q);
        String pin = pin(q);
        if (userByMobile(mobile) != null) throw new Fail("Mobile number " + mobile + " is already registered");
        String email = val(q, "userEmailId").isEmpty() ? mobile + "@company.example" : val(q, "userEmailId");
        JSONObject u = new JSONObject();
        u.put("UserId", nextId++).put("macIdJobId", nextId++);
        u.put("firstName", "").put("lastName", "").put("fullName", "").put("organization", "");
        u.put("emailId", email).put("Email", "").put("mobile", mobile).put("mobileNo", mobile).put("password", pin);
        u.put("orgId", val(q, "orgId").isEmpty() ? "1" : val(q, "orgId")).put("gender", "").put("macId", "");
        u.put("Image", "").put("address", "").put("state", "").put("country", "").put("city", "");
        for (String role : new String[]{"Seller", "Buyer", "Renter", "Operator", "Mechanic Services", "Spare Part Supplier", "Spare Part"}) {
            u.put(role, "false");
        }
        users.put(str(u, "UserId"), u);
        JSONObject r = profileRecord(u);
        fillDefaults(r);
        records.add(r);
        return copy(u).put("status", "1").put("message", "Registration successful");
    }

    /** Sets the PIN of the user whose email id is the one sent (<mobile><domain>). */
    private JSONObject forgotPin(Map<String, String> q) {
        String email = val(q, "email").trim();
        String remail = val(q, "remail").trim();
        if (email.isEmpty()) throw new Fail("Email is required");
        if (!remail.isEmpty() && !remail.equalsIgnoreCase(email)) throw new Fail("Email ids do not match");
        String pin = pin(q);
        JSONObject user = null;
        for (JSONObject u : users.values()) if (str(u, "emailId").equalsIgnoreCase(email)) user = u;
        if (user == null) throw new Fail("No user is registered with " + email);
        user.put("password", pin);
        String otp = otps.get(str(user, "mobile"));
        return ok().put("result", "PIN changed successfully").put("OTP", otp == null ? "" : otp);
    }

    private String newOtp(String mobile) {
        String otp = String.format(Locale.US, "%04d", random.nextInt(10000));
        otps.put(mobile, otp);
        return otp;
    }

    private static String mobile(Map<String, String> q) {
        String m = val(q, "mobileNo").trim();
        if (!m.matches("\\d{10}")) throw new Fail("Please enter a valid 10 digit mobile number");
        return m;
    }

    private static String pin(Map<String, String> q) {
        String p = val(q, "password").trim();
        if (!p.matches("\\d{4}")) throw new Fail("PIN must be 4 digits");
        return p;
    }

    private JSONObject userByMobile(String mobile) {
        for (JSONObject u : users.values()) if (!mobile.isEmpty() && str(u, "mobile").equals(mobile.trim())) return u;
        return null;
    }

    /** Merges jsonString into the record jobId and, for a MacIdInfo record, into its user. */
    private JSONObject updateProperties(Map<String, String> q) {
        JSONObject r = byId(val(q, "jobId"));
        JSONObject props;
        try {
            props = new JSONObject(val(q, "jsonString"));
        } catch (Exception e) {
            throw new Fail("jsonString is not a JSON object");
        }
        merge(r, props);
        JSONObject u = users.get(str(r, "UserId"));
        if (u != null && str(u, "macIdJobId").equals(str(r, "id"))) {
            merge(u, props);
            if (props.has("firstName") || props.has("lastName")) {
                String full = (str(u, "firstName") + " " + str(u, "lastName")).trim();
                u.put("fullName", full);
                r.put("fullName", full).put("Name", full);
                for (JSONObject own : records) {
                    if (str(own, "createdById").equals(str(u, "UserId"))) own.put("createdByFullName", full);
                }
            }
        }
        return ok().put("message", "Updated");
    }

    // records

    private JSONObject getMasters(Map<String, String> q) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : records) if (matches(r, q)) found.add(r);
        return page(found, q);
    }

    private boolean matches(JSONObject r, Map<String, String> q) {
        String type = val(q, "type").trim();
        if (type.equalsIgnoreCase("Recent Ads")) type = "Posts";
        if (!type.isEmpty() && !str(r, "jobTypeName").equalsIgnoreCase(type)) return false;
        String status = val(q, "status").trim();
        if (!status.isEmpty() && !str(r, "Current_Job_Status").equalsIgnoreCase(status)) return false;
        // A jobId, consumerId or PrefferedJobs that is sent empty matches nothing (never "everything").
        if (q.containsKey("jobId") && !str(r, "id").equals(val(q, "jobId").trim())) return false;
        if (q.containsKey("consumerId") && !str(r, "createdById").equals(val(q, "consumerId").trim())) return false;
        if (q.containsKey("PrefferedJobs") && !Arrays.asList(val(q, "PrefferedJobs").trim().split("[,_\\s]+")).contains(str(r, "id"))) {
            return false;
        }
        for (String n : new String[]{"", "1", "2", "3"}) {
            if (q.containsKey("refId" + n) && !refHolds(r, val(q, "refTypeProperty" + n).trim(), val(q, "refId" + n).trim())) return false;
        }
        for (String[] kv : pairs(val(q, "multiPropSearch"), "\\$")) {
            if (!contains(str(r, kv[0]), kv[1])) return false;
        }
        for (String key : new String[]{"multiPropORSearch", "multiPropDUPORSearch"}) {
            List<String[]> or = pairs(val(q, key), "\\$");
            boolean any = or.isEmpty();
            for (String[] kv : or) any |= contains(str(r, kv[0]), kv[1]);
            if (!any) return false;
        }
        for (String word : val(q, "keywordAndBasedSearch").split("~")) {
            if (word.trim().isEmpty()) continue;
            boolean found = false;
            for (String k : NAME_KEYS) found |= contains(str(r, k), word.trim());
            if (!found) return false;
        }
        for (String[] kv : pairs(val(q, "propSearch"), "-")) {
            if (!str(r, kv[0]).equalsIgnoreCase(kv[1])) return false;
        }
        String[] between = val(q, "InBetween").split("~");
        if (between.length >= 4) {
            Date from = date(between[1]);
            Date to = date(between[3]);
            if (from == null || to == null) throw new Fail("InBetween dates must be dd-MM-yyyy");
            Date start = date(str(r, between[0].trim()));
            Date end = date(str(r, between[2].trim()));
            if (start == null || end == null || start.before(from) || end.after(to)) return false;
        }
        return true;
    }

    /** "k$v~k$v" (or "k-v" for propSearch) as pairs, leaving out pairs whose value is empty. */
    private static List<String[]> pairs(String spec, String sep) {
        List<String[]> out = new ArrayList<>();
        for (String p : spec.split("~")) {
            String[] kv = p.split(sep, 2);
            if (kv.length == 2 && !kv[0].trim().isEmpty() && !kv[1].trim().isEmpty()) out.add(new String[]{kv[0].trim(), kv[1].trim()});
        }
        return out;
    }

    private static boolean contains(String value, String part) {
        return value.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /**
     * The record's property prop references id ("Name(id)", "#"-joined lists, or the bare id). Ids are
     * unique across all kinds of record here, so a reference to the id under another property of the
     * record also counts: the Models filter sends its brand id under "Type" and its type id under
     * "Categories" (FilterPresenter:62).
     */
    private static boolean refHolds(JSONObject r, String prop, String id) {
        if (id.isEmpty()) return false;
        for (String piece : str(r, prop).split("[#,]")) {
            if (piece.trim().equals(id) || piece.trim().endsWith("(" + id + ")")) return true;
        }
        for (String k : keys(r)) {
            if (!PROTECTED.contains(k) && r.get(k) instanceof String) {
                for (String piece : r.getString(k).split("[#,]")) if (piece.trim().endsWith("(" + id + ")")) return true;
            }
        }
        return false;
    }

    private static boolean references(JSONObject r, String prop, String id) {
        if (id.isEmpty()) return true;
        for (String piece : str(r, prop).split("[#,]")) {
            if (piece.trim().equals(id) || piece.trim().endsWith("(" + id + ")")) return true;
        }
        return false;
    }

    private static Date date(String s) {
        for (String f : DATE_FORMATS) {
            SimpleDateFormat fmt = new SimpleDateFormat(f, Locale.US);
            fmt.setLenient(false);
            try {
                if (!s.trim().isEmpty()) return fmt.parse(s.trim());
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        return null;
    }

    /** 1-based pageNumber/pageSize; totalNumRecords counts before paging; no paging asked gives everything. */
    private static JSONObject page(List<JSONObject> list, Map<String, String> q) {
        int number = number(q, "pageNumber");
        int size = number(q, "pageSize");
        JSONArray jobs = new JSONArray();
        int from = 0;
        int to = list.size();
        if (number > 0 || size > 0) {
            if (size <= 0) size = 10;
            if (number <= 0) number = 1;
            from = (int) Math.min(list.size(), (long) (number - 1) * size);
            to = (int) Math.min(list.size(), (long) from + size);
        }
        for (int i = from; i < to; i++) jobs.put(list.get(i));
        return ok().put("jobs", jobs).put("totalNumRecords", list.size());
    }

    private static int number(Map<String, String> q, String key) {
        String v = val(q, key).trim();
        if (v.isEmpty()) return 0;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Fail(key + " must be a number");
        }
    }

    /** Ad types: Posts and every ProductCategories entry offered under "Post An Ad" except Operators. */
    private Set<String> adTypes() {
        Set<String> types = new HashSet<>();
        types.add("posts");
        for (JSONObject r : records) {
            if (str(r, "jobTypeName").equals("ProductCategories") && str(r, "Description").contains("PostAnAdd")
                    && !str(r, "Name").equalsIgnoreCase("Operators")) {
                types.add(str(r, "Name").toLowerCase(Locale.ROOT));
            }
        }
        return types;
    }

    private JSONObject recentActivities(Map<String, String> q) {
        Set<String> types = adTypes();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : records) {
            if (types.contains(str(r, "jobTypeName").toLowerCase(Locale.ROOT)) && str(r, "Current_Job_Status").equalsIgnoreCase("Active")) {
                found.add(r);
            }
        }
        Collections.reverse(found);
        return page(found, q);
    }

    /** Users who are operators: their MacIdInfo records with Operator "true". */
    private JSONObject operatorDetails(Map<String, String> q) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : records) {
            if (str(r, "jobTypeName").equals("MacIdInfo") && str(r, "Operator").equalsIgnoreCase("true")) found.add(r);
        }
        return page(found, q);
    }

    /** Every record the user created, newest first, except the user's own profile record. */
    private JSONObject myAds(Map<String, String> q) {
        String user = val(q, "userId").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : records) {
            if (!user.isEmpty() && str(r, "createdById").equals(user) && !str(r, "jobTypeName").equals("MacIdInfo")) found.add(r);
        }
        Collections.reverse(found);
        return page(found, q);
    }

    private List<JSONObject> active(String type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : records) {
            if (str(r, "jobTypeName").equalsIgnoreCase(type) && str(r, "Current_Job_Status").equalsIgnoreCase("Active")) out.add(r);
        }
        return out;
    }

    private static JSONObject pick(JSONObject r, String... keys) {
        JSONObject o = new JSONObject().put("id", r.getInt("id"));
        for (String k : keys) o.put(k, str(r, k));
        return o;
    }

    /** Locations; with locationJobId also that location's states; with stateJobId also that state's districts. */
    private JSONObject locations(Map<String, String> q) {
        String location = val(q, "locationJobId").trim();
        String state = val(q, "stateJobId").trim();
        JSONArray locations = new JSONArray();
        for (JSONObject r : active("Locations")) locations.put(pick(r, "Name"));
        JSONObject out = ok().put("locations", locations);
        if (!location.isEmpty()) {
            JSONArray states = new JSONArray();
            for (JSONObject r : active("States")) if (references(r, "Locations", location)) states.put(pick(r, "Name", "Capital", "Locations"));
            out.put("states", states);
        }
        if (!state.isEmpty()) {
            JSONArray districts = new JSONArray();
            for (JSONObject r : active("Districts")) {
                if (references(r, "States", state) && references(r, "Locations", location)) districts.put(pick(r, "Name", "Locations", "States"));
            }
            out.put("districts", districts);
        }
        return out;
    }

    /** All categories; types, brands and models narrowed by categoryJobId, typeJobId and brandJobId. */
    private JSONObject categories(Map<String, String> q) {
        String cat = val(q, "categoryJobId").trim();
        String type = val(q, "typeJobId").trim();
        String brand = val(q, "brandJobId").trim();
        JSONArray categories = new JSONArray();
        for (JSONObject r : active("Categories")) categories.put(pick(r, "Name", "Description").put("Image", str(r, "Image_URL")));
        JSONArray types = new JSONArray();
        for (JSONObject r : active("Type")) if (references(r, "Categories", cat)) types.put(pick(r, "Name", "Categories"));
        JSONArray brands = new JSONArray();
        for (JSONObject r : active("Brands")) {
            if (references(r, "Categories", cat) && references(r, "Type", type)) brands.put(pick(r, "Name", "Categories", "Type"));
        }
        JSONArray models = new JSONArray();
        for (JSONObject r : active("Models")) {
            if (references(r, "Category", cat) && references(r, "Type", type) && references(r, "Brand", brand)) {
                models.put(pick(r, "Name", "Category", "Type", "Brand"));
            }
        }
        return ok().put("categories", categories).put("types", types).put("brands", brands).put("models", models);
    }

    private JSONObject saveComment(Map<String, String> q) {
        JSONObject r = byId(val(q, "jobId"));
        JSONObject u = users.get(val(q, "userId").trim());
        if (u == null) throw new Fail("Unknown userId " + val(q, "userId"));
        String comment = val(q, "comment").trim();
        if (comment.isEmpty()) throw new Fail("Comment is empty");
        String name = str(u, "fullName").isEmpty() ? str(u, "mobile") : str(u, "fullName");
        String time = now(COMMENT_TIME);
        JSONArray comments = r.optJSONArray("jobComments");
        if (comments == null) r.put("jobComments", comments = new JSONArray());
        comments.put(new JSONObject().put("postedBy_Name", name).put("comment", comment).put("time", time)
                .put("logo", str(u, "Image")).put("postedBy_Id", u.getInt("UserId"))
                .put("rating", val(q, "rating")).put("disabled", val(q, "disabled")));
        return ok().put("fullname", name).put("comment", comment).put("date", time).put("userId", str(u, "UserId"))
                .put("jobId", str(r, "id"));
    }

    /**
     * Creates a record of the type sent from json's first list entry, or updates the record whose
     * ItemCode it carries. The owner is the user whose mobile is consumerEmail's local part. The
     * status is stored as sent; file parts become attachments.
     */
    private JSONObject postServices(Map<String, String> q, List<Part> files) {
        String type = val(q, "type").trim();
        if (type.isEmpty()) throw new Fail("type is required");
        JSONObject entry;
        try {
            entry = new JSONObject(val(q, "json")).getJSONArray("list").getJSONObject(0);
        } catch (Exception e) {
            throw new Fail("json must be {\"list\":[{...}]}");
        }
        String email = val(q, "consumerEmail");
        String mobile = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        if (mobile.trim().isEmpty()) mobile = str(entry, "Reg Mobile Number");
        JSONObject user = userByMobile(mobile);
        String itemCode = str(entry, "ItemCode").trim();
        JSONObject r = null;
        for (JSONObject x : records) if (!itemCode.isEmpty() && str(x, "ItemCode").equals(itemCode)) r = x;
        if (r != null && r.getInt("createdById") != 0 && (user == null || r.getInt("createdById") != user.getInt("UserId"))) {
            throw new Fail("Record " + itemCode + " belongs to another user");
        }
        boolean created = r == null;
        if (created) {
            r = new JSONObject().put("id", nextId++).put("jobTypeName", type);
            if (!itemCode.isEmpty()) r.put("ItemCode", itemCode);
            r.put("createdById", user == null ? 0 : user.getInt("UserId"));
            r.put("createdByFullName", user == null ? "" : str(user, "fullName"));
            fillDefaults(r);
            records.add(r);
        }
        merge(r, entry);
        if (!val(q, "status").trim().isEmpty()) r.put("Current_Job_Status", val(q, "status").trim());
        attach(r, files);
        return ok().put("message", created ? "Created" : "Updated").put("myHashMap", new JSONObject().put("jobId", str(r, "id")));
    }

    /** Appends each file as {Image_Name, URL}; a file of the same name replaces the earlier one. */
    private void attach(JSONObject r, List<Part> files) {
        JSONArray att = r.getJSONArray("Attachments");
        for (Part p : files) {
            String name = p.filename.isEmpty() ? p.name : p.filename;
            String url = store(name, p.data);
            JSONObject same = null;
            for (int i = 0; i < att.length(); i++) if (str(att.getJSONObject(i), "Image_Name").equals(name)) same = att.getJSONObject(i);
            if (same != null) {
                if (str(r, "Image_URL").equals(str(same, "URL"))) r.put("Image_URL", url);
                same.put("URL", url);
            } else att.put(new JSONObject().put("Image_Name", name).put("URL", url));
        }
        if (str(r, "Image_URL").isEmpty() && att.length() > 0) r.put("Image_URL", str(att.getJSONObject(0), "URL"));
    }

    private JSONObject uploadAttachments(Map<String, String> q, List<Part> files) {
        JSONObject r = byId(val(q, "jobId"));
        attach(r, files);
        return ok().put("message", files.size() + " file(s) attached").put("Attachments", r.getJSONArray("Attachments"));
    }

    private JSONObject deleteAttachments(Map<String, String> q) {
        JSONObject r = byId(val(q, "jobId"));
        r.put("Attachments", new JSONArray()).put("Image_URL", "");
        return ok().put("message", "Attachments deleted");
    }

    private JSONObject uploadProfileImage(Map<String, String> q, List<Part> files) {
        if (files.isEmpty()) throw new Fail("No file was sent");
        Part p = files.get(0);
        String name = val(q, "fileName").trim().isEmpty() ? p.filename : val(q, "fileName").trim();
        int dot = p.filename.lastIndexOf('.');
        if (name.lastIndexOf('.') < 0 && dot >= 0) name += p.filename.substring(dot);
        return ok().put("URL", store(name, p.data));
    }

    /** The form of a post type, in form order, with the options of each "q:" field filled from the data. */
    private JSONObject serviceFields(Map<String, String> q) {
        String type = val(q, "type").trim();
        JSONArray def = null;
        for (String k : keys(forms)) if (k.equalsIgnoreCase(type)) def = forms.getJSONArray(k);
        JSONArray fields = new JSONArray();
        for (int i = 0; def != null && i < def.length(); i++) {
            JSONObject d = def.getJSONObject(i);
            String allowed = d.optString("allowedValues", "");
            fields.put(new JSONObject().put("name", d.getString("name")).put("type", d.getString("type"))
                    .put("mandatory", d.optString("mandatory", "false")).put("multiselect", d.optString("multiselect", "false"))
                    .put("allowedValues", allowed).put("allowedValuesResults", options(allowed))
                    .put("dependentFields", d.optString("dependentFields", "")));
        }
        return ok().put("fields", fields);
    }

    /**
     * "q:<type>" lists that type's active records as key = value = "Name(id)". "q:<type>~<property>"
     * keys each record by the parent it references: "<parent Name(id)>~Name(id)". The form keeps a
     * child's options whose key contains the parent's chosen key, shows the text after the first "~"
     * and stores the value after the first "~" (SaleRegisterActivity showSingleSelection).
     */
    private JSONArray options(String allowed) {
        JSONArray out = new JSONArray();
        int at = allowed.indexOf("q:");
        if (at < 0) return out;
        String[] spec = allowed.substring(at + 2).split("~", 2);
        for (JSONObject r : active(spec[0].trim())) {
            String item = str(r, "Name") + "(" + r.getInt("id") + ")";
            if (spec.length == 1) {
                out.put(new JSONObject().put("key", item).put("value", item));
            } else {
                for (String parent : str(r, spec[1].trim()).split("#")) {
                    if (parent.trim().isEmpty()) continue;
                    String key = parent.trim() + "~" + item;
                    out.put(new JSONObject().put("key", key).put("value", key));
                }
            }
        }
        return out;
    }

    // --------------------------------------------------------------------------------------- helpers

    private JSONObject byId(String id) {
        for (JSONObject r : records) if (str(r, "id").equals(id.trim())) return r;
        throw new Fail("No record with jobId " + id);
    }

    private static void merge(JSONObject target, JSONObject props) {
        for (String k : keys(props)) if (!PROTECTED.contains(k)) target.put(k, props.get(k));
    }

    private static List<String> keys(JSONObject o) {
        List<String> out = new ArrayList<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) out.add(it.next());
        return out;
    }

    private static JSONObject copy(JSONObject o) {
        return new JSONObject(o.toString());
    }

    private static String str(JSONObject o, String key) {
        Object v = o.opt(key);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
    }

    private static String val(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static JSONObject ok() {
        return new JSONObject().put("status", "1");
    }

    private static JSONObject fail(String message) {
        return new JSONObject().put("status", "-1").put("msg", message).put("message", message).put("result", message);
    }
}
