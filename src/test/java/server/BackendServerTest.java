/*
 * Exercises a local backend server on port 8080 through the app's own HTTP clients:
 * AndroidNetworking requests, the Retrofit services, and the message, geocoding and download APIs.
 * Each test starts a new server, rebuilds the HTTP client so AndroidNetworking uses one from the
 * app's factory, and signs out, so identity comes only from signIn calls within the test. URLs are
 * built from the app's string resources, asynchronous AndroidNetworking callbacks are awaited by
 * idling the main looper, and bodies go to and from models through the app's Gson. Tests often
 * change identity midway, for example a user submits and an admin then approves, so the order of
 * calls within a test matters.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.belteza.networks.models.Response;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.DashboardEntity;
import com.hl.deeniyat.prayertimes.model.Entitlement;
import com.hl.deeniyat.prayertimes.model.MasjidDetails;
import com.hl.deeniyat.prayertimes.model.MosqueFinderRequest;
import com.hl.deeniyat.prayertimes.model.MosqueSyncData;
import com.hl.deeniyat.prayertimes.model.NominatimResponse;
import com.hl.deeniyat.prayertimes.model.PendingMasjidDetails;
import com.hl.deeniyat.prayertimes.model.RamzanMessageDetail;
import com.hl.deeniyat.prayertimes.model.ReportedIssue;
import com.hl.deeniyat.prayertimes.model.User;
import com.hl.deeniyat.prayertimes.model.Vicinity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import api.ApiService;
import api.DownloadApi;
import api.MessagesService;
import api.NominatimService;
import app.AppContext;
import app.mosque.Mosque;
import app.mosque.MosqueSearchRequest;
import app.net.ApiClientFactory;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/** The backend stand-in, reached through the app's own clients at the base URL of its resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class BackendServerTest {
    /**
     * Started in setUp and stopped in tearDown, so a test never sees records that an earlier test
     * created.
     */
    private BackendServer server;
    private Application app;

    /** A fresh server (the seed data only) for each test. */
    @Before
    public void setUp() throws Exception {
        // Started before the clients are built, so the first request finds the port open.
        server = BackendServer.start(8080);
        app = RuntimeEnvironment.getApplication();
        // Clearing the cached client and Retrofit instance makes the factory build new ones in
        // this test instead of reusing ones from an earlier test.
        ApiClientFactory.okHttpClient = null;
        ApiClientFactory.retrofit = null;
        // AndroidNetworking is given a client made by the same factory the Retrofit services use,
        // so both kinds of request go through one client setup.
        AndroidNetworking.initialize(app, ApiClientFactory.createOkHttpClient());
        // Tests that make no signIn call, such as the vicinity, messages and registration steps,
        // run with no user.
        FirebaseAuth.getInstance().signOut();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The email fills all three arguments; the same string also serves as the auth token
     * elsewhere, as the header on the favourites list and the idToken at registration show.
     */
    private static void signIn(String email) {
        FirebaseAuth.getInstance().signIn(email, email, email);
    }

    /**
     * The path resource is formatted with args, so url(base_uri, add_favoirte_mosque, 4L) puts 4
     * into the favourite path before it is appended to the base.
     */
    private String url(int base, int path, Object... args) {
        return app.getString(base) + app.getString(path, args);
    }

    /**
     * AndroidNetworking delivers callbacks on the main thread, so the loop idles the main looper
     * every 5 ms until a callback fills the box or 10 seconds pass; on timeout it returns null.
     */
    private static Object await(AtomicReference<Object> box) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; box.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A network or HTTP error reaches the box as an ANError and fails the test with the
        // error's message.
        if (box.get() instanceof ANError e) throw new AssertionError(e.getMessage(), e);
        return box.get();
    }

    /**
     * Sends the request and waits for it; the result is the raw JSON object, used when a test
     * reads fields such as successful or result directly.
     */
    private static JSONObject json(ANRequest request) throws InterruptedException {
        AtomicReference<Object> box = new AtomicReference<>();
        request.getAsJSONObject(new JSONObjectRequestListener() {
            public void onResponse(JSONObject response) { box.set(response); }
            public void onError(ANError anError) { box.set(anError); }
        });
        return (JSONObject) await(box);
    }

    /**
     * Like json, but parses into the shared Response model, whose getResult gives Gson elements.
     */
    private static Response parsed(ANRequest request) throws InterruptedException {
        AtomicReference<Object> box = new AtomicReference<>();
        request.getAsObject(Response.class, new ParsedRequestListener<Response>() {
            public void onResponse(Response response) { box.set(response); }
            public void onError(ANError anError) { box.set(anError); }
        });
        return (Response) await(box);
    }

    /**
     * Works for any input whose toString is JSON: an org.json object, a Gson element, or an error
     * body that is already a string.
     */
    private static <T> T read(Object json, Class<T> type) {
        return AppContext.getGson().fromJson(json.toString(), type);
    }

    /**
     * TypeToken.getParameterized builds List<T> at run time, since a Class object alone cannot
     * carry the element type.
     */
    private static <T> List<T> list(Object json, Class<T> type) {
        return AppContext.getGson().fromJson(json.toString(), TypeToken.getParameterized(List.class, type).getType());
    }

    /**
     * Serialising with the app's Gson gives the request body the same field names the app itself
     * sends.
     */
    private static JSONObject body(Object model) throws Exception {
        return new JSONObject(AppContext.getGson().toJson(model));
    }

    /**
     * Only latitude and longitude are set; the search test adds a sect filter to a separate
     * request built here.
     */
    private static MosqueFinderRequest near(double lat, double lon) {
        MosqueFinderRequest request = new MosqueFinderRequest();
        request.setLatitude(lat);
        request.setLongitude(lon);
        return request;
    }

    @Test
    public void finderCountsNearbyMosquesAndNamesTheAdmin_searchAppliesFilters() throws Exception {
        // Signs in the admin account the finder is expected to report as an admin with status A.
        signIn("admin@example.org");
        // The messaging token travels as a header beside the JSON body.
        Response finder = parsed(AndroidNetworking.post(url(R.string.server_base_url, R.string.mosque_finder_endpoint))
                .addJSONObjectBody(body(near(19.06, 72.83))).addHeaders("x-firebase-messaging-token", "fcm-1").build());
        assertTrue(finder.isSuccessful());
        // Three mosques are expected within range of 19.06, 72.83 in the starting data, against
        // four once the submission test approves one.
        assertEquals(3, finder.getResult().get("mosqueCount").getAsInt());
        User user = read(finder.getResult().getAsJsonObject("user"), User.class);
        assertTrue(user.isAdmin());
        assertEquals("A", user.getStatus());
        assertEquals(2, finder.getResult().getAsJsonArray("sectList").size());

        MosqueFinderRequest shia = near(19.06, 72.83);
        shia.setSects(List.of(2L));
        // With sect 2 as the only filter, a single mosque is expected, at a distance above 8000
        // from the search point.
        Response search = parsed(AndroidNetworking.post(url(R.string.base_uri, R.string.masjid_details)).addJSONObjectBody(body(shia)).build());
        List<MasjidDetails> mosques = list(search.getResult().get("mosqueList"), MasjidDetails.class);
        assertEquals(1, mosques.size());
        assertEquals("Masjid-e-Noor", mosques.get(0).getMosqueName());
        assertTrue(mosques.get(0).getDistance() > 8000);
    }

    @Test
    public void favouritesDecideTheNearestMosqueAndTheJamaatList() throws Exception {
        signIn("user@example.org");
        // The mosque id 4 goes into the path, and the body is an empty JSON object; the reply
        // reports the mosque as now favourite.
        JSONObject added = json(AndroidNetworking.post(url(R.string.base_uri, R.string.add_favoirte_mosque, 4L)).addJSONObjectBody(new JSONObject()).build());
        assertTrue(added.getBoolean("successful"));
        assertTrue(added.getJSONObject("result").getBoolean("favorite"));

        MosqueSearchRequest request = new MosqueSearchRequest();
        request.setLatitude(19.06);
        request.setLongitude(72.83);
        // With FIRST_FAVOURITE the favourite is returned even though it lies far from the search
        // point; the same request with NEAREST_MOSQUE returns the closest mosque instead.
        request.setNearestMosqueType("FIRST_FAVOURITE");
        Response nearest = ApiService.getInstance().getNearestMosque(request, "Prayer Times", "fcm-2", "user@example.org").execute().body();
        assertEquals("East London Mosque", read(nearest.getResult().get("nearestMosque"), Mosque.class).getMosqueName());
        request.setNearestMosqueType("NEAREST_MOSQUE");
        nearest = ApiService.getInstance().getNearestMosque(request, "Prayer Times", "fcm-2", "user@example.org").execute().body();
        assertEquals("Jama Masjid Bandra", read(nearest.getResult().get("nearestMosque"), Mosque.class).getMosqueName());

        // executeForObject runs synchronously and returns the parsed response, so no await is
        // needed; the auth token header is the signed-in email.
        ANResponse<Response> favourites = AndroidNetworking.get(url(R.string.api_url, R.string.end_point_api_get_mosque_list))
                .addHeaders("x-firebase-auth-token", "user@example.org").build().executeForObject(Response.class);
        List<Mosque> mine = list(favourites.getResult().getResult().get("mosqueList"), Mosque.class);
        // Only the mosque added above is in the list, and it is marked favourite.
        assertEquals(1, mine.size());
        assertTrue(read(favourites.getResult().getResult().getAsJsonArray("mosqueList").get(0), MasjidDetails.class).isFavorite());
    }

    @Test
    public void rejectedSubmissionListsItsErrors_approvedOneIsFound() throws Exception {
        signIn("user@example.org");
        // Missing name and longitude and an unparseable Fajr value are each expected to produce
        // their own error message in the rejected result.
        MasjidDetails bad = new MasjidDetails();
        bad.setLatitude(19.07);
        bad.setFajr("soon");
        JSONObject rejected = json(AndroidNetworking.post(url(R.string.api_base_url, R.string.add_mosque_url)).addJSONObjectBody(body(bad)).build());
        assertFalse(rejected.getBoolean("successful"));
        List<String> errors = list(rejected.getJSONObject("result").getJSONArray("errors"), String.class);
        assertTrue(errors.contains("Mosque name is required"));
        assertTrue(errors.contains("A valid location is required"));
        assertTrue(errors.contains("The fajr time \"soon\" is not a time"));

        MasjidDetails good = new MasjidDetails();
        good.setMosqueName("Masjid Al-Falah");
        good.setLatitude(19.065);
        good.setLongitude(72.835);
        good.setFajr("05:50");
        // A valid submission is accepted but only queued; the finder count changes only after the
        // admin approves it.
        assertTrue(json(AndroidNetworking.post(url(R.string.api_base_url, R.string.add_mosque_url)).addJSONObjectBody(body(good)).build())
                .getBoolean("successful"));

        signIn("admin@example.org");
        // The body is a JSON array of pending kinds; ADD_PENDING asks for pending new-mosque
        // submissions.
        JSONObject pending = json(AndroidNetworking.post(url(R.string.host, R.string.check_pending_mosque_url))
                .addJSONArrayBody(new JSONArray("[\"ADD_PENDING\"]")).build());
        PendingMasjidDetails submission = list(pending.getJSONObject("result").getJSONArray("pendingMosqueList"), PendingMasjidDetails.class).get(0);
        assertEquals("user@example.org", submission.getCreatedBy().getEmail());
        // The admin approves with an edited name, sending the whole details as the body rather
        // than just the id.
        good.setMosqueName("Masjid Al-Falah Khar");
        JSONObject approved = json(AndroidNetworking.post(url(R.string.host, R.string.admin_approve_mosque_url, submission.getPendingMosqueId()))
                .addJSONObjectBody(body(good)).build());
        assertTrue(approved.getString("message"), approved.getBoolean("successful"));
        Response finder = parsed(AndroidNetworking.post(url(R.string.server_base_url, R.string.mosque_finder_endpoint)).addJSONObjectBody(body(near(19.06, 72.83))).build());
        // The approved mosque lies near the search point, raising the count from three to four.
        assertEquals(4, finder.getResult().get("mosqueCount").getAsInt());
        // Rejecting the already approved submission must fail, so approval removes it from the
        // pending set.
        JSONObject again = json(AndroidNetworking.post(url(R.string.host, R.string.admin_reject_mosque_url, submission.getPendingMosqueId())).build());
        assertFalse(again.getBoolean("successful"));
    }

    @Test
    public void reportedIssueIsListedAndResolved_dashboardCountsIt() throws Exception {
        signIn("user@example.org");
        JSONObject types = json(AndroidNetworking.get(url(R.string.base_url, R.string.reported_issues)).build());
        List<ReportedIssue> issueTypes = list(types.getJSONObject("result").getJSONArray("mosqueIssues"), ReportedIssue.class);
        assertEquals("Wrong jamaat times", issueTypes.get(0).getIssueType());
        ReportedIssue issue = new ReportedIssue();
        // Several issue types go into a single comma-separated string; the mosque is named by id
        // alone.
        issue.setIssueType("Wrong jamaat times, Wrong location");
        MasjidDetails mosque = new MasjidDetails();
        mosque.setMosqueId(2L);
        issue.setMosqueDetails(mosque);
        assertTrue(json(AndroidNetworking.post(url(R.string.base_url, R.string.mosque_issue)).addJSONObjectBody(body(issue)).build()).getBoolean("successful"));

        signIn("admin@example.org");
        JSONObject reported = json(AndroidNetworking.get(url(R.string.api_base_url, R.string.reported_mosque_list_url)).build());
        ReportedIssue listed = list(reported.getJSONObject("result").getJSONArray("reportedIssues"), ReportedIssue.class).get(0);
        // The listed issue carries the full mosque details, so the server expands the bare id 2
        // into the mosque record.
        assertEquals("Khar Masjid", listed.getMosqueDetails().getMosqueName());
        // Resolution is sent as form fields rather than JSON.
        Response resolved = parsed(AndroidNetworking.post(app.getString(R.string.base_url) + app.getString(R.string.adminResolved))
                .addBodyParameter("issueId", String.valueOf(listed.getIssueId())).addBodyParameter("adminComments", "Times corrected").build());
        assertTrue(resolved.isSuccessful());
        Response dashboard = ApiService.getInstance().getDashboard("fcm-3").execute().body();
        Map<String, DashboardEntity> entities = AppContext.getGson().fromJson(dashboard.getResult().get("DASHBOARD_ENTITIES"),
                TypeToken.getParameterized(Map.class, String.class, DashboardEntity.class).getType());
        // After one report and one resolution the dashboard counts one resolved and none pending
        // for this entity.
        assertEquals(Long.valueOf(1), entities.get("REPORTED_ISSUES_PENDING").getResolved());
        assertEquals(Long.valueOf(0), entities.get("REPORTED_ISSUES_PENDING").getUpdatePending());
    }

    @Test
    public void superAdminSetsThrottles_adminCannotGrantSuperAdmin() throws Exception {
        signIn("super@example.org");
        // The same key names the daily limit; the current balance comes back under a related key.
        String key = "deeniyat_CLIENT_THROTTLE_LIMIT_PER_DAY";
        Response limit = ApiService.getInstance().setThrottleValue("6000", key, "fcm-4").execute().body();
        assertEquals(6000, limit.getResult().get(key).getAsInt());
        int balance = limit.getResult().get("deeniyat_CLIENT_CURRENT_THROTTLE_THIS_DAY").getAsInt();
        Response quota = ApiService.getInstance().updateQuota("100", key, "fcm-4").execute().body();
        // updateQuota adds to the current balance: a balance of b becomes b + 100.
        assertEquals(balance + 100, quota.getResult().get("deeniyat_CLIENT_CURRENT_THROTTLE_THIS_DAY").getAsInt());
        List<Entitlement> all = list(ApiService.getInstance().fetchEntitlements(new Entitlement()).execute().body().getResult().get("entitlements"), Entitlement.class);
        // Two entitlements are expected; the test treats the second as the super-admin one and the
        // first as plain admin.
        assertEquals(2, all.size());

        signIn("admin@example.org");
        User user = new User();
        user.setName("Bilal");
        user.setEmail("bilal@example.org");
        user.setStatus("A");
        user.setEntitlements(List.of(all.get(1)));
        retrofit2.Response<Response> refused = ApiService.getInstance().saveUser(user).execute();
        // An admin granting the super-admin entitlement is refused with 403, and the error body
        // carries the reason as a Response message.
        assertEquals(403, refused.code());
        assertEquals("Only a super admin may grant or edit super admins", read(refused.errorBody().string(), Response.class).getMessage());
        user.setEntitlements(List.of(all.get(0)));
        // The same user with the plain entitlement is saved as admin but not super admin.
        User saved = read(ApiService.getInstance().saveUser(user).execute().body().getResult().get("user"), User.class);
        assertTrue(saved.isAdmin());
        assertFalse(saved.isSuperAdmin());
        // Changing a throttle needs super admin, so the admin just signed in gets 403.
        assertEquals(403, ApiService.getInstance().setThrottleValue("1", key, "fcm-5").execute().code());
    }

    @Test
    public void vicinityIsStoredAndReverseGeocodingFindsTheNearestPlace() throws Exception {
        // Before any save, no vicinity is stored for this point and the result has no vicinity
        // field.
        assertNull(ApiService.getInstance().getVicinity(51.516, -0.06, "Prayer Times", "fcm-6").execute().body().getResult().get("vicinity"));
        JsonObject osm = NominatimService.getInstance().reverseGeocode(51.516, -0.06, "jsonv2", "en").execute().body();
        NominatimResponse place = read(osm, NominatimResponse.class);
        assertEquals("Whitechapel", place.name);
        assertEquals("London", place.address.city);
        assertEquals("gb", place.address.country_code);

        // Only the coordinates are sent; id and created date are filled in by the server.
        Vicinity vicinity = new Vicinity();
        vicinity.setLat(51.516);
        vicinity.setLon(-0.06);
        ApiService.getInstance().saveVicinity(vicinity, "Prayer Times", "fcm-6").execute();
        // The lookup uses a point 0.0005 degrees away in each axis and still finds the stored
        // record, so lookup matches nearby points, not only exact ones.
        Vicinity stored = read(ApiService.getInstance().getVicinity(51.5165, -0.0605, "Prayer Times", "fcm-6").execute().body()
                .getResult().get("vicinity"), Vicinity.class);
        assertNotNull(stored.getVicinityId());
        assertNotNull(stored.getCreatedDate());
    }

    @Test
    public void ramadanMessagesComeByTagInTheAskedOrder() throws Exception {
        List<RamzanMessageDetail> messages = MessagesService.getInstance()
                .getMessages(app.getString(R.string.ramzan_tag), 30, "createdAt:asc").execute().body().getData();
        assertEquals(3, messages.size());
        assertEquals("Welcome Ramadan", messages.get(0).getTitle());
        assertTrue(messages.get(1).isJuma());
    }

    @Test
    public void barcodePairsTheTvWithAMosque_thenSyncSendsOnlyChanges() throws Exception {
        // A null argument asks for a new pairing code; the returned serial identifies the device
        // in later calls.
        String serial = ApiService.getInstance().createBarcodeRequest(null).execute().body().getResult().get("uniqueSerialId").getAsString();
        // Until a mosque is paired with the serial, sync data is not found.
        assertEquals(404, ApiService.getInstance().fetchMosqueSyncData(serial, null).execute().code());
        signIn("user@example.org");
        retrofit2.Response<Response> unknown = ApiService.getInstance().submitBarcode("no-such-code", 1L, "Prayer Times", "fcm-7", "user@example.org").execute();
        assertEquals("This code is unknown or has expired", read(unknown.errorBody().string(), Response.class).getMessage());
        // The signed-in user pairs the serial with mosque 1; an unknown code is refused with a
        // message instead.
        assertTrue(ApiService.getInstance().submitBarcode(serial, 1L, "Prayer Times", "fcm-7", "user@example.org").execute().isSuccessful());

        MosqueSyncData paired = read(ApiService.getInstance().fetchMosqueSyncData(serial, null).execute().body()
                .getResult().get("mosqueSyncData"), MosqueSyncData.class);
        assertEquals("Jama Masjid Bandra", paired.getMosqueDetails().getMosqueName());
        assertEquals("Mumbai", paired.getVicinity().getPlace().getCity());
        // The first sync carries SQL statements for the mosque's timetable, starting with the Fajr
        // row.
        assertTrue(paired.getQueries().startsWith("INSERT OR REPLACE INTO FAJR_TAQWEEM_1 VALUES (1, '05:45'"));
        // lastSyncTime is sent as a JSON string literal inside a multipart part, so
        // JSONObject.quote adds the quotes and escapes.
        RequestBody time = RequestBody.create(org.json.JSONObject.quote(paired.getLastSyncTime()), MediaType.parse("application/json;charset=utf-8"));
        MosqueSyncData later = read(ApiService.getInstance().syncMosqueData(1L, MultipartBody.Part.createFormData("lastSyncTime", null, time), null)
                .execute().body().getResult().get("mosqueSyncData"), MosqueSyncData.class);
        // Syncing with the time of the last sync returns no statements, because nothing changed
        // since then.
        assertEquals("", later.getQueries());
    }

    @Test
    public void updateFilesAreListedAndEncryptedWithTheKeyOfTheResources() throws Exception {
        DownloadApi files = ApiClientFactory.getRetrofit().create(DownloadApi.class);
        // Update files live under a path built from resources and the version folder 10; asking
        // for folder 9 later returns 404.
        String base = app.getString(R.string.baseURLCloudFlare) + app.getString(R.string.publicSecretKey) + "/10/";
        JsonObject manifest = read(files.downloadFile(base + "manifest.pls").execute().body().string(), JsonObject.class);
        JsonArray publishes = manifest.getAsJsonArray("publishFiles");
        // The last entry in publishFiles is taken as the newest publish; its publishDate selects
        // the archive folder.
        JsonObject newest = publishes.get(publishes.size() - 1).getAsJsonObject();
        assertTrue(newest.get("includeNonLanguage").getAsBoolean());
        ResponseBody zip = files.downloadFile(app.getString(R.string.baseURL) + "public/synchronizeData/" + app.getString(R.string.publicSecretKey)
                + "/10/" + newest.get("publishDate").getAsLong() + "/en.zip").execute().body();
        byte[] sealed = zip.bytes();
        // The download is a 16-byte IV followed by AES-CBC ciphertext, decrypted with the UTF-8
        // bytes of a key stored in the app's resources.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(app.getString(R.string.secret_key).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(sealed, 0, 16));
        // The decrypted bytes are a zip archive whose first entry is the language's text file.
        ZipInputStream unzip = new ZipInputStream(new ByteArrayInputStream(cipher.doFinal(sealed, 16, sealed.length - 16)));
        assertEquals("en.txt", unzip.getNextEntry().getName());
        // The file holds SQL statements separated by #~#; three are expected, the third inserting
        // into the English hadees table.
        String[] statements = new String(unzip.readAllBytes(), StandardCharsets.UTF_8).split("#~#");
        assertEquals(3, statements.length);
        assertTrue(statements[2].contains("INTO HADEES_EN") && statements[2].contains("learn the Quran"));
        assertEquals(404, files.downloadFile(base.replace("/10/", "/9/") + "manifest.pls").execute().code());
    }

    @Test
    public void registeredUserIsKnownAndLogsOut() throws Exception {
        // Registration takes form fields, and the idToken is the email, which the server returns
        // as the user's email.
        Response registered = parsed(AndroidNetworking.post(url(R.string.server_url, R.string.register_user))
                .addBodyParameter("clientKey", "k").addBodyParameter("deviceId", "device-1").addBodyParameter("idToken", "new@example.org").build());
        assertEquals("new@example.org", read(registered.getResult().get("user"), User.class).getEmail());
        signIn("new@example.org");
        // A freshly registered user at this London point is not an admin, and one mosque is
        // expected within range.
        Response init = parsed(AndroidNetworking.post(url(R.string.server_url, R.string.init)).addJSONObjectBody(body(near(51.5, -0.06))).build());
        assertFalse(init.getResult().get("admin").getAsBoolean());
        assertEquals(1, init.getResult().get("mosqueCount").getAsInt());
        // Logout returns a fixed message in its Response body.
        assertEquals("Signed out", ApiService.getInstance().logout().execute().body().getMessage());
    }
}
