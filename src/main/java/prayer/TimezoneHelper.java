package prayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the time zone of a place offline: the zone whose principal location, in the tz database's
 * zone.tab that ships with the app (prayer/zone.tab), lies nearest to it.
 */
public abstract class TimezoneHelper {
    private static List<double[]> points;
    private static List<String> zones;

    public static synchronized String latLngToTimezoneString(Double latitude, Double longitude) {
        if (zones == null) load();
        String nearest = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < zones.size(); i++) {
            double distance = distance(latitude, longitude, points.get(i)[0], points.get(i)[1]);
            if (distance < best) {
                best = distance;
                nearest = zones.get(i);
            }
        }
        return nearest;
    }

    /** Central angle between two points, in radians. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static void load() {
        points = new ArrayList<>();
        zones = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                TimezoneHelper.class.getResourceAsStream("zone.tab"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#") || line.trim().isEmpty()) continue;
                String[] fields = line.split("\t");
                points.add(parseCoordinates(fields[1]));
                zones.add(fields[2]);
            }
        } catch (IOException e) {
            throw new IllegalStateException("zone.tab unreadable", e);
        }
    }

    /** ISO 6709 "+DDMM+DDDMM" or "+DDMMSS+DDDMMSS". */
    private static double[] parseCoordinates(String text) {
        int split = Math.max(text.lastIndexOf('+'), text.lastIndexOf('-'));
        return new double[]{degrees(text.substring(0, split), 2), degrees(text.substring(split), 3)};
    }

    private static double degrees(String value, int degreeDigits) {
        int sign = value.charAt(0) == '-' ? -1 : 1;
        String digits = value.substring(1);
        double degrees = Integer.parseInt(digits.substring(0, degreeDigits));
        degrees += Integer.parseInt(digits.substring(degreeDigits, degreeDigits + 2)) / 60.0;
        if (digits.length() > degreeDigits + 2) {
            degrees += Integer.parseInt(digits.substring(degreeDigits + 2, degreeDigits + 4)) / 3600.0;
        }
        return sign * degrees;
    }
}
