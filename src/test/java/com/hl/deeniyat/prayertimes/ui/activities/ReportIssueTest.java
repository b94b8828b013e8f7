/*
 * Checks the mosque issue report against the backend. It signs in as a user, opens the report
 * screen for a mosque and waits until the five issue types have been loaded into checkboxes. It
 * ticks some of them and submits. It then signs in as an admin and reads the reported-issue list
 * to see what reached the server. The helpers open, issue and reported share this sign-in flow, so
 * each test depends on the sign-in order they impose.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.hl.deeniyat.prayertimes.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.AppContext;

/** Reporting an issue with a mosque: the server's issue types, "Other" needs a description, the report is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ReportIssueTest extends FinderScreens {

    /**
     * The five checkboxes arrive asynchronously from the server. Returning only after the
     * container holds five children keeps the tests from looking up types that are not there yet.
     */
    private ReportIssueActivity open() throws InterruptedException {
        signIn("user@example.org");
        Intent intent = new Intent(app, ReportIssueActivity.class).putExtra("MASJID_DETAILS", kharMasjid());
        ReportIssueActivity activity = Robolectric.buildActivity(ReportIssueActivity.class, intent).setup().get();
        ViewGroup issues = activity.findViewById(R.id.issues_container);
        await(() -> issues.getChildCount() == 5);
        return activity;
    }

    /**
     * Finds an issue checkbox by its visible label. If no checkbox has that label it fails with an
     * AssertionError naming the type.
     */
    private static CheckBox issue(ReportIssueActivity activity, String type) {
        ViewGroup issues = activity.findViewById(R.id.issues_container);
        for (int i = 0; i < issues.getChildCount(); i++) {
            CheckBox box = issues.getChildAt(i).findViewById(R.id.cb_issue);
            if (box.getText().toString().equals(type)) return box;
        }
        throw new AssertionError(type);
    }

    /**
     * Switches the session to the admin and fetches the reported-issue list. The admin's address
     * is sent as the auth-token header. It returns the array at result.reportedIssues.
     */
    private JSONArray reported() throws Exception {
        signIn("admin@example.org");
        return call(AndroidNetworking.get(url(R.string.reported_mosque_list_url)).addHeaders("x-firebase-auth-token", "admin@example.org").build())
                .getJSONObject("result").getJSONArray("reportedIssues");
    }

    @Test
    public void sendsTheCheckedIssues() throws Exception {
        ReportIssueActivity activity = open();
        issue(activity, "Wrong jamaat times").setChecked(true);
        issue(activity, "Other").setChecked(true);
        ((EditText) activity.findViewById(R.id.et_description)).setText("Isha is at 21:00 now");
        activity.findViewById(R.id.btn_submit).performClick();
        // The thank-you dialog appears only after the network reply arrives, so the test waits for
        // a dialog that has a title view.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        assertEquals("Thank you", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());

        // Several checked types reach the server as one string joined by ", ".
        assertEquals("Wrong jamaat times, Other", reported().getJSONObject(0).getString("issueType"));
        assertEquals("Isha is at 21:00 now", reported().getJSONObject(0).getString("description"));
    }

    @Test
    public void otherNeedsADescription() throws Exception {
        ReportIssueActivity activity = open();
        issue(activity, "Other").setChecked(true);
        activity.findViewById(R.id.btn_submit).performClick();
        // When "Other" is ticked with an empty description, submitting shows a toast and nothing
        // is stored. The report count is therefore 0.
        assertEquals("Please provide issue details", ShadowToast.getTextOfLatestToast());
        assertEquals(0, reported().length());
    }
}
