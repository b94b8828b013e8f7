package compass;

import java.util.ArrayDeque;

/**
 * The mean of the last readings of the compass azimuth (at most the window's count), which steadies
 * the compass and the Qibla needle.
 */
public class AzimuthSmoother {
    private final int window;
    private final ArrayDeque<Float> readings = new ArrayDeque<>();
    private float sum;

    public AzimuthSmoother(int window) {
        this.window = window;
    }

    public void add(float azimuth) {
        readings.addLast(azimuth);
        sum += azimuth;
        if (readings.size() > window) {
            sum -= readings.removeFirst();
        }
    }

    public void reset() {
        readings.clear();
        sum = 0f;
    }

    /** 0 before any reading. */
    public float getAverage() {
        return readings.isEmpty() ? 0f : sum / readings.size();
    }
}
