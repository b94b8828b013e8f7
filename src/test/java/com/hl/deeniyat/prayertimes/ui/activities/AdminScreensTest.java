/*
 * Exercises the admin screens end to end: the dashboard and its daily limit, approving and
 * declining submissions, acting on a reported issue, and saving users. Tests seed backend state
 * with direct call(...) requests, such as mosque submissions and issue reports, made as the user
 * account. They then switch to an admin with signInAdmin, which also stores the backend's record
 * of that account through Common.setUser so the screens see its entitlements. Robolectric does not
 * launch activities started for a result. The tests therefore take the started intent from the
 * shadow, open that screen by hand and, where the list needs it, return its result with
 * receiveResult. Views that fill from network responses are checked through await polling.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.MasjidDetails;
import com.hl.deeniyat.prayertimes.model.ReportedIssue;
import com.hl.deeniyat.prayertimes.model.User;
import com.hl.deeniyat.prayertimes.util.Common;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.AppContext;

/** The admin screens: dashboard and quotas, pending submissions, reported issues, users. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class AdminScreensTest extends FinderScreens {

    /** Signs in an account as the home screen does for admins: the backend's record of it is kept. */
    private void signInAdmin(String email) throws Exception {
        // The follow-up finder request is needed because its response carries the account record
        // under result.user. That record is parsed with the app's Gson and stored as the current
        // user.
        signIn(email);
        JSONObject finder = call(AndroidNetworking.post(url(R.string.mosque_finder_endpoint))
                .addJSONObjectBody(new JSONObject().put("latitude", 19.055).put("longitude", 72.831)));
        Common.setUser(AppContext.getGson().fromJson(finder.getJSONObject("result").getJSONObject("user").toString(), User.class));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        // This assumes the newest dialog is an androidx AlertDialog; other dialog types throw a
        // ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The generic parameter returns the activity already typed as its own class, so each test
        // can reach that screen's members.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void anAdminSeesTheCountersWithoutTheQuotaPane() throws Exception {
        signInAdmin("admin@example.org");
        AdminDashboardActivity activity = open(AdminDashboardActivity.class, new Intent(app, AdminDashboardActivity.class));
        // The counters load asynchronously, so the test waits for the users total. The admin and
        // pending counters are then read on the assumption that the same response filled them.
        await(() -> text(activity, R.id.tv_users_total).equals("3"));
        assertEquals("2", text(activity, R.id.tv_admins));
        assertEquals("0", text(activity, R.id.tv_pending_total));
        // A plain admin does not get the pane that holds the quota controls.
        assertEquals(View.GONE, activity.findViewById(R.id.super_admin_panel).getVisibility());
    }

    @Test
    public void aSuperAdminSetsTheDailyLimit() throws Exception {
        signInAdmin("super@example.org");
        AdminDashboardActivity activity = open(AdminDashboardActivity.class, new Intent(app, AdminDashboardActivity.class));
        // The limit label prefixes its value with "T: ", so 5000 reads "T: 5000".
        await(() -> text(activity, R.id.tv_day_limit).equals("T: 5000"));
        activity.findViewById(R.id.btn_daily_value).performClick();
        // The value dialog may appear after the click returns, so the test waits until its input
        // field can be found.
        await(() -> dialog() != null && dialog().findViewById(R.id.et_value) != null);
        ((EditText) dialog().findViewById(R.id.et_value)).setText("4000");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The label changes only after the backend accepts the new value, so the test waits for it
        // again.
        await(() -> text(activity, R.id.tv_day_limit).equals("T: 4000"));
    }

    /**
     * Posts a complete MasjidDetails object as the user account, serialised with the app's Gson,
     * without using the form. The latitude is a parameter so that two submissions sit at distinct
     * points.
     */
    private void submit(String name, double latitude) throws Exception {
        signIn("user@example.org");
        MasjidDetails mosque = new MasjidDetails();
        mosque.setMosqueName(name);
        mosque.setLatitude(latitude);
        mosque.setLongitude(72.83);
        mosque.setFajr("05:30");
        mosque.setZohar("13:30");
        mosque.setAsr("17:30");
        mosque.setIsha("20:45");
        // The fiqh id of 2 is checked again once the mosque is approved, which proves submitted
        // fields survive approval.
        mosque.setSectId(1L);
        mosque.setFiqhId(2L);
        call(AndroidNetworking.post(url(R.string.add_mosque_url)).addJSONObjectBody(new JSONObject(AppContext.getGson().toJson(mosque))));
    }

    /**
     * Runs as whoever is signed in and returns result.mosqueList for the fixed point.
     */
    private JSONArray search() throws Exception {
        return call(AndroidNetworking.post(url(R.string.masjid_details))
                .addJSONObjectBody(new JSONObject().put("latitude", 19.055).put("longitude", 72.831)))
                .getJSONObject("result").getJSONArray("mosqueList");
    }

    @Test
    public void anAdminApprovesOneSubmissionAndDeclinesAnother() throws Exception {
        submit("Masjid-e-Hira", 19.05);
        submit("Masjid-e-Quba", 19.06);
        signInAdmin("admin@example.org");
        PendingApprovalMasjidListActivity list = open(PendingApprovalMasjidListActivity.class,
                new Intent(app, PendingApprovalMasjidListActivity.class).putExtra("STATUS", "ADD_PENDING"));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        await(() -> rows.getChildCount() == 2);

        // The first row is expected to be the first submission, and the title check on the details
        // screen confirms it.
        rows.getChildAt(0).performClick();
        ShadowActivity.IntentForResult review = shadowOf(list).getNextStartedActivityForResult();
        PendingApprovalMosqueDetailsActivity details = open(PendingApprovalMosqueDetailsActivity.class, review.intent);
        assertEquals("Masjid-e-Hira", text(details, R.id.et_mosque_name));
        ((EditText) details.findViewById(R.id.et_capacity)).setText("500");
        details.findViewById(R.id.btn_approve).performClick();
        // Approval takes effect only after the confirmation dialog's positive button is pressed.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(details::isFinishing);
        // The details screen's result code and intent are passed back by hand. This lets the list
        // drop the approved row, leaving one item, and the title count shows "(1)".
        shadowOf(list).receiveResult(review.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Pending Mosque -(1)", text(list, R.id.toolbar_title));

        // The approved mosque is found with what the submission and the admin gave it.
        JSONObject approved = null;
        // If no mosque with that name is found, approved stays null, and the first getString fails
        // the test with a NullPointerException.
        JSONArray found = search();
        for (int i = 0; i < found.length(); i++) {
            if (found.getJSONObject(i).getString("mosqueName").equals("Masjid-e-Hira")) approved = found.getJSONObject(i);
        }
        assertEquals("05:30", approved.getString("fajr"));
        assertEquals(2, approved.getInt("fiqhId"));
        assertEquals(500, approved.getInt("capacity"));

        // The adapter already holds one item, but the RecyclerView lays out its rows later, so the
        // test waits before clicking.
        await(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        // The decline path returns no result to the list. It is checked against the backend
        // instead: once both submissions are handled, the pending list is empty.
        PendingApprovalMosqueDetailsActivity decline = open(PendingApprovalMosqueDetailsActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        decline.findViewById(R.id.btn_decline).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(decline::isFinishing);
        assertEquals(0, call(AndroidNetworking.post(url(R.string.check_pending_mosque_url)).addJSONArrayBody(new JSONArray()))
                .getJSONObject("result").getJSONArray("pendingMosqueList").length());
    }

    @Test
    public void anAdminNeedsACommentToMakeAReportedMosqueInactive() throws Exception {
        signIn("user@example.org");
        // The user reports an issue against mosque id 2, which the last check finds by the name
        // Khar Masjid once it is inactive.
        call(AndroidNetworking.post(url(R.string.mosque_issue)).addJSONObjectBody(new JSONObject()
                .put("issueType", "Mosque closed").put("mosqueDetails", new JSONObject().put("mosqueId", 2))));
        signInAdmin("admin@example.org");
        ReportedMosqueListActivity list = open(ReportedMosqueListActivity.class, new Intent(app, ReportedMosqueListActivity.class));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        await(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        // next comes from FinderScreens; the test reads the "REPORTED_ISSUE" extra from the intent
        // it returns.
        Intent opened = next(list);
        assertEquals("Mosque closed", opened.<ReportedIssue>getParcelableExtra("REPORTED_ISSUE").getIssueType());
        ReportedMosqueDetailsActivity details = open(ReportedMosqueDetailsActivity.class, opened);
        // Each issue type is listed with a leading bullet.
        assertEquals("• Mosque closed", text(details, R.id.tv_issue_types));

        details.findViewById(R.id.btn_inactive).performClick();
        // Confirming without an admin comment only shows a toast. The screen stays open and the
        // mosque keeps its status.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The expected toast text includes its trailing space exactly.
        assertEquals("Please enter the Admin comments ", ShadowToast.getTextOfLatestToast());
        assertFalse(details.isFinishing());

        // A second attempt opens the dialog again, and this time a comment is typed in before
        // confirming.
        details.findViewById(R.id.btn_inactive).performClick();
        ((EditText) dialog().findViewById(R.id.et_admin_comment)).setText("Closed for good");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(details::isFinishing);
        assertEquals("The mosque is marked inactive", ShadowToast.getTextOfLatestToast());
        // The dashboard's inactive mosques are the pending list's INACTIVE ones.
        JSONArray inactive = call(AndroidNetworking.post(url(R.string.check_pending_mosque_url)).addJSONArrayBody(new JSONArray().put("INACTIVE")))
                .getJSONObject("result").getJSONArray("pendingMosqueList");
        // The mosque reported above is the first entry of the inactive list.
        assertEquals("Khar Masjid", inactive.getJSONObject(0).getString("mosqueName"));
    }

    /**
     * Looks up an entitlement checkbox by its label among the container's rows. It throws an
     * AssertionError carrying the label when no row matches, so a missing entitlement fails with a
     * clear message.
     */
    private static CheckBox entitlement(Activity activity, String description) {
        ViewGroup boxes = activity.findViewById(R.id.entitlements_container);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = boxes.getChildAt(i).findViewById(R.id.entitlement_check_box);
            if (box.getText().toString().equals(description)) return box;
        }
        throw new AssertionError(description);
    }

    @Test
    public void aSuperAdminCreatesAnAdminAndTheServerRejectsABadEmail() throws Exception {
        signInAdmin("super@example.org");
        SaveUserActivity activity = open(SaveUserActivity.class, new Intent(app, SaveUserActivity.class));
        // Entitlement rows are built from a server response, so the test waits until both rows
        // exist.
        await(() -> ((ViewGroup) activity.findViewById(R.id.entitlements_container)).getChildCount() == 2);
        // isShown checks the whole ancestor chain, so this proves the super-admin row is actually
        // visible to a super admin.
        assertTrue(((View) entitlement(activity, "Super admin").getParent()).isShown());
        ((EditText) activity.findViewById(R.id.name_input)).setText("Bilal");
        ((EditText) activity.findViewById(R.id.mobile_number_input)).setText("+91 98200 12345");
        ((EditText) activity.findViewById(R.id.email_input)).setText("bilal-at-example.org");
        entitlement(activity, "Admin").setChecked(true);
        activity.findViewById(R.id.save_button).performClick();
        // The email check comes from the server, whose error reaches the toast as "field:
        // message". The screen stays open so the input can be corrected.
        await(() -> "email: a valid e-mail address is required".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.email_input)).setText("bilal@example.org");
        activity.findViewById(R.id.save_button).performClick();
        await(activity::isFinishing);
        // The saved account is returned to the caller under the "USER" extra and already carries
        // the Admin entitlement.
        User saved = shadowOf(activity).getResultIntent().getParcelableExtra("USER");
        assertTrue(saved.isAdmin());
        // The "ENTITLEMENT_CODE" extra filters the list to admins. The test expects two rows, with
        // the new account second and its email in android.R.id.text2.
        UserListActivity admins = open(UserListActivity.class, new Intent(app, UserListActivity.class).putExtra("ENTITLEMENT_CODE", "ADMIN"));
        RecyclerView rows = admins.findViewById(R.id.user_list);
        await(() -> rows.getChildCount() == 2);
        assertEquals("bilal@example.org", ((TextView) rows.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void anAdminGivesAnEntitlementToAUserWithoutAny() throws Exception {
        signInAdmin("super@example.org");
        User user = new User();
        user.setName("Bilal");
        user.setMobileNumber("+919820012345");
        user.setEmail("bilal@example.org");
        user.setStatus("A");
        // Passing an existing account under "USER" opens the screen to edit that account; this one
        // starts with no entitlements.
        SaveUserActivity activity = open(SaveUserActivity.class, new Intent(app, SaveUserActivity.class).putExtra("USER", user));
        await(() -> ((ViewGroup) activity.findViewById(R.id.entitlements_container)).getChildCount() == 2);
        entitlement(activity, "Admin").setChecked(true);
        activity.findViewById(R.id.save_button).performClick();
        await(activity::isFinishing);
        assertTrue(shadowOf(activity).getResultIntent().<User>getParcelableExtra("USER").isAdmin());
    }
}
