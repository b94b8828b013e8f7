package consent;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the ad consent service (the app shows no ads here): consent is never required, and
 * a request for the consent information succeeds at once.
 */
public class ConsentManager {
    private static final ConsentManager instance = new ConsentManager();

    public static ConsentManager getInstance(Activity activity) {
        return instance;
    }

    public void initialize() {
    }

    public boolean isConsentRequired() {
        return false;
    }

    public Task<Boolean> requestConsentInfo() {
        return Tasks.forResult(true);
    }
}
