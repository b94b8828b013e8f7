/* Stand-in for Play services' install status update (see SplitInstallFactory in this folder). */
package moduleinstall;

public final class SessionState {
    public static final int COMPLETED = 4;

    private final int state;

    SessionState(int state) {
        this.state = state;
    }

    /** No download runs, so there is no progress to tell. */
    public Progress getProgress() {
        return null;
    }

    public int getState() {
        return state;
    }

    public static final class Progress {
        private Progress() {
        }

        public long getBytesDownloaded() {
            return 0;
        }

        public long getTotalBytes() {
            return 0;
        }
    }
}
