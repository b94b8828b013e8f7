/*
 * Tests for the location picker screen, run against the backend that FinderScreens starts around
 * the Mumbai point it saves. Each test builds LocationPickerActivity and waits through map() until
 * the map shows the expected number of markers. The tests then act on the map directly, by
 * clicking a marker, tapping a point, dragging a marker or pressing Confirm. They check the mosque
 * card, the markers, and whether the picker finishes with the point in a LOCATION extra.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.hl.deeniyat.prayertimes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import app.AppContext;

/** The location picker: nearby mosques on the map, a tap places the marker, a drag moves it, Confirm returns it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class LocationPickerTest extends FinderScreens {

    /**
     * Gets the map through getMapAsync and runs the main looper until it exists and holds exactly
     * the given number of markers, so the tests start only after the backend's mosques are drawn.
     */
    private GoogleMap map(Activity activity, int markers) throws InterruptedException {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((MapView) activity.findViewById(R.id.map_view)).getMapAsync(map::set);
        await(() -> map.get() != null && map.get().getMarkers().size() == markers);
        return map.get();
    }

    @Test
    public void aTapPlacesTheMarkerADragMovesItAndConfirmReturnsIt() throws Exception {
        LocationPickerActivity activity = Robolectric.buildActivity(LocationPickerActivity.class, new Intent(app, LocationPickerActivity.class)).setup().get();
        // With no point passed in, all three markers belong to nearby mosques.
        GoogleMap map = map(activity, 3);

        // A nearby mosque's marker opens its card.
        Marker khar = map.getMarkers().stream().filter(m -> m.getPosition().latitude == 19.07).findFirst().get();
        // Clicking a mosque marker shows the mosque card with that mosque's name.
        map.clickMarker(khar);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mosque_details_card).getVisibility());
        assertEquals("Khar Masjid", ((TextView) activity.findViewById(R.id.mosque_name_text)).getText().toString());

        // A tap adds a fourth marker, at index 3, titled "New Mosque", and hides the mosque card.
        map.click(new LatLng(19.06, 72.84));
        Marker picked = map.getMarkers().get(3);
        assertEquals("New Mosque", picked.getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.mosque_details_card).getVisibility());
        // Confirm returns where the marker was dragged, not where it was tapped, exactly (delta
        // 0).
        map.drag(picked, new LatLng(19.061, 72.842));

        activity.findViewById(R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Location location = shadowOf(activity).getResultIntent().getParcelableExtra("LOCATION");
        assertEquals(19.061, location.getLatitude(), 0);
        assertEquals(72.842, location.getLongitude(), 0);
    }

    @Test
    public void confirmWithoutAMarkerKeepsThePickerOpen() throws Exception {
        LocationPickerActivity activity = Robolectric.buildActivity(LocationPickerActivity.class, new Intent(app, LocationPickerActivity.class)).setup().get();
        map(activity, 3);
        // Only mosque markers are on the map and none was placed, so Confirm leaves the activity
        // running.
        activity.findViewById(R.id.confirm_button).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aMosqueOnTheLatitudeOfThePickedPointStillShows() throws Exception {
        // The point shares Khar Masjid's latitude, 19.07, and lies east of it.
        Location point = new Location("");
        point.setLatitude(19.07);
        point.setLongitude(72.85);
        Intent intent = new Intent(app, LocationPickerActivity.class).putExtra("SELECTED_LOCATION", point);
        LocationPickerActivity activity = Robolectric.buildActivity(LocationPickerActivity.class, intent).setup().get();
        // The picked point's marker, then the two mosques within reach, Khar Masjid (19.07, 72.836) among them.
        GoogleMap map = map(activity, 3);
        // Marker 0 is the passed-in point, titled "Mosque".
        assertEquals("Mosque", map.getMarkers().get(0).getTitle());
        // LatLng equality is exact, so the marker must sit at the seed's coordinates.
        assertTrue(map.getMarkers().stream().anyMatch(m -> m.getPosition().equals(new LatLng(19.07, 72.836))));
    }
}
