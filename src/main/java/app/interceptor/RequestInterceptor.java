package app.interceptor;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.hl.deeniyat.prayertimes.R;

import java.io.IOException;

import app.AppContext;
import app.net.ApiClientFactory;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers every request of the shared client needs: a User-Agent naming the app (OSM
 * Nominatim asks for one), and on requests to the backend the app's client token
 * (x-client-token, the app name) and, while a user is signed in, the Firebase ID token
 * (x-firebase-auth-token). Headers the caller set itself are kept.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Context context = AppContext.getContext();
        Request request = chain.request();
        Request.Builder builder = request.newBuilder()
                .header("User-Agent", context.getPackageName() + " (" + context.getString(R.string.app_name) + ")");
        HttpUrl backend = HttpUrl.parse(ApiClientFactory.getBaseUrl());
        if (backend != null && backend.host().equals(request.url().host()) && backend.port() == request.url().port()) {
            if (request.header("x-client-token") == null) {
                builder.header("x-client-token", context.getString(R.string.app_name));
            }
            String idToken = request.header("x-firebase-auth-token") == null ? getIdToken() : null;
            if (idToken != null) {
                builder.header("x-firebase-auth-token", idToken);
            }
        }
        return chain.proceed(builder.build());
    }

    /** The signed-in user's ID token (Firebase refreshes an expired one), or null when signed out. */
    private static String getIdToken() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        Task<GetTokenResult> task = user.getIdToken(false);
        try {
            // A finished task is read at once, so this also works on the calling thread of a
            // blocking call; Tasks.await refuses the main thread.
            return (task.isComplete() ? task.getResult() : Tasks.await(task)).getToken();
        } catch (Exception e) {
            // Without a token the request goes out unsigned and the backend answers as to a guest.
            return null;
        }
    }
}
