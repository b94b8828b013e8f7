/* Stand-in for Play services' module install answer (see SplitInstallFactory in this folder). */
package moduleinstall;

public final class ModuleInstallResult {
    private final boolean installed;

    ModuleInstallResult(boolean installed) {
        this.installed = installed;
    }

    public boolean isInstalled() {
        return installed;
    }
}
