package com.hl.deeniyat.prayertimes.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.KickoffActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonParser;
import com.hl.deeniyat.prayertimes.model.MasjidDetails;
import com.hl.deeniyat.prayertimes.util.Common;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.net.SocketFactory;

import app.AppContext;
import app.net.ApiClientFactory;
import server.BackendServer;

/**
 * What the tests of the masjid finder and admin screens share: the backend stand-in, a place in
 * Mumbai near the seed mosques in manual location mode, the sect and fiqh lists of the finder's
 * reply, and waiting for the backend's replies.
 */
public abstract class FinderScreens {
    protected BackendServer server;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        // A server of the test's own on a free port; the app's connections to the port of its
        // resources go there, so another server on that port (a developer's) is left alone.
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
        ApiClientFactory.okHttpClient = null;
        ApiClientFactory.retrofit = null;
        ApiClientFactory.okHttpClient = ApiClientFactory.createOkHttpClient().newBuilder().socketFactory(new SocketFactory() {
            private final SocketFactory plain = SocketFactory.getDefault();

            @Override
            public Socket createSocket() {
                return new Socket() {
                    @Override
                    public void connect(SocketAddress endpoint, int timeout) throws IOException {
                        InetSocketAddress address = (InetSocketAddress) endpoint;
                        super.connect(address.getPort() == 8080 ? new InetSocketAddress(address.getAddress(), server.port()) : address, timeout);
                    }
                };
            }

            @Override
            public Socket createSocket(String host, int port) throws IOException {
                return plain.createSocket(host, port);
            }

            @Override
            public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
                return plain.createSocket(host, port, localHost, localPort);
            }

            @Override
            public Socket createSocket(InetAddress host, int port) throws IOException {
                return plain.createSocket(host, port);
            }

            @Override
            public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
                return plain.createSocket(address, port, localAddress, localPort);
            }
        }).build();
        AndroidNetworking.initialize(app, ApiClientFactory.okHttpClient);
        FirebaseAuth.getInstance().signOut();
        Common.getFlutterPrefs(app).edit().putString("PREFERRED_LOCATION_MODE", "LOCATION_MANUAL_MODE")
                .putString("LATITUDE", "19.055").putString("LONGITUDE", "72.831").commit();
        Common.setSects(JsonParser.parseString("[{\"sectId\":1,\"sectName\":\"Sunni\"},{\"sectId\":2,\"sectName\":\"Shia\"}]").getAsJsonArray());
        Common.setFiqhs(JsonParser.parseString("[{\"fiqhId\":1,\"fiqhName\":\"Hanafi\"},{\"fiqhId\":2,\"fiqhName\":\"Shafi'i\"}]").getAsJsonArray());
        Common.masjids = null;
        Common.favoriteMasjids = null;
    }

    /** The clients go back to their own sockets for the tests that follow. */
    @After
    public void stopBackend() {
        server.stop();
        ApiClientFactory.okHttpClient = null;
        ApiClientFactory.retrofit = null;
        AndroidNetworking.initialize(app, null);
    }

    protected static void signIn(String email) {
        FirebaseAuth.getInstance().signIn(email, email, email);
    }

    /** Runs the main looper until the condition holds (the backend answers on other threads). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        throw new AssertionError("timed out");
    }

    /** A backend call made as the test's own client, with the signed-in account's token. */
    protected JSONObject call(ANRequest.PostRequestBuilder request) throws InterruptedException {
        return call(request.addHeaders("x-firebase-auth-token", FirebaseAuth.getInstance().getCurrentUser().getUid()).build());
    }

    protected JSONObject call(ANRequest request) throws InterruptedException {
        AtomicReference<Object> reply = new AtomicReference<>();
        request.getAsJSONObject(new JSONObjectRequestListener() {
            public void onResponse(JSONObject response) { reply.set(response); }
            public void onError(ANError error) { reply.set(error); }
        });
        await(() -> reply.get() != null);
        if (reply.get() instanceof ANError e) throw new AssertionError(e.getErrorDetail(), e);
        return (JSONObject) reply.get();
    }

    protected String url(int path, Object... args) {
        return app.getString(com.hl.deeniyat.prayertimes.R.string.base_url) + app.getString(path, args);
    }

    /** The seed's Khar Masjid (mosque 2), as the finder lists it. */
    protected static MasjidDetails kharMasjid() {
        return AppContext.getGson().fromJson("{\"mosqueId\":2,\"mosqueName\":\"Khar Masjid\",\"latitude\":19.07,\"longitude\":72.836,"
                + "\"timeZoneOffset\":330,\"addressLine1\":\"Linking Road\",\"city\":\"Mumbai\",\"postalCode\":\"400052\",\"fajr\":\"05:40\","
                + "\"zohar\":\"13:15\",\"asr\":\"17:30\",\"maghribDelay\":3,\"isha\":\"20:30\",\"juma1\":\"13:30\",\"sectId\":1,\"fiqhId\":2,"
                + "\"contactNumber\":\"+912226401234\",\"email\":\"khar@example.org\",\"womenPrayerSpaceAvailable\":true,\"capacity\":300,"
                + "\"approvalStatus\":\"APPROVED\"}", MasjidDetails.class);
    }

    /** Plays the sign-in screen the activity started: the account signs in and the result goes back. */
    protected static void signInThrough(Activity activity, String email) {
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        Intent intent = new Intent(signIn.intent).putExtra(AuthUI.EXTRA_ACCOUNT_EMAIL, email);
        KickoffActivity screen = Robolectric.buildActivity(KickoffActivity.class, intent).create().get();
        shadowOf(activity).receiveResult(signIn.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** An item of the activity's options menu, as the activity makes it. */
    protected static MenuItem menuItem(Activity activity, int id) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu.findItem(id);
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
