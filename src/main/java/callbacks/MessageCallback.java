package callbacks;

/** The answer to a confirmation dialog (the Qibla screen calls it callback.MessageCallback). */
public interface MessageCallback {
    void onConfirm();

    void cancel();
}
