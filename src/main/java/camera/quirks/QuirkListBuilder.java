/*
 * Builds the list of image-capture and preview quirks that apply, to feed DeviceQuirksRegistry.
 * For each quirk class it passes the class and the result of one of that class's static methods to
 * config.a, and appends the quirk only when that call returns true. Checks run one after another
 * in a fixed order, so the list keeps that order.
 */
package camera.quirks;

import androidx.camera.core.impl.K0_2;
import androidx.camera.core.internal.compat.quirk.CaptureFailedRetryQuirk;
import androidx.camera.core.internal.compat.quirk.ImageCaptureFailedForSpecificCombinationQuirk;
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk;
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;
import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk;
import androidx.camera.core.internal.compat.quirk.LowMemoryQuirk;
import androidx.camera.core.internal.compat.quirk.PreviewGreenTintQuirk;
import androidx.camera.core.internal.compat.quirk.SurfaceOrderQuirk;

import java.util.ArrayList;
import java.util.List;

public abstract class QuirkListBuilder {

    public static List collectQuirks(K0_2 config) {
        // The list is raw and freshly built on each call, so callers receive a new list every
        // time.
        ArrayList quirks = new ArrayList();

        // Add camera-specific quirks
        if (config.a(ImageCaptureRotationOptionQuirk.class, ImageCaptureRotationOptionQuirk.i())) {
            quirks.add(new ImageCaptureRotationOptionQuirk());
        }

        if (config.a(SurfaceOrderQuirk.class, SurfaceOrderQuirk.d())) {
            quirks.add(new SurfaceOrderQuirk());
        }

        if (config.a(CaptureFailedRetryQuirk.class, CaptureFailedRetryQuirk.d())) {
            quirks.add(new CaptureFailedRetryQuirk());
        }

        if (config.a(LowMemoryQuirk.class, LowMemoryQuirk.d())) {
            quirks.add(new LowMemoryQuirk());
        }

        if (config.a(LargeJpegImageQuirk.class, LargeJpegImageQuirk.g())) {
            quirks.add(new LargeJpegImageQuirk());
        }

        if (config.a(IncorrectJpegMetadataQuirk.class, IncorrectJpegMetadataQuirk.h())) {
            quirks.add(new IncorrectJpegMetadataQuirk());
        }

        if (config.a(ImageCaptureFailedForSpecificCombinationQuirk.class, ImageCaptureFailedForSpecificCombinationQuirk.g())) {
            quirks.add(new ImageCaptureFailedForSpecificCombinationQuirk());
        }

        if (config.a(PreviewGreenTintQuirk.class, PreviewGreenTintQuirk.e())) {
            // Unlike the others, this adds the existing static field PreviewGreenTintQuirk.a
            // rather than a new instance.
            quirks.add(PreviewGreenTintQuirk.a);
        }

        // If no check passes, an empty list is returned, never null.
        return quirks;
    }
}
