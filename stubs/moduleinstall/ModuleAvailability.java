/* Stand-in for Play services' module availability answer (see SplitInstallFactory in this folder). */
package moduleinstall;

public final class ModuleAvailability {
    private final boolean available;

    ModuleAvailability(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
