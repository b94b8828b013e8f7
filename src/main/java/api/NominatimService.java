package api;

import com.google.gson.JsonObject;
import com.hl.deeniyat.prayertimes.R;

import app.AppContext;
import app.net.ApiClientFactory;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * OSM Nominatim reverse geocoding (base URL: string nominatim_base_url), on the shared client.
 */
public interface NominatimService {

    static NominatimService getInstance() {
        return ApiClientFactory.getRetrofit().newBuilder()
                .baseUrl(AppContext.getContext().getString(R.string.nominatim_base_url))
                .build()
                .create(NominatimService.class);
    }

    /** The place at a point: format "jsonv2", names in acceptLanguage. */
    @GET("reverse")
    Call<JsonObject> reverseGeocode(@Query("lat") double latitude, @Query("lon") double longitude,
                                    @Query("format") String format,
                                    @Query("accept-language") String acceptLanguage);
}
