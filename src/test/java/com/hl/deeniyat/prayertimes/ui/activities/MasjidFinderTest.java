/*
 * Drives the mosque finder screens under Robolectric using the shared FinderScreens helpers, and
 * checks the results through the static Common.masjids and Common.favoriteMasjids lists that the
 * screens fill. Where a test waits for a second load, it first clears the static, so the result of
 * an earlier load cannot end the wait. Names are compared as ordered lists, so a change in result
 * order fails these tests just as a change in content does.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.MasjidDetails;
import com.hl.deeniyat.prayertimes.util.Common;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import app.AppContext;

/** The masjid finder: the mosques near the place as a list, a grid or a map, the name search, favourites, report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class MasjidFinderTest extends FinderScreens {

    /**
     * Keeps the order the mosques arrive in, so an assertEquals on the result also checks how they
     * are sorted.
     */
    private static List<String> names(List<MasjidDetails> mosques) {
        return mosques.stream().map(MasjidDetails::getMosqueName).collect(Collectors.toList());
    }

    @Test
    public void listsTheMosquesNearThePlaceThenShowsThemOnTheMap() throws Exception {
        MasjidFinderMapActivity activity = Robolectric.buildActivity(MasjidFinderMapActivity.class, new Intent(app, MasjidFinderMapActivity.class)).setup().get();
        // Common.masjids is static and shared by the finder screens, so it is read only after this
        // screen's load has set it.
        await(() -> Common.masjids != null);
        assertEquals(List.of("Jama Masjid Bandra", "Khar Masjid", "Masjid-e-Noor"), names(Common.masjids));
        RecyclerView list = activity.findViewById(R.id.masjid_list);
        // Three rows, one for each mosque, show that the adapter drew the whole result and did not
        // only receive it.
        await(() -> list.getChildCount() == 3);

        // The view-mode item steps from the list to the map, which marks the same mosques.
        MenuItem mode = menuItem(activity, R.id.action_view_mode);
        // Cleared so that the wait below passes only once the map mode has loaded the mosques
        // again; if it were left set, the list mode's result would pass the wait at once.
        Common.masjids = null;
        activity.onOptionsItemSelected(mode);
        await(() -> Common.masjids != null);
        MapView mapView = activity.findViewById(R.id.masjid_map);
        assertEquals(View.VISIBLE, mapView.getVisibility());
        // The map arrives in a callback, so it is caught in an AtomicReference and checked only
        // when the map and all three of its markers are present.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        mapView.getMapAsync(map::set);
        await(() -> map.get() != null && map.get().getMarkers().size() == 3);
        // The markers follow the list order: index 1 is the second mosque, Khar Masjid.
        assertEquals("Khar Masjid", map.get().getMarkers().get(1).getTitle());

        // A marker opens that mosque's details by its place in the list.
        map.get().clickMarker(map.get().getMarkers().get(1));
        Intent details = next(activity);
        assertEquals(MosqueDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The extra is the mosque's index in Common.masjids, here 1 for the clicked marker, not a
        // mosque id.
        assertEquals(1, details.getIntExtra("MASJID_POSITION", -1));
    }

    @Test
    public void searchesByName() throws Exception {
        // The lower-case "khar" still finds "Khar Masjid" and leaves out the other two mosques, so
        // the name match ignores case.
        Intent intent = new Intent(app, MasjidFinderSearchActivity.class).putExtra("MOSQUE_NAME", "khar");
        Robolectric.buildActivity(MasjidFinderSearchActivity.class, intent).setup();
        await(() -> Common.masjids != null);
        assertEquals(List.of("Khar Masjid"), names(Common.masjids));
    }

    @Test
    public void showsTheSignedInUsersFavouritesInAGrid() throws Exception {
        signIn("user@example.org");
        // The favourite is posted for the signed-in user before the screen opens, so the
        // favourites load has exactly one entry to return.
        call(AndroidNetworking.post(url(R.string.add_favoirte_mosque, 4)).addJSONObjectBody(new JSONObject()));
        Intent intent = new Intent(app, MasjidFinderMapActivity.class).putExtra("FROM_FAVORITE", true);
        MasjidFinderMapActivity activity = Robolectric.buildActivity(MasjidFinderMapActivity.class, intent).setup().get();
        await(() -> Common.favoriteMasjids != null);
        assertEquals(List.of("East London Mosque"), names(Common.favoriteMasjids));
        // Favourites are laid out in a grid.
        assertTrue(((RecyclerView) activity.findViewById(R.id.masjid_list)).getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void reportingSignsInFirstThenOpensTheReport() throws Exception {
        MasjidFinderMapActivity activity = Robolectric.buildActivity(MasjidFinderMapActivity.class, new Intent(app, MasjidFinderMapActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.masjid_list);
        await(() -> list.getChildCount() == 3);
        // Row 1 is Khar Masjid; its report button is clicked while no user is signed in.
        list.getChildAt(1).findViewById(R.id.masjid_report).performClick();

        // The report opens only after signing in through the screen, so next(activity) is read
        // after the sign-in and not before it.
        signInThrough(activity, "user@example.org");
        Intent report = next(activity);
        assertEquals(ReportIssueActivity.class.getName(), report.getComponent().getClassName());
        // The report screen receives the whole parcelled MasjidDetails of the clicked row.
        assertEquals("Khar Masjid", report.<MasjidDetails>getParcelableExtra("MASJID_DETAILS").getMosqueName());
    }

    @Test
    public void aFinderOpenedInManualModeFollowsTheGpsOnceAutoModeIsChosen() throws Exception {
        // The permissions, an enabled location service and an enabled GPS provider are all set
        // before the screens ask for fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<MasjidFinderMapActivity> map = Robolectric.buildActivity(MasjidFinderMapActivity.class, new Intent(app, MasjidFinderMapActivity.class)).setup();
        ActivityController<MasjidFinderSearchActivity> search = Robolectric.buildActivity(MasjidFinderSearchActivity.class, new Intent(app, MasjidFinderSearchActivity.class)).setup();
        await(() -> Common.masjids != null);

        // The user picks automatic location elsewhere and comes back to both screens.
        Common.getFlutterPrefs(app).edit().putString("PREFERRED_LOCATION_MODE", "LOCATION_AUTO_MODE").commit();
        // Each screen is paused and resumed, as when the user comes back to it, so that it picks
        // up the changed mode.
        map.pause().resume();
        search.pause().resume();
        // Cleared so that only a load after the GPS fix can end the wait.
        Common.masjids = null;
        Location london = new Location(LocationManager.GPS_PROVIDER);
        london.setLatitude(51.52);
        london.setLongitude(-0.07);
        // The current time stamps this as a fresh fix.
        london.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(london);
        // East London Mosque lies near the fix at 51.52, -0.07, so finding it shows that the
        // search followed the GPS and not the place saved before.
        await(() -> Common.masjids != null && names(Common.masjids).contains("East London Mosque"));
    }
}
