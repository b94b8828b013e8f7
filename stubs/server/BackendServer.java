/*
 * Stand-in for the app's backend (its REST API, the OSM Nominatim reverse geocoder, the messages
 * API of the Ramadan screens and the file host of the database updates), which cannot be had here:
 * one small HTTP server on the JDK's com.sun.net.httpserver that starts from the data set in
 * server.Seed, keeps in memory what it is sent and answers from it, in the shapes the app's models
 * read. It listens on 127.0.0.1 at the port of the system property backend.port (8080 by default,
 * where the app's base URL resources point). Start it with
 *     mvn -q compile exec:java -Dexec.mainClass=server.BackendServer
 * or from a test with BackendServer.start(port).
 *
 * - Backend replies are the envelope {responseCode, successful, message, result, errors}. The
 *   caller is the account whose Firebase ID token comes in x-firebase-auth-token (the sign-in
 *   stand-in hands out the account's uid, its e-mail address, as the token); an account seen for
 *   the first time is registered as an active user without entitlements. Roles (ADMIN, SUPER_ADMIN)
 *   are the entitlements of the stored user. Calls that need an account or a role answer 401/403.
 *   Rejected submissions the app reads through AndroidNetworking answer 200 with successful=false
 *   and result.errors (strings); calls the app makes through Retrofit answer an error status with
 *   the envelope as the error body.
 * - Each backend call with a known x-client-token counts against that client's daily and monthly
 *   balance (the CURRENT_THROTTLE keys); at zero it answers 429. Limits and balances are reset each
 *   day and month; a super admin sets them on the dashboard.
 * - Data files: the manifest lists the publishes oldest first; each publish's zip holds every row
 *   published up to its date, for the code asked (NON_LANGUAGE: CITIES_COUNTRIES; a language code:
 *   HADEES_<CODE>; ALL_LANGUAGE: all languages), as "{code}.txt" of SQL statements joined by "#~#",
 *   zipped, then encrypted with the key of the app's string resource secret_key. The files of the
 *   older worker are "tables.zip.enc" in a zip: a zip of UTF-16 tab-separated CSVs (one per table,
 *   header = column names) encrypted with the key of string resource db_key. Encryption:
 *   AES/CBC/PKCS5Padding, key = the resource's UTF-8 bytes, the 16-byte IV first in the file. The
 *   keys and the path key (publicSecretKey) are read from the app's resources (src/main/res, or
 *   the directory of system property backend.res); without them the data files are not served.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Every request goes through one HttpServer context: handle parses it into a Call, runs route
 * while holding the server's monitor, and turns a Refusal or any other RuntimeException into an
 * envelope reply. route picks a handler by the first path segment or by is() patterns. Before any
 * of those handlers it charges the client's throttle, on every path except the geocoder, GET
 * api/messages, the data files and admin/. Users, mosques, favourites, submissions, issues,
 * vicinities, balances and TV codes live only in instance maps filled from the seed at
 * construction. Data files are rebuilt from the seed's publishes on each request.
 */
public class BackendServer {
    /** Mosques this near a point are "near" it (finder count, search). */
    static final double NEAR_METERS = 10_000;
    /** A stored vicinity answers for points this near it. */
    static final double VICINITY_METERS = 1_000;
    /** The reverse geocoder answers with a place this near. */
    static final double PLACE_METERS = 50_000;
    /**
     * Data file paths must carry this number as the segment after the key (for the tables file,
     * after public/tables). The manifest reports it as version, and any other number answers 404.
     */
    static final int DB_VERSION = 10;
    /**
     * Ten minutes in milliseconds: linkBarcode refuses an older TV code, and newBarcode drops
     * every older code before making a new one.
     */
    static final long BARCODE_MILLIS = 10 * 60 * 1000;
    /**
     * Joins the SQL statements of the TV sync queries and of each data file's text entry.
     */
    static final String SEP = "#~#";
    /**
     * The two balance periods. Each key suffix (_LIMIT_PER_DAY, _CURRENT_THROTTLE_THIS_MONTH and
     * so on) is built from these names. throttle checks MONTH before DAY, so when both are used up
     * the refusal names the month.
     */
    static final String[] PERIODS = {"MONTH", "DAY"};

    /**
     * Built without serializeNulls, so members holding JSON null, such as an absent mobileNumber
     * from saveUser, are left out of every reply.
     */
    private static final Gson GSON = new GsonBuilder().create();

    private final HttpServer http;
    private final Map<String, String> resources;

    /**
     * Parsed once per server. Users and mosques are deep-copied out of it, while entitlements,
     * sects, fiqhs, places, messages and publishes are read from it on each request.
     */
    private final JsonObject seed = JsonParser.parseString(Seed.JSON).getAsJsonObject();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /**
     * Ordered by id, so matching visits mosques by ascending id and its stable distance sort keeps
     * that order for equal distances. Entries are never removed; deactivation only changes
     * approvalStatus.
     */
    private final Map<Long, JsonObject> mosques = new TreeMap<>();
    /**
     * Mosque ids by the user's e-mail, in the order they were added; nearestOf takes the first of
     * them for any nearestMosqueType other than the two it names.
     */
    private final Map<String, LinkedHashSet<Long>> favourites = new HashMap<>();
    /**
     * Submissions by pendingMosqueId. approve and reject only change their approvalStatus, so
     * entries stay and pendingList filters on that status.
     */
    private final Map<Long, JsonObject> pending = new TreeMap<>();
    /**
     * Reported issues by issueId; only the delete action removes one.
     */
    private final Map<Long, JsonObject> issues = new TreeMap<>();
    /**
     * Searched linearly by storedVicinity; saveVicinity replaces the nearest one within 100 metres
     * of a new one.
     */
    private final List<JsonObject> vicinities = new ArrayList<>();
    /**
     * Holds both the limits (..._THROTTLE_LIMIT_PER_<period>) and the balances (balanceKey of each
     * limit). It is sorted by key, which is the order the dashboard and admin replies list them
     * in.
     */
    private final Map<String, Long> throttles = new TreeMap<>();
    /**
     * TV codes by their random serial; removed when a poll finds them linked or when newBarcode
     * sweeps expired ones.
     */
    private final Map<String, Barcode> barcodes = new HashMap<>();
    /**
     * Messaging token to the account token that last sent it; caller and register add entries, and
     * logout drops an account's entries.
     */
    private final Map<String, String> devices = new HashMap<>();
    /**
     * The UTC day and month the balances were last refilled for; resetThrottles compares today
     * with these.
     */
    private LocalDate throttleDay = LocalDate.now(ZoneOffset.UTC);
    private YearMonth throttleMonth = YearMonth.now(ZoneOffset.UTC);
    /**
     * One counter for pending, mosque, issue and vicinity ids, always pre-incremented, so the
     * first id handed out is 1001.
     */
    private long nextId = 1000;

    /** A code a TV shows; a phone links it to a mosque. */
    private static final class Barcode {
        /**
         * Set when the code is made; linkBarcode and newBarcode measure the ten-minute lifetime
         * from it.
         */
        final long created = System.currentTimeMillis();
        /**
         * Null until a phone links the code; pollBarcode answers 404 while it stays null.
         */
        Long mosqueId;
    }

