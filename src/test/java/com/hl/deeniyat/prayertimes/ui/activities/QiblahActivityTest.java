/*
 * Feeds the Qiblah screen location fixes and sensor events through Robolectric shadows, then reads
 * back the bearing and distance texts and the angles at which the needle and compass animations
 * end. Each new fix is followed by idling the main looper, so the fix is handled before the texts
 * are read. The second test takes the screen through stop and restart to show that a fix still
 * reaches it after the user returns.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.hl.deeniyat.prayertimes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The Qiblah screen: bearing and distance to the Kaaba from the device's location, and the needle turning with the sensors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QiblahActivityTest {

    /**
     * The fix is stamped with the current time.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The angle the view's finished rotation leaves it at, in degrees. */
    private static float rotation(View view) {
        // A rotation must already have been started on the view, since getAnimation would
        // otherwise return null.
        Animation animation = view.getAnimation();
        // A rotation's pivot depends on these sizes, but its angle does not.
        animation.initialize(100, 100, 100, 100);
        Transformation transformation = new Transformation();
        // The call at time 0 fixes the start, and the one at 10 000 ms lies past the end, so the
        // transformation read is the final state.
        animation.getTransformation(0, transformation);
        animation.getTransformation(10_000, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        // For a rotation by θ the matrix holds cos θ at MSCALE_X and sin θ at MSKEW_Y, so atan2
        // gives θ within -180 to 180: an end at 330 degrees reads as -30.
        return (float) Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X]));
    }

    /**
     * Delivers the values as if from the default sensor of the given type, which must already be
     * registered on the shadow manager.
     */
    private static void send(SensorManager sensors, int type, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(values).build());
    }

    @Test
    public void bearingAndDistanceFromTheDeviceAndTheNeedleFollowsTheSensors() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The declared features and the added sensors let the screen find an accelerometer and a
        // magnetometer.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix is set before the screen starts, so it is the first location the screen gets.
        shadowOf(locations).simulateLocation(at(-6.2088, 106.8456));

        QiblahActivity activity = Robolectric.buildActivity(QiblahActivity.class).setup().get();
        // Drains the main looper so the first fix is handled before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView bearing = activity.findViewById(R.id.txt_kaaba);
        TextView distance = activity.findViewById(R.id.txt_kaaba_distance);
        // Jakarta: the Kaaba lies at 295 degrees (-65 from bearingTo), 7922 km away.
        assertEquals("295° N", bearing.getText().toString());
        assertEquals("Kaaba distance \n7922 Km", distance.getText().toString());

        // A new fix (London) moves both.
        shadowOf(locations).simulateLocation(at(51.5074, -0.1278));
        shadowOf(Looper.getMainLooper()).idle();
        // London's bearing already lies between 0 and 360, so it is shown as is, cut to whole
        // degrees: 118.87 becomes 118.
        assertEquals("118° N", bearing.getText().toString());
        assertEquals("Kaaba distance \n4794 Km", distance.getText().toString());

        // Phone flat, its top to magnetic north: the needle stands at the Qibla's bearing.
        send(sensors, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        send(sensors, Sensor.TYPE_MAGNETIC_FIELD, 0f, 30f, -40f);
        // With azimuth 0 the needle turns by the full Qibla bearing and the compass does not turn
        // at all.
        assertEquals(118.87f, rotation(activity.binding.qiblaNeedle), 0.05f);
        assertEquals(0f, rotation(activity.binding.compassImage), 0.05f);

        // Turned to face east (north to its left): the mean of the readings 0, 0, 90 turns the compass back 30 degrees.
        send(sensors, Sensor.TYPE_MAGNETIC_FIELD, -30f, 0f, -40f);
        // The needle shows the bearing minus the smoothed heading: 118.87 - 30 = 88.87.
        assertEquals(118.87f - 30f, rotation(activity.binding.qiblaNeedle), 0.05f);
        assertEquals(-30f, rotation(activity.binding.compassImage), 0.05f);
        // Facing 30 degrees, the Qibla (118.87) is 88 degrees away, not 360 + 30 - 118.87.
        assertEquals("88°", activity.binding.qiblaAngleText.getText().toString());
    }

    @Test
    public void afterLeavingAndComingBackANewFixStillMovesTheBearing() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(at(-6.2088, 106.8456));

        ActivityController<QiblahActivity> screen = Robolectric.buildActivity(QiblahActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // A full trip away from the screen and back, as when another screen covers this one.
        screen.pause().stop().restart().start().resume();
        // Back on the screen, a new fix (London) moves the bearing.
        shadowOf(locations).simulateLocation(at(51.5074, -0.1278));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("118° N", ((TextView) screen.get().findViewById(R.id.txt_kaaba)).getText().toString());
    }
}
