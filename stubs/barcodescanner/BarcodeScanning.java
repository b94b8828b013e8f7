/*
 * Stand-in for ML Kit's Play services code scanner (GmsBarcodeScanning), under the names the app
 * calls it by: the scanner screen runs inside the Play services app, which is not on this host. The
 * scanner returns the code it is handed (hand(...), what the camera would read); with none handed
 * the scan ends as cancelled, as when the user backs out. Only the members the app calls.
 */
package barcodescanner;

import android.content.Context;

public final class BarcodeScanning {
    private BarcodeScanning() {
    }

    public static ScannerModule getScanner(Context context) {
        return new ScannerModule();
    }

    public static ScannerModule getClient(Context context, ScannerOptions options) {
        return new ScannerModule();
    }

    /** Puts a code in front of the camera: the next scan reads it. */
    public static void hand(String rawValue) {
        ScannerModule.next = rawValue;
    }
}
