package api;

import com.belteza.networks.models.Response;
import com.hl.deeniyat.prayertimes.model.Entitlement;
import com.hl.deeniyat.prayertimes.model.User;
import com.hl.deeniyat.prayertimes.model.Vicinity;

import app.mosque.MosqueSearchRequest;
import app.net.ApiClientFactory;
import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's backend (base URL: string base_url, through ApiClientFactory). Every reply is the
 * Response envelope {successful, message, errors, result}. The shared client's RequestInterceptor
 * adds x-client-token and, while signed in, x-firebase-auth-token where a call does not pass them.
 */
public interface ApiService {

    static ApiService getInstance() {
        return ApiClientFactory.getRetrofit().create(ApiService.class);
    }

    /** result.vicinity: the stored vicinity of a point, or null when the backend has none. */
    @GET("vicinity")
    Call<Response> getVicinity(@Query("lat") double latitude, @Query("lon") double longitude,
                               @Header("x-client-token") String clientToken,
                               @Header("x-firebase-messaging-token") String messagingToken);

    @POST("vicinity")
    Call<Response> saveVicinity(@Body Vicinity vicinity,
                                @Header("x-client-token") String clientToken,
                                @Header("x-firebase-messaging-token") String messagingToken);

    @POST("auth/logout")
    Call<Response> logout();

    /** result.nearestMosque, by the request's nearestMosqueType and filters. */
    @POST("mosque/nearest")
    Call<Response> getNearestMosque(@Body MosqueSearchRequest request,
                                    @Header("x-client-token") String clientToken,
                                    @Header("x-firebase-messaging-token") String messagingToken,
                                    @Header("x-firebase-auth-token") String authToken);

    /** Links the TV that showed the barcode to the mosque. */
    @FormUrlEncoded
    @POST("mosque/{mosqueId}/barcode")
    Call<Response> submitBarcode(@Field("barcode") String barcode, @Path("mosqueId") Long mosqueId,
                                 @Header("x-client-token") String clientToken,
                                 @Header("x-firebase-messaging-token") String messagingToken,
                                 @Header("x-firebase-auth-token") String authToken);

    /** result.uniqueSerialId: the code the TV shows as a barcode. */
    @POST("tv/barcode")
    Call<Response> createBarcodeRequest(@Header("x-firebase-auth-token") String authToken);

    /** result.mosqueSyncData once a phone has linked the barcode to a mosque. */
    @GET("tv/barcode/{uniqueSerialId}")
    Call<Response> fetchMosqueSyncData(@Path("uniqueSerialId") String uniqueSerialId,
                                       @Header("x-firebase-auth-token") String authToken);

    /** result.mosqueSyncData: the mosque's jamaat times changed since lastSyncTime. */
    @Multipart
    @POST("tv/sync/{mosqueId}")
    Call<Response> syncMosqueData(@Path("mosqueId") long mosqueId, @Part MultipartBody.Part lastSyncTime,
                                  @Header("x-firebase-auth-token") String authToken);

    /** result.DASHBOARD_ENTITIES and the throttle values. */
    @GET("admin/dashboard")
    Call<Response> getDashboard(@Header("x-firebase-messaging-token") String messagingToken);

    @FormUrlEncoded
    @POST("admin/throttle")
    Call<Response> setThrottleValue(@Field("value") String value, @Field("key") String key,
                                    @Header("x-firebase-messaging-token") String messagingToken);

    @FormUrlEncoded
    @POST("admin/quota")
    Call<Response> updateQuota(@Field("value") String value, @Field("key") String key,
                               @Header("x-firebase-messaging-token") String messagingToken);

    /** result.entitlements matching the given one (an empty one matches all). */
    @POST("admin/entitlements")
    Call<Response> fetchEntitlements(@Body Entitlement entitlement);

    /** result.users: those with the entitlement's code (every user when it has none). */
    @POST("admin/users")
    Call<Response> getUsers(@Body Entitlement entitlement);

    /** result.user as saved; a rejected user comes back as an error status with the envelope. */
    @POST("admin/user")
    Call<Response> saveUser(@Body User user);
}
