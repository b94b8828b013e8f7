/* Stand-in for Play services' module install request (see SplitInstallFactory in this folder). */
package moduleinstall;

import barcodescanner.ScannerModule;

public final class SplitInstallRequest {
    final StateUpdateListener listener;

    private SplitInstallRequest(StateUpdateListener listener) {
        this.listener = listener;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private StateUpdateListener listener;

        /**
         * Ignores the module; Play services' request builder keeps each module it is given.
         */
        public Builder addModule(ScannerModule module) {
            return this;
        }

        public Builder setListener(StateUpdateListener listener) {
            this.listener = listener;
            return this;
        }

        public SplitInstallRequest build() {
            return new SplitInstallRequest(listener);
        }
    }
}
