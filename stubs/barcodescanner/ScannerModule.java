/* Stand-in for ML Kit's code scanner client (see BarcodeScanning in this folder). */
package barcodescanner;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import barcode.Barcode;

public final class ScannerModule {
    static String next;

    ScannerModule() {
    }

    /** The code handed to the scanner, once; cancelled when none was. */
    public Task<Barcode> startScan() {
        String code = next;
        next = null;
        return code == null ? Tasks.forCanceled() : Tasks.forResult(new Barcode(code));
    }
}
