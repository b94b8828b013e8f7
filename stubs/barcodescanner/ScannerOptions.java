/* Stand-in for ML Kit's code scanner options (see BarcodeScanning in this folder). */
package barcodescanner;

public final class ScannerOptions {
    private ScannerOptions() {
    }

    public static final class Builder {
        public Builder setBarcodeFormats(int format, int... moreFormats) {
            return this;
        }

        public ScannerOptions build() {
            return new ScannerOptions();
        }
    }
}
