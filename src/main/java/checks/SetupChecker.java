package checks;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

import app.net.ApiClientFactory;

/**
 * What signing in needs before it starts: a network connection. {@code with(activity).check()}
 * succeeds with true when there is one and fails otherwise.
 */
public class SetupChecker {
    private SetupChecker() {
    }

    public static SetupChecker with(Activity activity) {
        return new SetupChecker();
    }

    public Task<Boolean> check() {
        return ApiClientFactory.isNetworkAvailable() ? Tasks.forResult(true) : Tasks.forException(new IOException("No network connection"));
    }
}
