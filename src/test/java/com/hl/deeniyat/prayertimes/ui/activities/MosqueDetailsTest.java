/*
 * Opens the details screen for one mosque, the record from kharMasjid(), and checks each action by
 * the intent it starts or by what the server holds afterwards. Outgoing intents are read one at a
 * time with next(activity), so each click is followed by its own read, in the order of the clicks.
 * Favouriting and TV linking are confirmed by fetching server data afterwards, where both carry
 * mosque id 2, the same id the edit screen receives.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.MasjidDetails;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.AppContext;
import barcodescanner.BarcodeScanning;

/** One mosque's details and its actions: directions, call, mail, favourite, report, edit, pairing a TV. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class MosqueDetailsTest extends FinderScreens {

    /**
     * Each call builds a fresh activity from the parcelled record.
     */
    private MosqueDetailsActivity open() {
        Intent intent = new Intent(app, MosqueDetailsActivity.class).putExtra("MASJID_DETAILS", kharMasjid());
        return Robolectric.buildActivity(MosqueDetailsActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether a snackbar with this message is on the screen. */
    private static boolean snackbar(View view, String message) {
        // Walks the tree depth-first from the given root and returns at the first snackbar text
        // view it meets; only an exact text match counts, and a view that is neither that text
        // view nor a group ends its branch.
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            return ((TextView) view).getText().toString().equals(message);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (snackbar(((ViewGroup) view).getChildAt(i), message)) return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheRecordWithDirectionsCallAndMail() {
        // Registers a maps app for exactly this view intent, so the directions click resolves to a
        // handler; daddr carries the destination coordinates.
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "com.google.android.maps.MapsActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://maps.google.com/maps?daddr=19.07,72.836")).setPackage("com.google.android.apps.maps"), maps);
        MosqueDetailsActivity activity = open();
        ViewGroup details = activity.findViewById(R.id.details_container);
        // These fields come straight from the record passed in the intent.
        assertEquals("Linking Road", text(details, R.id.address_line1));
        assertEquals("Sunni", text(details, R.id.sect));
        assertEquals("Shafi'i", text(details, R.id.fiqh));
        assertEquals("Yes", text(details, R.id.women_prayer_space));

        activity.findViewById(R.id.directions_button).performClick();
        assertEquals("https://maps.google.com/maps?daddr=19.07,72.836", next(activity).getDataString());
        // The number and the address are clickable views inside the details container.
        details.findViewById(R.id.contact_number).performClick();
        Intent dial = next(activity);
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+912226401234", dial.getDataString());
        details.findViewById(R.id.email).performClick();
        // The mail intent arrives wrapped in the EXTRA_INTENT of the started intent, the way a
        // chooser carries it; the address is the scheme-specific part of its data URI.
        Intent mail = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("khar@example.org", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void aSignedInUserFavouritesReportsAndEdits() throws Exception {
        signIn("user@example.org");
        MosqueDetailsActivity activity = open();
        // Favouriting relies on the user signed in above.
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_favorite));
        await(() -> "Khar Masjid added to your favourites".equals(ShadowToast.getTextOfLatestToast()));
        // The list is fetched with the token header holding the signed-in user's email, so it
        // lists that user's favourites; its first entry must be mosque 2.
        JSONObject favourites = call(AndroidNetworking.get(url(R.string.end_point_api_get_mosque_list))
                .addHeaders("x-firebase-auth-token", "user@example.org").build());
        assertEquals(2, favourites.getJSONObject("result").getJSONArray("mosqueList").getJSONObject(0).getInt("mosqueId"));

        activity.findViewById(R.id.report_button).performClick();
        assertEquals(ReportIssueActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_edit));
        Intent edit = next(activity);
        assertEquals(AddMasjidDetailsActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen gets the record itself; the mosque id is a Long, so it is compared with
        // Long.valueOf.
        assertEquals(Long.valueOf(2), edit.<MasjidDetails>getParcelableExtra("MASJID_DETAILS").getMosqueId());
    }

    @Test
    public void scanningATvsCodeLinksTheTvToTheMosque() throws Exception {
        signIn("user@example.org");
        // Asks the server for a fresh TV code, which the second scan uses.
        String code = call(AndroidNetworking.post(app.getString(R.string.base_url) + "tv/barcode").build())
                .getJSONObject("result").getString("uniqueSerialId");
        MosqueDetailsActivity activity = open();

        // The value handed to BarcodeScanning is what the next scan reads; a value the server does
        // not know must give the expiry message.
        BarcodeScanning.hand("not-a-code");
        scan(activity);
        await(() -> snackbar(activity.getWindow().getDecorView(), "This code is unknown or has expired"));

        BarcodeScanning.hand(code);
        scan(activity);
        await(() -> snackbar(activity.getWindow().getDecorView(), "Scanned Successfully"));
        // The code's server record now names mosque 2, the mosque on this screen.
        JSONObject linked = call(AndroidNetworking.get(app.getString(R.string.base_url) + "tv/barcode/" + code).build());
        assertEquals(2, linked.getJSONObject("result").getJSONObject("mosqueSyncData").getInt("mosqueId"));
    }

    @Test
    public void aGatewayErrorPageAfterAScanShowsAMessage() {
        MosqueDetailsActivity activity = open();
        // Calls the scan callback directly with a 502 whose body is an HTML page, not JSON; the
        // call argument is null.
        new ScanCallback(activity).onResponse(null, retrofit2.Response.error(502,
                okhttp3.ResponseBody.create("<html>Bad Gateway</html>", okhttp3.MediaType.get("text/html"))));
        // The expected text is read from resources, so the check follows the connection error
        // string as it stands.
        assertEquals(app.getString(R.string.scan_connection_error), ShadowToast.getTextOfLatestToast());
    }

    private static void scan(MosqueDetailsActivity activity) {
        // The scanner menu item first shows an instructions dialog, and the scan starts only from
        // its positive button.
        activity.onOptionsItemSelected(menuItem(activity, R.id.action_scanner));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The instructions text tells the TV pairing dialog apart from any other dialog.
        assertTrue(((TextView) dialog.findViewById(R.id.instructions)).getText().toString().contains("Scan TV QR"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
