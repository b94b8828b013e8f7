package app.provider;

/**
 * Argument checks for the providers (dagger's Preconditions).
 */
public final class NullChecks {

    private NullChecks() {
    }

    /**
     * Returns the reference, or throws a NullPointerException when it is null.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
