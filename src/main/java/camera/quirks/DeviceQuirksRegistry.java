/*
 * Holds the device quirk set built by QuirkListBuilder.collectQuirks. The set is assigned by a
 * callback that the static initializer registers with an executor. Until that callback runs,
 * getDeviceQuirks returns null and findQuirk throws NullPointerException.
 */
package camera.quirks;

import camerax.CameraLog;

import executor.ExecutorProvider;

import androidx.camera.core.impl.J0_2;
import androidx.camera.core.impl.K0_2;
import androidx.camera.core.impl.L0_2;
import androidx.camera.core.impl.O0_2;

public abstract class DeviceQuirksRegistry {
    /**
     * volatile, so a value written on the callback's thread is visible to readers on other
     * threads.
     */
    public static volatile O0_2 deviceQuirks;

    static {
        L0_2.b().c(ExecutorProvider.get(), config -> {
            deviceQuirks = new O0_2(QuirkListBuilder.collectQuirks((K0_2) config));
            CameraLog.debug("DeviceQuirks", "core DeviceQuirks = " + O0_2.d(deviceQuirks));
        });
    }

    public static O0_2 getDeviceQuirks() {
        return deviceQuirks;
    }

    public static J0_2 findQuirk(Class quirkClass) {
        return deviceQuirks.b(quirkClass);
    }
}
