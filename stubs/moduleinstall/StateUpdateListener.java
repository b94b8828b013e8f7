/* Stand-in for Play services' install status listener (see SplitInstallFactory in this folder). */
package moduleinstall;

public interface StateUpdateListener {
    void onStateUpdate(SessionState state);
}
