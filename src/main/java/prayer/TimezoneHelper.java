package prayer;

import net.iakovlev.timeshape.TimeZoneEngine;

import java.time.ZoneId;

/**
 * Finds the time zone of a place offline, in the time-zone boundaries that the timeshape library
 * ships; null at sea outside every zone.
 */
public abstract class TimezoneHelper {
    private static TimeZoneEngine engine;

    public static synchronized String latLngToTimezoneString(Double latitude, Double longitude) {
        if (engine == null) {
            engine = TimeZoneEngine.initialize();
        }
        return engine.query(latitude, longitude).map(ZoneId::getId).orElse(null);
    }
}
