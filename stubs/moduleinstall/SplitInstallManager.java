/* Stand-in for Play services' module install client (see SplitInstallFactory in this folder). */
package moduleinstall;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import barcodescanner.ScannerModule;

public final class SplitInstallManager {
    SplitInstallManager() {
    }

    /** The scanner module is part of the stand-in, so it is always there. */
    public Task<ModuleAvailability> checkAvailability(ScannerModule module) {
        return Tasks.forResult(new ModuleAvailability(true));
    }

    /** Nothing to download: the listener hears the completed state and the modules were installed. */
    public Task<ModuleInstallResult> install(SplitInstallRequest request) {
        if (request.listener != null) request.listener.onStateUpdate(new SessionState(SessionState.COMPLETED));
        return Tasks.forResult(new ModuleInstallResult(true));
    }

    public Task<Boolean> unregisterListener(StateUpdateListener listener) {
        return Tasks.forResult(true);
    }
}