    /**
     * Blocks the main thread for good; the server keeps serving until the process is stopped.
     */
    public static void main(String[] args) throws Exception {
        BackendServer server = start(Integer.getInteger("backend.port", 8080));
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + server.port() + "/");
        Thread.currentThread().join();
    }

    /**
     * Port 0 binds a free port, which port() then reports. Resources come from backend.res, or
     * else from src/main/res relative to the working directory.
     */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, new File(System.getProperty("backend.res", "src/main/res")));
    }

    /**
     * Fills all state before binding and starts the server last, so no request can reach
     * half-built maps. A port already in use makes HttpServer.create throw the IOException.
     */
    private BackendServer(int port, File resDir) throws IOException {
        resources = readStrings(new File(resDir, "values"));
        // Seed users name their entitlements by code. Each code is replaced by a copy of the
        // matching seed entitlement object, the shape has() and the app read.
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject().deepCopy();
            JsonArray entitlements = new JsonArray();
            for (JsonElement code : user.getAsJsonArray("entitlements")) {
                entitlements.add(entitlement(code.getAsString()));
            }
            user.add("entitlements", entitlements);
            users.put(user.get("email").getAsString(), user);
        }
        // Every seed mosque is approved and gets the same creation and modification time, so a
        // TV's first sync after a restart sees them all as changed.
        String now = now();
        for (JsonElement m : seed.getAsJsonArray("mosques")) {
            JsonObject mosque = m.getAsJsonObject().deepCopy();
            mosque.addProperty("approvalStatus", "APPROVED");
            mosque.addProperty("createdDate", now);
            mosque.addProperty("modifiedDate", now);
            mosques.put(mosque.get("mosqueId").getAsLong(), mosque);
        }
        // Each seed limit also starts its balance full: a limit of 100 under
        // ..._THROTTLE_LIMIT_PER_DAY puts 100 under ..._CURRENT_THROTTLE_THIS_DAY.
        for (Map.Entry<String, JsonElement> limit : seed.getAsJsonObject("throttles").entrySet()) {
            throttles.put(limit.getKey(), limit.getValue().getAsLong());
            throttles.put(balanceKey(limit.getKey()), limit.getValue().getAsLong());
        }
        // Bound to the loopback address only; a backlog of 0 leaves the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        // A cached pool of daemon threads reads requests in parallel, but handlers still run one
        // at a time under the lock taken in handle.
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /**
     * The bound port, which differs from the requested one when start was given 0.
     */
    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * Stops at once, without waiting for exchanges in progress to finish.
     */
    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- plumbing

    /** One request: its method, path segments, query, headers and body. */
    static final class Call {
        final HttpExchange ex;
        final String method;
        final String[] path;
        final Map<String, String> query;
        final byte[] body;
        /**
         * Segments captured by the last is() whose method and segment count matched. route returns
         * on the first full match, so handlers read the vars of their own route.
         */
        final List<String> vars = new ArrayList<>();

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            // Leading and trailing slashes are dropped, so /mosque/search/ and mosque/search give
            // the same segments.
            String p = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            // An empty path gives no segments, rather than the one empty segment that splitting ""
            // would give.
            path = p.isEmpty() ? new String[0] : p.split("/");
            // Each segment is decoded after splitting, so an encoded slash (%2F) stays inside its
            // segment.
            for (int i = 0; i < path.length; i++) path[i] = decode(path[i]);
            // The raw query is split on & and = before decoding, so encoded & and = stay inside
            // names and values such as filters[tag][$eq].
            query = pairs(ex.getRequestURI().getRawQuery());
            // The whole body is read up front, outside the lock, so every parser below works on
            // the same bytes.
            body = ex.getRequestBody().readAllBytes();
        }

        /**
         * An empty header counts as absent, so an empty auth token means no caller.
         */
        String header(String name) {
            String value = ex.getRequestHeaders().getFirst(name);
            return value == null || value.isEmpty() ? null : value;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /**
         * An empty body reads as an empty object; malformed JSON throws, which handle answers with
         * 400.
         */
        JsonElement json() {
            return body.length == 0 ? new JsonObject() : JsonParser.parseString(text());
        }

        /**
         * A body that is an array or a primitive reads as an empty object, so handlers see no
         * fields rather than failing.
         */
        JsonObject object() {
            JsonElement json = json();
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        Map<String, String> form() {
            return pairs(text());
        }

        /** Matches "METHOD a/{}/b": literal segments, {} captured into vars. */
        boolean is(String route) {
            // Example: "POST mosque/{}/favorite/add" against POST /mosque/42/favorite/add matches
            // and leaves vars = ["42"]; the same path with GET, or mosque/42/favorite, fails
            // before vars is touched.
            String[] parts = route.split(" ", 2);
            String[] want = parts[1].split("/");
            if (!parts[0].equals(method) || want.length != path.length) return false;
            // Cleared only once method and length match. A literal that differs later can leave a
            // partial capture, which the next matching attempt clears again.
            vars.clear();
            for (int i = 0; i < want.length; i++) {
                if (want[i].equals("{}")) vars.add(path[i]);
                else if (!want[i].equals(path[i])) return false;
            }
            return true;
        }

        /**
         * A segment that is not a number throws NumberFormatException, which handle answers with
         * 400.
         */
        long varLong(int i) {
            return Long.parseLong(vars.get(i));
        }
    }

    /** A reply: status, content type and bytes. */
    record Out(int status, String type, byte[] body) {
        static Out json(int status, JsonElement json) {
            return new Out(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Lets a helper deep in a handler (signedIn, admin, throttle, requirePoint, openPending) abort
     * it with a finished reply. handle catches it ahead of the generic RuntimeException branch,
     * and changes made before the throw stay.
     */
    static final class Refusal extends RuntimeException {
        final Out out;

        Refusal(Out out) {
            this.out = out;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Out out;
        try {
            // Reading the Call happens outside the lock, so a slow upload does not hold up other
            // requests. An IOException from it leaves handle without sending a reply.
            Call call = new Call(ex);
            // One lock for all handlers: every map and nextId is read and changed by one request
            // at a time.
            synchronized (this) {
                out = route(call);
            }
        } catch (Refusal r) {
            out = r.out;
        } catch (RuntimeException e) {
            // Any other runtime failure, such as a missing query parameter, an unparsable number
            // or malformed JSON, becomes a 400 envelope carrying the exception's message.
            out = fail(400, "Bad request: " + e.getMessage());
        }
        ex.getResponseHeaders().set("Content-Type", out.type());
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        // A length of -1 tells HttpServer there is no body; 0 would select chunked encoding
        // instead.
        ex.sendResponseHeaders(out.status(), out.body().length == 0 ? -1 : out.body().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body());
        }
    }

    /**
     * Order matters: the geocoder, messages and data file routes return before throttle, so they
     * are never counted, and a Refusal from throttle stops every route below it.
     */
    private Out route(Call c) {
        if (c.path.length > 0 && c.path[0].equals("nominatim")) return reverse(c);
        if (c.is("GET api/messages")) return messages(c);
        if (c.path.length > 0 && (c.path[0].equals("cdn") || c.path[0].equals("public"))) return dataFile(c);
        // Runs for an empty path too, so even an unknown endpoint is counted before its 404.
        if (c.path.length == 0 || !c.path[0].equals("admin")) throttle(c);
        // POST init answers exactly as POST mosque/finder does.
        if (c.is("POST mosque/finder") || c.is("POST init")) return finder(c);
        if (c.is("POST user/register")) return register(c);
        if (c.is("POST auth/logout")) return logout(c);
        if (c.is("GET vicinity")) return getVicinity(c);
        if (c.is("POST vicinity")) return saveVicinity(c);
        if (c.is("POST mosque/search")) return search(c);
        if (c.is("POST mosque/nearest")) return nearest(c);
        if (c.is("GET mosque/favorite/list")) return favouriteList(c);
        if (c.is("POST mosque/{}/favorite/add")) return favourite(c, true);
        if (c.is("POST mosque/{}/favorite/remove")) return favourite(c, false);
        if (c.is("POST mosque/address/{}/{}")) return address(c);
        if (c.is("POST mosque/pending/add")) return submitMosque(c);
        if (c.is("POST mosque/pending/list")) return pendingList(c);
        if (c.is("POST mosque/pending/{}/approve")) return approve(c);
        if (c.is("POST mosque/pending/{}/reject")) return reject(c);
        if (c.is("GET mosque/issue/types")) return issueTypes();
        if (c.is("POST mosque/issue")) return reportIssue(c);
        if (c.is("GET mosque/issue/list")) return issueList(c);
        // Its one extra segment keeps it apart from POST mosque/issue; that segment is the action
        // name issueAction reads.
        if (c.is("POST mosque/issue/{}")) return issueAction(c);
        if (c.is("POST mosque/{}/barcode")) return linkBarcode(c);
        if (c.is("POST tv/barcode")) return newBarcode();
        if (c.is("GET tv/barcode/{}")) return pollBarcode(c);
        if (c.is("POST tv/sync/{}")) return sync(c);
        if (c.is("GET admin/dashboard")) return dashboard(c);
        if (c.is("POST admin/throttle")) return setThrottle(c, false);
        if (c.is("POST admin/quota")) return setThrottle(c, true);
        if (c.is("POST admin/entitlements")) return entitlements(c);
        if (c.is("POST admin/user")) return saveUser(c);
        if (c.is("POST admin/users")) return userList(c);
        // Unmatched requests get a 404 envelope naming the method and the decoded path.
        return fail(404, "No such endpoint: " + c.method + " /" + String.join("/", c.path));
    }

    /**
     * A null result becomes an empty object, so result is present in every successful envelope.
     */
    static Out ok(String message, JsonObject result) {
        JsonObject env = new JsonObject();
        env.addProperty("responseCode", 200);
        env.addProperty("successful", true);
        env.addProperty("message", message);
        env.add("result", result == null ? new JsonObject() : result);
        return Out.json(200, env);
    }

    /**
     * The HTTP status and responseCode are the same, and no errors are listed.
     */
    static Out fail(int status, String message) {
        return rejected(status, status, message, List.of());
    }

    /** An unsuccessful envelope: errors go to result.errors (strings) and errors ({message}). */
    static Out rejected(int httpStatus, int responseCode, String message, List<String> errors) {
        // Example: rejected(200, 400, "m", ["a"]) sends HTTP 200 with {responseCode 400,
        // successful false, message "m", result {errors ["a"]}, errors [{message "a"}]}. With no
        // errors both lists are left out and result is {}.
        JsonObject env = new JsonObject();
        env.addProperty("responseCode", responseCode);
        env.addProperty("successful", false);
        env.addProperty("message", message);
        JsonObject result = new JsonObject();
        JsonArray strings = new JsonArray();
        JsonArray fieldErrors = new JsonArray();
        for (String e : errors) {
            strings.add(e);
            JsonObject fieldError = new JsonObject();
            fieldError.addProperty("message", e);
            fieldErrors.add(fieldError);
        }
        if (!errors.isEmpty()) {
            result.add("errors", strings);
            env.add("errors", fieldErrors);
        }
        env.add("result", result);
        return Out.json(httpStatus, env);
    }

    /**
     * Takes key, value, key, value and so on. JsonElement values are added as they are, not
     * copied, and others go through Gson, so null becomes JSON null. An odd count of arguments
     * throws ArrayIndexOutOfBoundsException.
     */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement e ? e : GSON.toJsonTree(v));
        }
        return o;
    }

    /**
     * Example: "a=1&b&c=x%20y" gives {a=1, b="", c="x y"}. A repeated name keeps its first
     * position but takes the last value, and + decodes to a space.
     */
    static Map<String, String> pairs(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /**
     * ISO-8601 text in UTC, which ZonedDateTime.parse reads back in syncData.
     */
    static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).toString();
    }

    /**
     * Absent members, JSON null and a null object give null; an array or object member throws.
     */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /**
     * An empty string counts as absent, and numeric strings such as "24.8" are read as numbers;
     * other text throws NumberFormatException.
     */
    static Double num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsDouble();
    }

    /**
     * Absent or null is false, and the string "true" also reads as true. Unlike str and num, a
     * null object throws here.
     */
    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Great-circle distance in metres. */
    static double meters(double lat1, double lon1, double lat2, double lon2) {
        // Haversine formula on a sphere of radius 6,371 km; one degree of latitude gives about
        // 111,195 m.
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Both members must hold numbers: a missing one unboxes null and throws NullPointerException.
     */
    static double meters(JsonObject o, String latKey, String lonKey, double lat, double lon) {
        return meters(num(o, latKey), num(o, lonKey), lat, lon);
    }

    // ---------------------------------------------------------------- users, throttles

    private JsonObject entitlement(String code) {
        // A fresh copy of the seed entitlement with this code, or null when the seed has none.
        for (JsonElement e : seed.getAsJsonArray("entitlements")) {
            if (code.equals(str(e.getAsJsonObject(), "entitlementCode"))) return e.getAsJsonObject().deepCopy();
        }
        return null;
    }

    /** The caller (by its ID token), registered on first sight; null without a token. */
    private JsonObject caller(Call c) {
        // Any route that reads the caller registers a new token as an active account without
        // entitlements, even routes that need no sign-in, and it records the messaging token
        // against that account.
        String token = c.header("x-firebase-auth-token");
        if (token == null) return null;
        JsonObject user = users.computeIfAbsent(token, t -> obj("email", t, "status", "A", "entitlements", new JsonArray()));
        String device = c.header("x-firebase-messaging-token");
        if (device != null) devices.put(device, token);
        return user;
    }

    private JsonObject signedIn(Call c) {
        JsonObject user = caller(c);
        if (user == null) throw new Refusal(fail(401, "Please sign in first"));
        if (!"A".equals(str(user, "status"))) throw new Refusal(fail(403, "This account is inactive"));
        return user;
    }

    /**
     * A null or inactive user has no entitlements at all; codes are compared exactly.
     */
    static boolean has(JsonObject user, String code) {
        if (user == null || !"A".equals(str(user, "status"))) return false;
        for (JsonElement e : user.getAsJsonArray("entitlements")) {
            if (code.equals(str(e.getAsJsonObject(), "entitlementCode"))) return true;
        }
        return false;
    }

    static boolean isAdmin(JsonObject user) {
        return has(user, "ADMIN") || has(user, "SUPER_ADMIN");
    }

    /**
     * superAdmin true admits only SUPER_ADMIN, and false admits ADMIN or SUPER_ADMIN. The
     * signed-in user is returned for handlers that record or check it.
     */
    private JsonObject admin(Call c, boolean superAdmin) {
        JsonObject user = signedIn(c);
        if (superAdmin ? !has(user, "SUPER_ADMIN") : !isAdmin(user)) {
            throw new Refusal(fail(403, superAdmin ? "Only a super admin may do this" : "Only an admin may do this"));
        }
        return user;
    }

    /**
     * Example: <client>_CLIENT_THROTTLE_LIMIT_PER_DAY becomes
     * <client>_CLIENT_CURRENT_THROTTLE_THIS_DAY. A key without THROTTLE_LIMIT_PER_ comes back
     * unchanged, so passing a balance key gives the balance key itself.
     */
    static String balanceKey(String limitKey) {
        return limitKey.replace("THROTTLE_LIMIT_PER_", "CURRENT_THROTTLE_THIS_");
    }

    /**
     * Refills each balance from its limit once the UTC day or month differs from the last refill,
     * then records today. A call on the first of a new month therefore refills both periods.
     */
    private void resetThrottles() {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (String period : PERIODS) {
            boolean due = period.equals("DAY") ? !today.equals(throttleDay) : !YearMonth.from(today).equals(throttleMonth);
            if (!due) continue;
            // Iterates over a copy because put may add a missing balance key, which would upset
            // iteration of the TreeMap itself.
            for (String key : new ArrayList<>(throttles.keySet())) {
                if (key.endsWith("_LIMIT_PER_" + period)) throttles.put(balanceKey(key), throttles.get(key));
            }
        }
        throttleDay = today;
        throttleMonth = YearMonth.from(today);
    }

    /** Counts the call against its client's balances; refuses it when one is used up. */
    private void throttle(Call c) {
        // Calls without a client token, or with one the seed's clients do not list, are never
        // counted.
        String token = c.header("x-client-token");
        JsonElement client = token == null ? null : seed.getAsJsonObject("clients").get(token);
        if (client == null) return;
        resetThrottles();
        for (String period : PERIODS) {
            // A client whose balance key is missing is never refused (the default is 1), and
            // computeIfPresent never creates the key.
            String key = client.getAsString() + "_CLIENT_CURRENT_THROTTLE_THIS_" + period;
            // Both periods are checked before either is charged, so a refused call uses up
            // nothing. Example: day 1 and month 5 let the call through, leaving 0 and 4; the next
            // call gets 429 and month stays 4.
            if (throttles.getOrDefault(key, 1L) <= 0) {
                throw new Refusal(fail(429, "The API quota of this " + period.toLowerCase(Locale.ROOT) + " is used up"));
            }
        }
        for (String period : PERIODS) {
            throttles.computeIfPresent(client.getAsString() + "_CLIENT_CURRENT_THROTTLE_THIS_" + period, (k, v) -> v - 1);
        }
    }

    /**
     * Refills first, so the dashboard never shows a balance that the next call would reset.
     */
    private JsonObject throttleValues() {
        resetThrottles();
        JsonObject result = new JsonObject();
        throttles.forEach(result::addProperty);
        return result;
    }

    /** value sets the named limit or balance as given; quota tops up the balance the key names. */
    private Out setThrottle(Call c, boolean quota) {
        // Needs a super admin and a form body with key and value; the key must already exist as a
        // limit or a balance.
        admin(c, true);
        Map<String, String> form = c.form();
        String key = form.getOrDefault("key", "");
        long value;
        try {
            // An empty, fractional or overflowing value fails parsing and is refused with 400.
            value = Long.parseLong(form.getOrDefault("value", "").trim());
        } catch (NumberFormatException e) {
            return rejected(400, 400, "The value must be a whole number", List.of("value: not a whole number"));
        }
        if (!throttles.containsKey(key)) return rejected(400, 400, "Unknown throttle " + key, List.of("key: unknown"));
        // The refill runs before the change, so a refill due today cannot overwrite the new value
        // on the next call.
        resetThrottles();
        if (quota) {
            // Adds to the balance: with key ..._LIMIT_PER_DAY and value 50 the day balance grows
            // by 50, and a negative value lowers it. The limit itself stays as it was.
            throttles.merge(balanceKey(key), value, Long::sum);
        } else {
            // Sets the key as given; a changed limit only reaches its balance at the next refill.
            throttles.put(key, value);
        }
        return ok(quota ? "Quota updated" : "Throttle value updated", throttleValues());
    }

    /**
     * The form's idToken names the account, and an existing account comes back unchanged whatever
     * its status. A missing token is refused with HTTP 200 and responseCode 400.
     */
    private Out register(Call c) {
        Map<String, String> form = c.form();
        String token = form.get("idToken");
        if (blank(token)) return rejected(200, 400, "The sign-in token is missing", List.of("idToken: required"));
        JsonObject user = users.computeIfAbsent(token, t -> obj("email", t, "status", "A", "entitlements", new JsonArray()));
        if (!blank(form.get("deviceId"))) devices.put(form.get("deviceId"), token);
        return ok("Registered", obj("user", user));
    }

    /**
     * Drops every messaging token linked to the header's account; without the header nothing
     * matches and the call still succeeds.
     */
    private Out logout(Call c) {
        String token = c.header("x-firebase-auth-token");
        devices.values().removeIf(email -> email.equals(token));
        return ok(token == null ? "No session to end" : "Signed out", null);
    }

    /**
     * Each member of the body object must equal the same member of an entitlement, and a JSON null
     * member matches anything. {"entitlementCode":"ADMIN"} lists the entitlements with that code;
     * an empty body lists all.
     */
    private Out entitlements(Call c) {
        admin(c, false);
        JsonObject filter = c.object();
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("entitlements")) {
            boolean match = true;
            for (Map.Entry<String, JsonElement> f : filter.entrySet()) {
                // JsonElement equality compares value and type, so a number member never matches
                // the same digits held as a string.
                match &= f.getValue().isJsonNull() || f.getValue().equals(e.getAsJsonObject().get(f.getKey()));
            }
            if (match) list.add(e.deepCopy());
        }
        return ok("Entitlements", obj("entitlements", list));
    }

    /** The users with the entitlement code of the body (all without one). */
    private Out userList(Call c) {
        // Adds the stored user objects themselves; an inactive user never matches a code, since
        // has() needs status A.
        admin(c, false);
        String code = str(c.object(), "entitlementCode");
        JsonArray list = new JsonArray();
        // A blank or missing code lists every user, inactive ones included.
        for (JsonObject user : users.values()) if (blank(code) || has(user, code)) list.add(user);
        return ok(list.size() + " users", obj("users", list));
    }

    /**
     * Creates or replaces the user under the body's e-mail. The whole object is replaced, but
     * favourites stay because they are keyed by e-mail.
     */
    private Out saveUser(Call c) {
        JsonObject me = admin(c, false);
        JsonObject in = c.object();
        List<String> errors = new ArrayList<>();
        String email = str(in, "email");
        if (blank(str(in, "name"))) errors.add("name: the name is required");
        if (blank(email) || !email.contains("@")) errors.add("email: a valid e-mail address is required");
        if (!"A".equals(str(in, "status")) && !"I".equals(str(in, "status"))) errors.add("status: must be A or I");
        JsonArray entitlements = new JsonArray();
        // Each element must be an object naming a seed entitlementCode. Known ones are replaced by
        // the seed's copy and deduplicated, and unknown ones become errors quoting the element's
        // JSON.
        if (in.get("entitlements") != null && in.get("entitlements").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("entitlements")) {
                JsonObject known = entitlement(String.valueOf(str(e.getAsJsonObject(), "entitlementCode")));
                if (known == null) errors.add("entitlements: unknown entitlement " + e);
                else if (!entitlements.contains(known)) entitlements.add(known);
            }
        }
        // The errors go back with HTTP 400 and are also joined one per line into message.
        if (!errors.isEmpty()) return rejected(400, 400, String.join("\n", errors), errors);
        JsonObject old = users.get(email);
        // Covers both editing an existing super admin and granting SUPER_ADMIN, which is found as
        // a quoted string anywhere in the accepted entitlement objects; a plain admin gets 403 for
        // either.
        boolean touchesSuper = has(old, "SUPER_ADMIN") || entitlements.toString().contains("\"SUPER_ADMIN\"");
        if (touchesSuper && !has(me, "SUPER_ADMIN")) return fail(403, "Only a super admin may grant or edit super admins");
        // Only these five fields are kept; anything else in the body is dropped.
        JsonObject user = obj("name", str(in, "name"), "mobileNumber", str(in, "mobileNumber"), "email", email,
                "status", str(in, "status"), "entitlements", entitlements);
        users.put(email, user);
        return ok(old == null ? "User created" : "User updated", obj("user", user));
    }

    // ---------------------------------------------------------------- mosques

    private JsonObject sect(long id) {
        // Both lookups return the seed object itself, not a copy, or null; validate uses them only
        // to test existence.
        return find(seed.getAsJsonArray("sects"), "sectId", id);
    }

    private JsonObject fiqh(long id) {
        return find(seed.getAsJsonArray("fiqhs"), "fiqhId", id);
    }

    /**
     * Every element must carry the key, or getAsLong on the missing member throws
     * NullPointerException.
     */
    static JsonObject find(JsonArray list, String key, long id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** A mosque as one caller sees it: favourite flag and, from a point, the distance in metres. */
    private JsonObject view(JsonObject mosque, JsonObject user, Double lat, Double lon) {
        // Works on a copy, so the stored mosque keeps no caller-specific fields. distance is cast
        // to whole metres, so 1234.9 m shows as 1234.
        JsonObject v = mosque.deepCopy();
        long id = mosque.get("mosqueId").getAsLong();
        v.addProperty("favorite", user != null && favourites.getOrDefault(str(user, "email"), new LinkedHashSet<>()).contains(id));
        if (lat != null && lon != null) v.addProperty("distance", (int) meters(mosque, "latitude", "longitude", lat, lon));
        return v;
    }

    /** Active mosques matching a finder/search request's filters, nearest first. */
    private List<JsonObject> matching(JsonObject request, double withinMeters) {
        // Unboxing throws when the request has no point, so callers run requirePoint first.
        double lat = num(request, "latitude"), lon = num(request, "longitude");
        Set<Long> sects = ids(request, "sects"), fiqhs = ids(request, "fiqhs");
        String name = str(request, "mosqueName");
        boolean women = bool(request, "womenPrayerSpaceAvailable");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : mosques.values()) {
            // Filters apply in turn: approved only, then within the radius, then sect and fiqh
            // ids, then women's space when asked, then a case-insensitive substring of the trimmed
            // name. An empty id list means any, and a mosque without the id is dropped when a list
            // is given.
            if (!"APPROVED".equals(str(m, "approvalStatus"))) continue;
            if (meters(m, "latitude", "longitude", lat, lon) > withinMeters) continue;
            if (!sects.isEmpty() && (num(m, "sectId") == null || !sects.contains(num(m, "sectId").longValue()))) continue;
            if (!fiqhs.isEmpty() && (num(m, "fiqhId") == null || !fiqhs.contains(num(m, "fiqhId").longValue()))) continue;
            if (women && !bool(m, "womenPrayerSpaceAvailable")) continue;
            if (!blank(name) && !str(m, "mosqueName").toLowerCase(Locale.ROOT).contains(name.trim().toLowerCase(Locale.ROOT))) continue;
            list.add(m);
        }
        // Sorting is stable, so mosques at equal distance keep ascending id order.
        list.sort(Comparator.comparingDouble(m -> meters(m, "latitude", "longitude", lat, lon)));
        return list;
    }

    /**
     * A missing or non-array member gives an empty set, which matching treats as no filter;
     * elements must be numbers or numeric strings.
     */
    static Set<Long> ids(JsonObject o, String key) {
        Set<Long> ids = new LinkedHashSet<>();
        if (o.get(key) != null && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) ids.add(e.getAsLong());
        }
        return ids;
    }

    /**
     * Refuses with HTTP 400 before any unboxing can throw. Bounds are inclusive, so latitude 90
     * and longitude -180 pass while 90.5 fails.
     */
    private void requirePoint(JsonObject request) {
        Double lat = num(request, "latitude"), lon = num(request, "longitude");
        if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            throw new Refusal(rejected(400, 400, "A valid latitude and longitude are required", List.of("latitude/longitude: required")));
        }
    }

    /** The mosque the request's nearestMosqueType asks for, or null. */
    private JsonObject nearestOf(JsonObject request, JsonObject user) {
        // With no type or NEAREST_MOSQUE it is the first of matching within 10 km, filters
        // applied. Any other type looks only at the caller's approved favourites, ignoring filters
        // and distance limits: NEAREST_FAVOURITE takes the closest, other types the one added
        // first. An anonymous caller has no favourites and gets null.
        String type = str(request, "nearestMosqueType");
        // Unboxed here even when only favourites are used, so the request needs a point either
        // way.
        double lat = num(request, "latitude"), lon = num(request, "longitude");
        if (type == null || type.equals("NEAREST_MOSQUE")) {
            List<JsonObject> near = matching(request, NEAR_METERS);
            return near.isEmpty() ? null : near.get(0);
        }
        List<JsonObject> favs = new ArrayList<>();
        for (long id : favourites.getOrDefault(user == null ? "" : str(user, "email"), new LinkedHashSet<>())) {
            if (mosques.containsKey(id) && "APPROVED".equals(str(mosques.get(id), "approvalStatus"))) favs.add(mosques.get(id));
        }
        if (type.equals("NEAREST_FAVOURITE")) favs.sort(Comparator.comparingDouble(m -> meters(m, "latitude", "longitude", lat, lon)));
        return favs.isEmpty() ? null : favs.get(0);
    }

    /**
     * Answers the number of matching mosques within 10 km, the seed's sect, fiqh and country
     * lists, and the mosque nearestOf picks. user and admin appear only when a token came, and
     * caller has just registered that token if it was new.
     */
    private Out finder(Call c) {
        JsonObject request = c.object();
        requirePoint(request);
        JsonObject user = caller(c);
        JsonObject result = obj("mosqueCount", matching(request, NEAR_METERS).size(),
                "sectList", seed.get("sects"), "fiqhList", seed.get("fiqhs"), "countryList", seed.get("countries"));
        if (user != null) {
            result.add("user", user);
            result.addProperty("admin", isAdmin(user));
        }
        JsonObject nearest = nearestOf(request, user);
        if (nearest != null) result.add("nearestMosque", view(nearest, user, num(request, "latitude"), num(request, "longitude")));
        return ok("Mosques near you", result);
    }

    private Out search(Call c) {
        JsonObject request = c.object();
        requirePoint(request);
        JsonObject user = caller(c);
        JsonArray list = new JsonArray();
        // Each result is viewed for the caller, which adds favorite and the distance from the
        // request point.
        for (JsonObject m : matching(request, NEAR_METERS)) list.add(view(m, user, num(request, "latitude"), num(request, "longitude")));
        return ok(list.size() + " mosques found", obj("mosqueList", list));
    }

    /**
     * When no mosque is found, the reply is a success with an empty result and a different
     * message, not an error.
     */
    private Out nearest(Call c) {
        JsonObject request = c.object();
        requirePoint(request);
        JsonObject user = caller(c);
        JsonObject nearest = nearestOf(request, user);
        JsonObject result = new JsonObject();
        if (nearest != null) result.add("nearestMosque", view(nearest, user, num(request, "latitude"), num(request, "longitude")));
        return ok(nearest == null ? "No mosque found" : "Nearest mosque", result);
    }

    /**
     * Lists favourites in the order they were added, whatever their approval status, so inactive
     * mosques stay listed.
     */
    private Out favouriteList(Call c) {
        JsonObject user = signedIn(c);
        JsonArray list = new JsonArray();
        for (long id : favourites.getOrDefault(str(user, "email"), new LinkedHashSet<>())) {
            if (mosques.containsKey(id)) list.add(view(mosques.get(id), user, null, null));
        }
        return ok("Favourite mosques", obj("mosqueList", list));
    }

    /**
     * An unknown mosque gets HTTP 200 with responseCode 404. Adding twice or removing an absent id
     * changes nothing but the message, and favorite in the result is the state afterwards.
     */
    private Out favourite(Call c, boolean add) {
        JsonObject user = signedIn(c);
        long id = c.varLong(0);
        if (!mosques.containsKey(id)) return rejected(200, 404, "No such mosque", List.of("mosqueId: unknown"));
        LinkedHashSet<Long> set = favourites.computeIfAbsent(str(user, "email"), k -> new LinkedHashSet<>());
        boolean changed = add ? set.add(id) : set.remove(id);
        String name = str(mosques.get(id), "mosqueName");
        return ok(!changed ? name + (add ? " is already a favourite" : " was not a favourite")
                : name + (add ? " added to your favourites" : " removed from your favourites"),
                obj("mosqueId", id, "favorite", set.contains(id)));
    }

    private Out address(Call c) {
        // Both path values are parsed as doubles; a non-number throws and handle answers 400.
        double lat = Double.parseDouble(c.vars.get(0)), lon = Double.parseDouble(c.vars.get(1));
        // The nearest seed place within 50 km gives the address text; with none in reach the
        // answer is a 200/404 rejection.
        JsonObject place = nearestPlace(lat, lon);
        if (place == null) return rejected(200, 404, "No address is known near this location", List.of());
        return ok("Address found", obj("address", displayName(place)));
    }

    /** Errors of a submitted or approved MasjidDetails. */
    private List<String> validate(JsonObject m) {
        // Blank prayer times pass. A given one must look like hours:minutes with optional seconds
        // and AM/PM, so "5:30", "05:30:00" and "5:30 pm" pass while "17h30" fails. A sectId,
        // fiqhId or mosqueId that is present must name an existing entry.
        List<String> errors = new ArrayList<>();
        if (blank(str(m, "mosqueName"))) errors.add("Mosque name is required");
        Double lat = num(m, "latitude"), lon = num(m, "longitude");
        if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180) errors.add("A valid location is required");
        for (String key : new String[]{"fajr", "zohar", "asr", "isha", "juma1", "juma2", "juma3", "juma4",
                "eid1", "eid2", "eid3", "eid4", "taraweeh1", "taraweeh2", "taraweeh3"}) {
            String time = str(m, key);
            if (!blank(time) && !time.trim().matches("\\d{1,2}:\\d{2}(:\\d{2})?( ?[AaPp][Mm])?")) {
                errors.add("The " + key + " time \"" + time + "\" is not a time");
            }
        }
        if (num(m, "sectId") != null && sect(num(m, "sectId").longValue()) == null) errors.add("Unknown sect");
        if (num(m, "fiqhId") != null && fiqh(num(m, "fiqhId").longValue()) == null) errors.add("Unknown fiqh");
        if (num(m, "mosqueId") != null && !mosques.containsKey(num(m, "mosqueId").longValue())) errors.add("Unknown mosque");
        return errors;
    }

    /**
     * Stores a valid submission as pending; the mosques map is untouched until an admin approves
     * it.
     */
    private Out submitMosque(Call c) {
        JsonObject user = signedIn(c);
        JsonObject in = c.object();
        List<String> errors = validate(in);
        if (!errors.isEmpty()) return rejected(200, 400, "Please correct the mosque details", errors);
        JsonObject p = in.deepCopy();
        // Drops the view and audit fields a client might send back; createdBy is then set from the
        // caller.
        for (String key : new String[]{"favorite", "distance", "mosqueOrder", "modifiedBy", "modifiedDate", "createdBy"}) p.remove(key);
        long pendingId = ++nextId;
        Double mosqueId = num(in, "mosqueId");
        p.addProperty("pendingMosqueId", pendingId);
        // A mosqueId makes the submission an update of that mosque, otherwise an addition;
        // validate has already checked that the id exists.
        p.addProperty("approvalStatus", mosqueId == null ? "ADD_PENDING" : "UPDATE_PENDING");
        // The untouched body is kept under mosqueDetails; approve reads the target mosqueId only
        // from there.
        p.add("mosqueDetails", in.deepCopy());
        p.addProperty("createdDate", now());
        p.add("createdBy", user);
        pending.put(pendingId, p);
        return ok("Thank you, the mosque details were sent for approval", obj("pendingMosqueId", pendingId));
    }

    /**
     * A JSON array body lists the statuses wanted, for example ["REJECTED"]; any other body, or an
     * empty one, means the two pending statuses.
     */
    private Out pendingList(Call c) {
        admin(c, false);
        JsonElement body = c.json();
        Set<String> statuses = new LinkedHashSet<>();
        if (body.isJsonArray()) for (JsonElement s : body.getAsJsonArray()) statuses.add(s.getAsString());
        if (statuses.isEmpty()) statuses = Set.of("ADD_PENDING", "UPDATE_PENDING");
        JsonArray list = new JsonArray();
        for (JsonObject p : pending.values()) if (statuses.contains(str(p, "approvalStatus"))) list.add(p);
        return ok(list.size() + " mosques pending", obj("pendingMosqueList", list));
    }

    /**
     * Accepts ids whose status ends with _PENDING or is INACTIVE, the kind of entry issueAction
     * makes; approved or rejected ones get a 200/404 rejection. A missing status throws and
     * becomes 400.
     */
    private JsonObject openPending(Call c) {
        JsonObject p = pending.get(c.varLong(0));
        if (p == null || !(str(p, "approvalStatus").endsWith("_PENDING") || str(p, "approvalStatus").equals("INACTIVE"))) {
            throw new Refusal(rejected(200, 404, "This submission is no longer pending", List.of()));
        }
        return p;
    }

    /**
     * Turns a pending entry into an approved mosque, built from the admin's edited body or, when
     * the body is empty, from the submission itself.
     */
    private Out approve(Call c) {
        JsonObject me = admin(c, false);
        JsonObject p = openPending(c);
        // Empty bodies and bodies that are not objects read as empty here, so they fall back to
        // the stored entry.
        JsonObject in = c.object().size() > 0 ? c.object() : p;
        JsonObject m = in.deepCopy();
        for (String key : new String[]{"favorite", "distance", "pendingMosqueId", "mosqueDetails"}) m.remove(key);
        // The target id comes only from the original submission, so an edited body cannot retarget
        // it: an addition always gets a new id, while an update or a reactivation keeps its
        // mosque's id.
        Double mosqueId = num(p.getAsJsonObject("mosqueDetails"), "mosqueId");
        if (mosqueId != null) m.addProperty("mosqueId", mosqueId.longValue());
        else m.remove("mosqueId");
        List<String> errors = validate(m);
        if (!errors.isEmpty()) return rejected(200, 400, "Please correct the mosque details", errors);
        // Example: with nextId at 1004, an addition becomes mosque 1005.
        long id = m.get("mosqueId") == null ? ++nextId : m.get("mosqueId").getAsLong();
        JsonObject old = mosques.get(id);
        m.addProperty("mosqueId", id);
        m.addProperty("approvalStatus", "APPROVED");
        // An existing mosque keeps its creator and creation date, and a new one takes the
        // submitter and the current time; modifiedBy is always the approving admin.
        m.add("createdBy", old != null && old.get("createdBy") != null ? old.get("createdBy") : p.get("createdBy"));
        m.addProperty("createdDate", old != null ? str(old, "createdDate") : now());
        m.add("modifiedBy", me);
        m.addProperty("modifiedDate", now());
        mosques.put(id, m);
        // Marking the entry approved makes openPending refuse it next time, so the same submission
        // cannot be applied twice.
        p.addProperty("approvalStatus", "APPROVED");
        return ok(str(m, "mosqueName") + " is approved", obj("mosqueDetails", m));
    }

    /**
     * The entry stays in pending with status REJECTED and can be listed by asking for that status.
     */
    private Out reject(Call c) {
        admin(c, false);
        JsonObject p = openPending(c);
        p.addProperty("approvalStatus", "REJECTED");
        return ok("The submission of " + str(p, "mosqueName") + " is rejected", null);
    }

    // ---------------------------------------------------------------- reported issues

    private Out issueTypes() {
        // Each seed issue type string is wrapped as {issueType: ...}.
        JsonArray list = new JsonArray();
        for (JsonElement type : seed.getAsJsonArray("issueTypes")) list.add(obj("issueType", type));
        return ok("Issue types", obj("mosqueIssues", list));
    }

    /**
     * mosqueDetails must be an object with an existing mosqueId; a missing one reads as null and
     * gives the "Unknown mosque" error. A type containing "Other" needs a description.
     */
    private Out reportIssue(Call c) {
        JsonObject user = signedIn(c);
        JsonObject in = c.object();
        List<String> errors = new ArrayList<>();
        String type = str(in, "issueType");
        Double mosqueId = num(in.getAsJsonObject("mosqueDetails"), "mosqueId");
        if (blank(type)) errors.add("Please select at least one issue");
        if (type != null && type.contains("Other") && blank(str(in, "description"))) errors.add("Please describe the issue");
        if (mosqueId == null || !mosques.containsKey(mosqueId.longValue())) errors.add("Unknown mosque");
        if (!errors.isEmpty()) return rejected(200, 400, String.join("\n", errors), errors);
        long id = ++nextId;
        // The issue keeps a copy of the mosque as it was when reported.
        issues.put(id, obj("issueId", id, "issueType", type, "description", str(in, "description"), "status", "PENDING",
                "createdBy", user, "mosqueDetails", mosques.get(mosqueId.longValue()).deepCopy(), "createdDate", now()));
        return ok("Thank you, the issue was reported to the admins", obj("issueId", id));
    }

    private Out issueList(Call c) {
        admin(c, false);
        JsonArray list = new JsonArray();
        // Only PENDING issues are listed; ignored and resolved ones stay stored for the dashboard
        // counts.
        for (JsonObject issue : issues.values()) if ("PENDING".equals(str(issue, "status"))) list.add(issue);
        return ok(list.size() + " reported issues", obj("reportedIssues", list));
    }

    /**
     * The action comes from the path, while issueId and adminComments come from the form body. An
     * issueId that is missing or not a number is answered as no such issue.
     */
    private Out issueAction(Call c) {
        admin(c, false);
        String action = c.vars.get(0);
        Map<String, String> form = c.form();
        JsonObject issue;
        try {
            issue = issues.get(Long.parseLong(form.getOrDefault("issueId", "")));
        } catch (NumberFormatException e) {
            issue = null;
        }
        if (issue == null) return rejected(200, 404, "No such reported issue", List.of());
        // adminComments is replaced on each action, and a missing one sets it to JSON null.
        issue.addProperty("adminComments", form.get("adminComments"));
        switch (action) {
            case "ignore" -> issue.addProperty("status", "IGNORED");
            case "resolve" -> issue.addProperty("status", "RESOLVED");
            case "delete" -> issues.remove(issue.get("issueId").getAsLong());
            // Resolves the issue and hides the mosque from matching by marking it INACTIVE; the
            // mosque is looked up by the id in the issue's copy.
            case "inactive" -> {
                issue.addProperty("status", "RESOLVED");
                JsonObject mosque = mosques.get(issue.getAsJsonObject("mosqueDetails").get("mosqueId").getAsLong());
                mosque.addProperty("approvalStatus", "INACTIVE");
                mosque.addProperty("modifiedDate", now());
                // An inactive mosque waits, like a submission, for an admin to approve it again.
                JsonObject p = mosque.deepCopy();
                // The copy carries approvalStatus INACTIVE, which openPending accepts, and its
                // mosqueDetails holds the mosque id, so approving it restores that same mosque.
                p.addProperty("pendingMosqueId", ++nextId);
                p.add("mosqueDetails", mosque.deepCopy());
                // The createdBy of this entry is the admin who acted.
                p.add("createdBy", caller(c));
                pending.put(p.get("pendingMosqueId").getAsLong(), p);
            }
            default -> {
                return fail(404, "No such action: " + action);
            }
        }
        // Reached only for the four known actions, since the default branch of the first switch
        // has already returned.
        return ok(switch (action) {
            case "ignore" -> "The issue is ignored";
            case "resolve" -> "The issue is resolved";
            case "delete" -> "The issue is deleted";
            default -> "The mosque is marked inactive";
        }, null);
    }

    // ---------------------------------------------------------------- dashboard

    private Out dashboard(Call c) {
        // The throttle keys and values sit at the top level of result, next to DASHBOARD_ENTITIES.
        admin(c, false);
        JsonObject entities = new JsonObject();
        // Only active admins count, since isAdmin needs status A.
        long admins = users.values().stream().filter(BackendServer::isAdmin).count();
        entities.add("USERS", obj("entityName", "USERS", "total", users.size(), "admin", admins));
        // total counts issues of every status that have not been deleted.
        entities.add("REPORTED_ISSUES_PENDING", obj("entityName", "REPORTED_ISSUES_PENDING", "total", issues.size(),
                "updatePending", count(issues.values(), i -> "PENDING".equals(str(i, "status"))),
                "resolved", count(issues.values(), i -> "RESOLVED".equals(str(i, "status"))),
                "ignored", count(issues.values(), i -> "IGNORED".equals(str(i, "status")))));
        long adds = count(pending.values(), p -> "ADD_PENDING".equals(str(p, "approvalStatus")));
        long updates = count(pending.values(), p -> "UPDATE_PENDING".equals(str(p, "approvalStatus")));
        entities.add("MOSQUE_DETAILS_PENDING", obj("entityName", "MOSQUE_DETAILS_PENDING", "total", adds + updates,
                "addPending", adds, "updatePending", updates));
        // total counts every stored mosque, inactive ones included.
        entities.add("MOSQUE_DETAILS", obj("entityName", "MOSQUE_DETAILS", "total", mosques.size(),
                "deactivated", count(mosques.values(), m -> "INACTIVE".equals(str(m, "approvalStatus")))));
        JsonObject result = throttleValues();
        result.add("DASHBOARD_ENTITIES", entities);
        return ok("Dashboard", result);
    }

    static long count(Iterable<JsonObject> items, Predicate<JsonObject> test) {
        long n = 0;
        for (JsonObject item : items) if (test.test(item)) n++;
        return n;
    }

    // ---------------------------------------------------------------- vicinities, geocoding

    private JsonObject storedVicinity(double lat, double lon, double within) {
        // Returns the nearest stored vicinity no farther than within metres. Because the test is d
        // <= bestMeters, a later vicinity at the same distance wins.
        JsonObject best = null;
        double bestMeters = within;
        for (JsonObject v : vicinities) {
            double d = meters(v, "lat", "lon", lat, lon);
            if (d <= bestMeters) {
                best = v;
                bestMeters = d;
            }
        }
        return best;
    }

    private Out getVicinity(Call c) {
        // A missing lat or lon throws from parseDouble and is answered 400 by handle.
        double lat = Double.parseDouble(c.query.get("lat")), lon = Double.parseDouble(c.query.get("lon"));
        JsonObject v = storedVicinity(lat, lon, VICINITY_METERS);
        JsonObject result = new JsonObject();
        if (v != null) result.add("vicinity", v);
        return ok(v == null ? "No vicinity is known here" : "Vicinity", result);
    }

    private Out saveVicinity(Call c) {
        JsonObject v = c.object().deepCopy();
        // Needs numeric lat and lon; the rest of the body is stored as sent.
        if (num(v, "lat") == null || num(v, "lon") == null) {
            return rejected(400, 400, "A vicinity needs lat and lon", List.of("lat/lon: required"));
        }
        // Replaces only the single nearest vicinity within 100 m: with stored ones at 60 m and 90
        // m, the 60 m one goes and the 90 m one stays. When none is that near, remove(null)
        // changes nothing.
        vicinities.remove(storedVicinity(num(v, "lat"), num(v, "lon"), 100));
        // Every save gets a new id, even when it replaces an older vicinity.
        v.addProperty("vicinityId", ++nextId);
        if (v.get("createdDate") == null) v.addProperty("createdDate", now());
        vicinities.add(v);
        return ok("Vicinity saved", obj("vicinity", v));
    }

    /**
     * The closest seed place within 50 km, or null; a later place at the same distance wins.
     */
    private JsonObject nearestPlace(double lat, double lon) {
        JsonObject best = null;
        double bestMeters = PLACE_METERS;
        for (JsonElement e : seed.getAsJsonArray("places")) {
            double d = meters(e.getAsJsonObject(), "lat", "lon", lat, lon);
            if (d <= bestMeters) {
                best = e.getAsJsonObject();
                bestMeters = d;
            }
        }
        return best;
    }

    /**
     * Name first, then the address values in seed order except country_code and the ISO keys. The
     * set drops repeats, so a name equal to the city appears once.
     */
    static String displayName(JsonObject place) {
        Set<String> parts = new LinkedHashSet<>();
        parts.add(str(place, "name"));
        for (Map.Entry<String, JsonElement> e : place.getAsJsonObject("address").entrySet()) {
            if (!e.getKey().equals("country_code") && !e.getKey().startsWith("ISO")) parts.add(e.getValue().getAsString());
        }
        return String.join(", ", parts);
    }

    /** GET nominatim/reverse?lat&lon&format=jsonv2: the nearest place of the table, Nominatim's shape. */
    private Out reverse(Call c) {
        // Other nominatim paths get Nominatim-style {error} bodies rather than envelopes, and a
        // missing format counts as jsonv2.
        if (!c.is("GET nominatim/reverse")) return Out.json(404, obj("error", "Unknown endpoint"));
        if (!"jsonv2".equals(c.query.getOrDefault("format", "jsonv2"))) {
            return Out.json(400, obj("error", obj("code", 400, "message", "Parameter 'format': only jsonv2 is served")));
        }
        double lat, lon;
        try {
            lat = Double.parseDouble(c.query.get("lat"));
            lon = Double.parseDouble(c.query.get("lon"));
        } catch (RuntimeException e) {
            return Out.json(400, obj("error", obj("code", 400, "message", "Parameter 'lat'/'lon': not a number")));
        }
        JsonObject p = nearestPlace(lat, lon);
        // Beyond 50 km of every place the answer is HTTP 200 with an error member, as Nominatim
        // answers a point it cannot geocode.
        if (p == null) return Out.json(200, obj("error", "Unable to geocode"));
        // The place's own coordinates are returned, not the asked point, and they are sent as
        // strings like Nominatim's.
        double plat = num(p, "lat"), plon = num(p, "lon");
        JsonObject out = obj("place_id", p.get("id"), "licence", "Data © OpenStreetMap contributors, ODbL 1.0. http://osm.org/copyright",
                "osm_type", p.get("osmType"), "osm_id", p.get("osmId"), "lat", String.valueOf(plat), "lon", String.valueOf(plon),
                "category", p.get("category"), "type", p.get("type"), "place_rank", p.get("rank"), "importance", p.get("importance"),
                "addresstype", p.get("type"), "name", p.get("name"), "display_name", displayName(p), "address", p.get("address"));
        JsonArray box = new JsonArray();
        // A box of ±0.02 degrees around the place, in Nominatim's order south, north, west, east,
        // each as text with seven decimals: latitude 24.86 gives "24.8400000" and "24.8800000".
        for (double d : new double[]{plat - 0.02, plat + 0.02, plon - 0.02, plon + 0.02}) box.add(String.format(Locale.ROOT, "%.7f", d));
        out.add("boundingbox", box);
        return Out.json(200, out);
    }

    /** A vicinity (model.Vicinity: lat, lon, place) of a point: a stored one, else the nearest place. */
    private JsonObject vicinityFor(double lat, double lon) {
        // Builds the place by mapping Nominatim's snake_case address keys to the model's camelCase
        // ones (state_district to stateDistrict, ISO3166-2-lvl4 to stateCode). lat and lon are the
        // asked point; place.lat and place.lon belong to the seed place.
        JsonObject stored = storedVicinity(lat, lon, VICINITY_METERS);
        if (stored != null) return stored;
        JsonObject p = nearestPlace(lat, lon);
        if (p == null) return null;
        JsonObject a = p.getAsJsonObject("address");
        return obj("lat", lat, "lon", lon, "place", obj("osmType", p.get("osmType"), "osmId", p.get("osmId"),
                "category", p.get("category"), "type", p.get("type"), "displayName", displayName(p),
                "suburb", a.get("suburb"), "neighbourhood", a.get("neighbourhood"), "city", a.get("city"),
                "stateDistrict", a.get("state_district"), "state", a.get("state"), "stateCode", a.get("ISO3166-2-lvl4"),
                "country", a.get("country"), "countryCode", a.get("country_code"), "postcode", a.get("postcode"),
                "lat", p.get("lat"), "lon", p.get("lon")));
    }

    // ---------------------------------------------------------------- Ramadan messages

    /** GET api/messages?filters[tag][$eq]=&pagination[pageSize]=&sort=field:asc|desc -> {data, meta}. */
    private Out messages(Call c) {
        // Only the first page is ever returned, so page is always 1. The tag filter is an exact
        // match, and without it every message is listed.
        String tag = c.query.get("filters[tag][$eq]");
        // A page size that is not a number throws and is answered 400.
        int pageSize = Integer.parseInt(c.query.getOrDefault("pagination[pageSize]", "25"));
        String[] sort = c.query.getOrDefault("sort", "id:asc").split(":");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            if (tag == null || tag.equals(str(e.getAsJsonObject(), "tag"))) list.add(e.getAsJsonObject());
        }
        // Sorts by each message's JSON text of the field, so numbers compare as strings: ids 2 and
        // 10 come out 10 first. A missing field compares as "null".
        Comparator<JsonObject> order = Comparator.comparing(m -> String.valueOf(m.get(sort[0])));
        list.sort(sort.length > 1 && sort[1].equalsIgnoreCase("desc") ? order.reversed() : order);
        JsonArray data = new JsonArray();
        list.stream().limit(pageSize).forEach(data::add);
        // pageCount rounds up: 7 messages at pageSize 3 give 3 pages.
        return Out.json(200, obj("data", data, "meta", obj("pagination", obj("page", 1, "pageSize", pageSize,
                "pageCount", (list.size() + pageSize - 1) / Math.max(pageSize, 1), "total", list.size()))));
    }

    // ---------------------------------------------------------------- barcode pairing, TV sync

    private Out newBarcode() {
        // Expired codes are swept only here, each time a TV asks for a new code.
        barcodes.values().removeIf(b -> System.currentTimeMillis() - b.created > BARCODE_MILLIS);
        String serial = UUID.randomUUID().toString();
        barcodes.put(serial, new Barcode());
        return ok("Scan this code with the app on your phone", obj("uniqueSerialId", serial));
    }

    /**
     * The phone must be signed in, and the mosque may have any approval status. Linking again
     * moves the code to another mosque until the TV polls it.
     */
    private Out linkBarcode(Call c) {
        signedIn(c);
        long mosqueId = c.varLong(0);
        Barcode b = barcodes.get(c.form().getOrDefault("barcode", ""));
        // The mosque is checked before the code, so an unknown mosque is reported even when the
        // code is also bad.
        if (!mosques.containsKey(mosqueId)) return fail(404, "No such mosque");
        if (b == null || System.currentTimeMillis() - b.created > BARCODE_MILLIS) return fail(404, "This code is unknown or has expired");
        b.mosqueId = mosqueId;
        return ok("The TV is linked to " + str(mosques.get(mosqueId), "mosqueName"), null);
    }

    /**
     * An unknown code and one still waiting both answer 404, with different messages; the TV keeps
     * polling until the code is linked.
     */
    private Out pollBarcode(Call c) {
        Barcode b = barcodes.get(c.vars.get(0));
        if (b == null) return fail(404, "This code is unknown or has expired");
        if (b.mosqueId == null) return fail(404, "Waiting for a phone to scan this code");
        // The code is removed on the first successful poll, so a second poll of it gets 404. The
        // TV receives full sync data, since since is null.
        barcodes.remove(c.vars.get(0));
        return ok("Linked", obj("mosqueSyncData", syncData(b.mosqueId, null)));
    }

    /** Multipart part lastSyncTime: a JSON string, the time of the TV's last sync ("" for none). */
    private Out sync(Call c) {
        // Reads lastSyncTime from a multipart/form-data body by hand, and answers with everything
        // when it is missing, blank or unreadable.
        long mosqueId = c.varLong(0);
        if (!mosques.containsKey(mosqueId)) return fail(404, "No such mosque");
        String last = null;
        String type = c.ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("boundary=")) {
            // Quotes around the boundary are dropped, and the body is split on "--" plus the
            // boundary.
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(c.body, StandardCharsets.UTF_8).split(java.util.regex.Pattern.quote(boundary))) {
                // A part's headers end at the first blank line. The preamble and the closing "--"
                // piece have none and are skipped.
                int split = part.indexOf("\r\n\r\n");
                if (split > 0 && part.substring(0, split).contains("name=\"lastSyncTime\"")) {
                    // Trimming removes the CRLF that comes before the next boundary.
                    last = part.substring(split + 4).trim();
                    try {
                        // A JSON-quoted value is unquoted; text that JSON cannot read as a string
                        // stays raw.
                        last = JsonParser.parseString(last).getAsString();
                    } catch (RuntimeException notJson) {
                        // A bare time is taken as it is.
                    }
                }
            }
        }
        ZonedDateTime since = null;
        try {
            since = blank(last) ? null : ZonedDateTime.parse(last);
        } catch (RuntimeException ignored) {
            // An unreadable time asks for everything.
        }
        return ok("Synchronized", obj("mosqueSyncData", syncData(mosqueId, since)));
    }

    /** The mosque, its vicinity and, when it changed after since, its jamaat times as SQL. */
    private JsonObject syncData(long mosqueId, ZonedDateTime since) {
        // changed compares the mosque's modifiedDate with since. An unchanged mosque still gets
        // its details and vicinity, with empty queries. lastSyncTime is the server's current time,
        // for the TV to send back next time, and every reply carries a fresh uuid.
        JsonObject m = mosques.get(mosqueId);
        // modifiedDate must be parseable ISO text, which holds for the values the constructor,
        // approve and issueAction set through now().
        boolean changed = since == null || ZonedDateTime.parse(str(m, "modifiedDate")).isAfter(since);
        JsonObject data = obj("mosqueId", mosqueId, "mosqueDetails", m, "queries", changed ? taqweemQueries(m) : "",
                "lastSyncTime", now(), "uuid", UUID.randomUUID().toString());
        // num is unboxed to double here, so the mosque must have numeric coordinates.
        JsonObject v = vicinityFor(num(m, "latitude"), num(m, "longitude"));
        if (v != null) data.add("vicinity", v);
        return data;
    }

    /**
     * INSERT OR REPLACE rows of the TAQWEEM tables: per month for Fajr, Zohar, Asr, Maghrib (minutes
     * after sunset) and Isha (Dn = the day's time), per week of the year for the Jumas (D1..D53), per
     * day of Ramadan for the Taraweehs (D1..D30), and the Eid jamaats (no dates).
     */
    static String taqweemQueries(JsonObject m) {
        // Example: fajr "5:30" gives twelve statements, from INSERT OR REPLACE INTO FAJR_TAQWEEM_1
        // VALUES (id, '5:30', ... 31 times) to FAJR_TAQWEEM_12. juma1 gives one JUMA1_TAQWEEM row
        // of 53 values, and taraweeh1 one TARAWEEH1_TAQWEEM row of 30.
        List<String> statements = new ArrayList<>();
        long id = m.get("mosqueId").getAsLong();
        for (String prayer : new String[]{"fajr", "zohar", "asr", "maghribDelay", "isha", "juma1", "juma2", "juma3", "juma4",
                "taraweeh1", "taraweeh2", "taraweeh3"}) {
            String time = str(m, prayer);
            if (blank(time)) continue;
            boolean monthly = !prayer.startsWith("juma") && !prayer.startsWith("taraweeh");
            for (int month = 1; month <= (monthly ? 12 : 1); month++) {
                // Month lengths come from the leap year 2024, so February gets 29 columns and
                // every day of any year has one.
                int days = monthly ? YearMonth.of(2024, month).lengthOfMonth() : prayer.startsWith("juma") ? 53 : 30;
                // maghribDelay maps to the MAGHRIB tables. Blank prayers were skipped above and
                // send no statements.
                String table = prayer.replace("Delay", "").toUpperCase(Locale.ROOT) + "_TAQWEEM" + (monthly ? "_" + month : "");
                statements.add("INSERT OR REPLACE INTO " + table + " VALUES (" + id + (", " + sql(time)).repeat(days) + ")");
            }
        }
        List<String> eid = new ArrayList<>();
        // A blank Eid time becomes a bare NULL, not a quoted string.
        for (int i = 1; i <= 4; i++) eid.add(blank(str(m, "eid" + i)) ? "NULL" : sql(str(m, "eid" + i)));
        // The row is the id, two NULLs, then eid1 to eid4 twice: eleven values in all.
        statements.add("INSERT OR REPLACE INTO EID_TAQWEEM VALUES (" + id + ", NULL, NULL, " + String.join(", ", eid) + ", " + String.join(", ", eid) + ")");
        return String.join(SEP, statements);
    }

    static String sql(Object value) {
        // Numbers go bare, and anything else is quoted with each ' doubled: it's becomes 'it''s'.
        return value instanceof Number ? value.toString() : "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    // ---------------------------------------------------------------- database update files

    static Map<String, String> readStrings(File valuesDir) {
        // Reads every <string> of each .xml file, trimmed. A missing directory gives an empty map,
        // and a file that fails to parse is skipped with a message. When two files share a name,
        // the one read later wins.
        Map<String, String> strings = new HashMap<>();
        File[] files = valuesDir.listFiles((d, n) -> n.endsWith(".xml"));
        for (File f : files == null ? new File[0] : files) {
            try {
                NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getElementsByTagName("string");
                for (int i = 0; i < list.getLength(); i++) {
                    Element e = (Element) list.item(i);
                    strings.put(e.getAttribute("name"), e.getTextContent().trim());
                }
            } catch (Exception e) {
                System.err.println("Backend stand-in: skipped " + f + ": " + e);
            }
        }
        // Resolves @string/ references one level deep; a reference to an unknown name stays as
        // written.
        strings.replaceAll((k, v) -> v.startsWith("@string/") ? strings.getOrDefault(v.substring(8), v) : v);
        return strings;
    }

    /** {cdn|public/synchronizeData}/{key}/{ver}/manifest.pls | {publishDate}/{code}.zip; public/tables/{ver}/tables.zip. */
    private Out dataFile(Call c) {
        // Example with key K: GET cdn/K/10/manifest.pls lists the publishes, and GET
        // cdn/K/10/<publishDate>/ur.zip serves that code's file. public/synchronizeData/K/10/...
        // answers the same way.
        List<String> p = new ArrayList<>(List.of(c.path));
        // p drops the first segment, leaving [key, version, manifest.pls] or [key, version,
        // publishDate, file].
        p.remove(0);
        if (c.path[0].equals("public") && p.size() == 3 && p.get(0).equals("tables") && p.get(2).equals("tables.zip")
                && c.method.equals("GET")) {
            return tablesZip(p.get(1));
        }
        if (c.path[0].equals("public")) {
            // remove(0) also strips synchronizeData, so public paths then match the cdn shape.
            if (p.isEmpty() || !p.remove(0).equals("synchronizeData")) return fail(404, "Not found");
        }
        String key = resources.get("publicSecretKey");
        // A wrong key, version or method looks the same as a missing file: 404.
        if (!c.method.equals("GET") || key == null || p.size() < 3 || !p.get(0).equals(key) || !p.get(1).equals(String.valueOf(DB_VERSION))) {
            return fail(404, "Not found");
        }
        List<JsonObject> publishes = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("publishes")) publishes.add(e.getAsJsonObject());
        if (p.size() == 3 && p.get(2).equals("manifest.pls")) {
            JsonArray files = new JsonArray();
            for (JsonObject publish : publishes) {
                long date = publish.get("publishDate").getAsLong();
                // rows runs for each publish date, so each entry lists every code published up to
                // that date, not just that publish's changes.
                Map<String, List<String>> rows = rows(date);
                JsonArray languages = new JsonArray();
                // Only NON_LANGUAGE is filtered out, so ALL_LANGUAGE is listed among the languages
                // whenever any language exists.
                rows.keySet().stream().filter(code -> !code.equals("NON_LANGUAGE")).forEach(languages::add);
                files.add(obj("publishDate", date, "includeNonLanguage", rows.containsKey("NON_LANGUAGE"), "languages", languages));
            }
            return Out.json(200, obj("version", DB_VERSION, "publishFiles", files));
        }
        if (p.size() != 4 || !p.get(3).endsWith(".zip")) return fail(404, "Not found");
        List<String> statements;
        try {
            // The file name minus .zip is looked up case-insensitively, so ur.zip and UR.zip give
            // the same rows; a date that is not a number gives null and then 404.
            statements = rows(Long.parseLong(p.get(2))).get(p.get(3).replaceFirst("\\.zip$", ""));
        } catch (NumberFormatException e) {
            statements = null;
        }
        // The date must equal a publish's publishDate text exactly, so dates between publishes are
        // not served.
        boolean published = publishes.stream().anyMatch(x -> x.get("publishDate").getAsString().equals(p.get(2)));
        if (!published || statements == null || resources.get("secret_key") == null) return fail(404, "Not found");
        String code = p.get(3).replaceFirst("\\.zip$", "");
        // The single entry is named after the code as it was asked for: UR.zip holds UR.txt.
        byte[] zip = zip(Map.of(code + ".txt", String.join(SEP, statements).getBytes(StandardCharsets.UTF_8)));
        return new Out(200, "application/zip", encrypt(zip, resources.get("secret_key")));
    }

    /**
     * The SQL of every row published up to date, by code: NON_LANGUAGE (CITIES_COUNTRIES), each
     * language (HADEES_<CODE>; codes match in any case) and ALL_LANGUAGE (every language).
     */
    private Map<String, List<String>> rows(long date) {
        // Case-insensitive keys let a file name in any case find its language.
        Map<String, List<String>> rows = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<Object[]>> table : tables(date).entrySet()) {
            // The language part of a hadees table name is lower-cased: HADEES_UR gives ur.
            String code = table.getKey().equals("CITIES_COUNTRIES") ? "NON_LANGUAGE"
                    : table.getKey().substring("HADEES_".length()).toLowerCase(Locale.ROOT);
            for (Object[] row : table.getValue()) {
                StringBuilder values = new StringBuilder();
                for (Object v : row) values.append(values.length() == 0 ? "" : ", ").append(sql(v));
                String statement = "INSERT OR REPLACE INTO " + table.getKey() + " (" + String.join(", ", columns(table.getKey()))
                        + ") VALUES (" + values + ")";
                rows.computeIfAbsent(code, k -> new ArrayList<>()).add(statement);
                // Each language statement also goes to ALL_LANGUAGE, in table-name order, so
                // HADEES_AR's rows come before HADEES_UR's.
                if (!code.equals("NON_LANGUAGE")) rows.computeIfAbsent("ALL_LANGUAGE", k -> new ArrayList<>()).add(statement);
            }
        }
        return rows;
    }

    /**
     * Every table other than CITIES_COUNTRIES is taken as a hadees table.
     */
    static String[] columns(String table) {
        return table.equals("CITIES_COUNTRIES") ? new String[]{"_id", "CITY", "COUNTRY", "LATITUDE", "LONGITUDE", "ISO2"}
                : new String[]{"_id", "MONTH", "DAY_OF_MONTH", "HADEES_NUMBER", "HADEES", "REFERENCE_FROM", "REFERENCE"};
    }

    /** Rows by table, as published up to date (a later row with the same _id replaces the earlier). */
    private Map<String, List<Object[]>> tables(long date) {
        // Publishes up to and including date are applied in seed order. Language keys are
        // upper-cased, so hadees.ur fills HADEES_UR.
        Map<String, Map<Object, Object[]>> tables = new TreeMap<>();
        for (JsonElement e : seed.getAsJsonArray("publishes")) {
            JsonObject publish = e.getAsJsonObject();
            if (publish.get("publishDate").getAsLong() > date) continue;
            Map<String, JsonArray> sources = new TreeMap<>();
            if (publish.get("cities") != null) sources.put("CITIES_COUNTRIES", publish.getAsJsonArray("cities"));
            if (publish.get("hadees") != null) {
                for (Map.Entry<String, JsonElement> lang : publish.getAsJsonObject("hadees").entrySet()) {
                    sources.put("HADEES_" + lang.getKey().toUpperCase(Locale.ROOT), lang.getValue().getAsJsonArray());
                }
            }
            sources.forEach((table, list) -> {
                for (JsonElement r : list) {
                    Object[] row = new Object[r.getAsJsonArray().size()];
                    for (int i = 0; i < row.length; i++) {
                        JsonPrimitive v = r.getAsJsonArray().get(i).getAsJsonPrimitive();
                        // Numbers stay Number objects, so sql writes them without quotes.
                        row[i] = v.isNumber() ? v.getAsNumber() : v.getAsString();
                    }
                    // Rows are keyed by the text of their first value, the _id. A later publish's
                    // row with _id 7 replaces the earlier one, and rows come out in text order, so
                    // _id 10 precedes _id 9.
                    tables.computeIfAbsent(table, k -> new TreeMap<>()).put(row[0].toString(), row);
                }
            });
        }
        Map<String, List<Object[]>> out = new TreeMap<>();
        tables.forEach((table, rows) -> out.put(table, new ArrayList<>(rows.values())));
        return out;
    }

    /** The older worker's file: a zip holding tables.zip.enc, the encrypted zip of the CSVs. */
    private Out tablesZip(String version) {
        // Builds from every publish, with no date limit. Each table's CSV is a tab-joined header
        // line followed by one line per row, with values written as their plain text.
        String key = resources.get("db_key");
        if (key == null || !version.equals(String.valueOf(DB_VERSION))) return fail(404, "Not found");
        Map<String, byte[]> csvs = new TreeMap<>();
        tables(Long.MAX_VALUE).forEach((table, rows) -> {
            StringBuilder csv = new StringBuilder(String.join("\t", columns(table))).append('\n');
            for (Object[] row : rows) {
                for (int i = 0; i < row.length; i++) csv.append(i == 0 ? "" : "\t").append(row[i]);
                csv.append('\n');
            }
            // Java's UTF_16 writes a big-endian byte order mark before the text.
            csvs.put(table + ".csv", csv.toString().getBytes(StandardCharsets.UTF_16));
        });
        // Two layers: the CSVs are zipped and encrypted with db_key, and that blob is the only
        // entry of an outer, unencrypted zip.
        return new Out(200, "application/zip", zip(Map.of("tables.zip.enc", encrypt(zip(csvs), key))));
    }

    /**
     * Entries follow the map's iteration order; an IOException is rethrown unchecked and ends as a
     * 400 reply.
     */
    static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** AES/CBC/PKCS5Padding with the key's UTF-8 bytes; the random IV comes first. */
    static byte[] encrypt(byte[] data, String key) {
        // The key's UTF-8 bytes must number 16, 24 or 32, or init fails and the
        // IllegalStateException ends as a 400 reply. A fresh random IV makes each reply differ.
        // Output is the 16-byte IV plus the data padded to the next multiple of 16, and padding is
        // always added: both 100 and 96 bytes give 16 + 112.
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(iv);
            out.write(cipher.doFinal(data));
            return out.toByteArray();
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("Cannot encrypt with the key of the app's resources", e);
        }
    }
}
