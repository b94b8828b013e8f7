/*
 * Drives the add-masjid form in Robolectric, then checks what the backend stored. Each test builds
 * a launch intent with at(), which may carry a map point and, in edit mode, an existing mosque. It
 * then works the views as a user would and uses await to poll for results that arrive
 * asynchronously, such as the address lookup and the closing dialog. Finally pending() signs in
 * the admin account and reads the stored record back. Because pending() switches the signed-in
 * account, it must run only after the form has been submitted.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.google.android.gms.maps.model.LatLng;
import com.hl.deeniyat.prayertimes.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.AppContext;

/** The add-masjid form: its location and address lookup, jamaat times, the submission and its errors, edit mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AddMasjidDetailsTest extends FinderScreens {

    /**
     * setup() takes the activity through create, start and resume, so its views and their click
     * listeners exist when get() returns it.
     */
    private AddMasjidDetailsActivity open(Intent intent) {
        return Robolectric.buildActivity(AddMasjidDetailsActivity.class, intent).setup().get();
    }

    private Intent at(LatLng latLng) {
        // The Parcelable cast selects that putExtra overload. With at(null) the key is still
        // present but holds null, and the form then reports that no location was selected.
        return new Intent(app, AddMasjidDetailsActivity.class).putExtra("LATLNG", (Parcelable) latLng);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a jamaat time as the user does, in the time picker its row opens. */
    private static void pick(Activity activity, int row, int hour, int minute) {
        activity.findViewById(row).performClick();
        // The cast assumes that clicking the row opened a time picker as the newest dialog; any
        // other dialog type fails here with a ClassCastException.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // updateTime only moves the picker's wheels; the positive button is what hands the chosen
        // time to the form's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private JSONArray pending() throws Exception {
        // From here on, every backend call in the test runs as the admin account.
        signIn("admin@example.org");
        // The status list is empty here, and in these tests the response holds both ADD_PENDING
        // and UPDATE_PENDING entries. A list holding "INACTIVE" returns inactive mosques instead.
        return call(AndroidNetworking.post(url(R.string.check_pending_mosque_url)).addJSONArrayBody(new JSONArray()))
                .getJSONObject("result").getJSONArray("pendingMosqueList");
    }

    @Test
    public void submitsTheFormWithTheLookedUpAddress() throws Exception {
        signIn("user@example.org");
        AddMasjidDetailsActivity activity = open(at(new LatLng(19.0596, 72.8295)));
        // The intent's point is shown as "latitude,longitude" with the given digits, for example
        // 19.0596 and 72.8295 become "19.0596,72.8295".
        assertEquals("19.0596,72.8295", text(activity, R.id.location_text));
        // The reverse address lookup answers asynchronously, so the test polls until the second
        // address line has been filled.
        await(() -> text(activity, R.id.address_line2).startsWith("Bandra West, Mumbai"));
        ((EditText) activity.findViewById(R.id.mosque_name)).setText("Masjid-e-Hira");
        // Hours use the 24-hour clock. The pick of 5 and 35 is stored as the zero-padded "05:35"
        // that the final check expects.
        pick(activity, R.id.fajr_layout, 5, 35);
        pick(activity, R.id.zohar_layout, 13, 20);
        pick(activity, R.id.asr_layout, 17, 20);
        pick(activity, R.id.isha_layout, 20, 40);
        activity.findViewById(R.id.submit_button).performClick();
        // Time pickers have no R.id.title view, so the wait only ends when the confirmation dialog
        // has replaced them as the latest dialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        assertEquals("Thank you", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

        // Index 0 is used because this submission is expected to be the only pending entry.
        JSONObject sent = pending().getJSONObject(0);
        assertEquals("ADD_PENDING", sent.getString("approvalStatus"));
        assertEquals("Masjid-e-Hira", sent.getString("mosqueName"));
        assertEquals("05:35", sent.getString("fajr"));
        assertTrue(sent.getString("addressLine2").startsWith("Bandra West, Mumbai"));
    }

    @Test
    public void anIncompleteFormShowsItsErrorsAndIsNotSent() throws Exception {
        signIn("user@example.org");
        // No location, no name and no jamaat times are set, so a single submit collects all of the
        // errors into one dialog.
        AddMasjidDetailsActivity activity = open(at(null));
        activity.findViewById(R.id.submit_button).performClick();
        AlertDialog errors = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) errors.findViewById(R.id.message)).getText().toString();
        assertTrue(message, message.contains("Please provide the Masjid name"));
        assertTrue(message, message.contains("Please select the Masjid location"));
        assertTrue(message, message.contains("Please select the Fajr jamaat time"));
        // The backend's pending list stays empty, which shows that validation stopped the request
        // before it was sent.
        assertEquals(0, pending().length());
    }

    @Test
    public void aLocationPickedOnTheMapShowsItsAddress() throws Exception {
        signIn("user@example.org");
        AddMasjidDetailsActivity activity = open(at(null));
        // The address pane stays hidden until a location exists.
        assertEquals(View.GONE, activity.findViewById(R.id.address_layout).getVisibility());
        activity.findViewById(R.id.location_layout).performClick();
        // The location row starts LocationPickerActivity for a result. Robolectric does not run
        // that activity, so the test hands back its result itself under the "LOCATION" extra.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LocationPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        Location picked = new Location("");
        picked.setLatitude(19.07);
        picked.setLongitude(72.836);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("LOCATION", picked));
        assertEquals("19.07,72.836", text(activity, R.id.location_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.address_layout).getVisibility());
        await(() -> text(activity, R.id.address_line2).startsWith("Bandra West, Mumbai"));
    }

    @Test
    public void editsAnExistingMosque() throws Exception {
        signIn("user@example.org");
        // The "MASJID_DETAILS" extra switches the form to edit mode and fills the fields from that
        // mosque.
        AddMasjidDetailsActivity activity = open(at(null).putExtra("MASJID_DETAILS", kharMasjid()));
        assertEquals("Khar Masjid", text(activity, R.id.mosque_name));
        // The jamaat time's value is kept in the view's tag as "HH:mm", separate from whatever
        // text the row displays.
        assertEquals("05:40", activity.findViewById(R.id.fajr_time).getTag());
        ((EditText) activity.findViewById(R.id.mosque_name)).setText("Khar Jama Masjid");
        activity.findViewById(R.id.submit_button).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);

        JSONObject sent = pending().getJSONObject(0);
        assertEquals("UPDATE_PENDING", sent.getString("approvalStatus"));
        // The existing mosque id travels with the update, and the status becomes UPDATE_PENDING
        // instead of ADD_PENDING.
        assertEquals(2, sent.getInt("mosqueId"));
        assertEquals("Khar Jama Masjid", sent.getString("mosqueName"));
    }
}
