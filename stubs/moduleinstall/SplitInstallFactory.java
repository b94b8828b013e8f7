/*
 * Stand-in for Play services' module install API (ModuleInstall.getClient), under the names the
 * app calls it by: the Play services app that downloads optional modules is not on this host. The
 * one optional module the app asks for, the code scanner (barcodescanner in stubs/), ships with the
 * stand-in and is always installed. Only the members the app calls.
 */
package moduleinstall;

import android.content.Context;

public final class SplitInstallFactory {
    private SplitInstallFactory() {
    }

    public static SplitInstallManager create(Context context) {
        return new SplitInstallManager();
    }
}
