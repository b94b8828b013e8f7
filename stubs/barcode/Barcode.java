/* Stand-in for ML Kit's barcode (see barcodescanner.BarcodeScanning in stubs/). */
package barcode;

public final class Barcode {
    private final String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
