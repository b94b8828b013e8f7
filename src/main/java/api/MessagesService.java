package api;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.RamzanResponse;

import app.AppContext;
import app.net.ApiClientFactory;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The messages API of the Ramadan screens (base URL: string messages_base_url), on the shared
 * client; a content API that answers {data: [...]}.
 */
public interface MessagesService {

    static MessagesService getInstance() {
        return ApiClientFactory.getRetrofit().newBuilder()
                .baseUrl(AppContext.getContext().getString(R.string.messages_base_url))
                .build()
                .create(MessagesService.class);
    }

    /** The messages with the tag, at most pageSize, in the order sort names ("createdAt:asc"). */
    @GET("api/messages")
    Call<RamzanResponse> getMessages(@Query("filters[tag][$eq]") String tag,
                                     @Query("pagination[pageSize]") int pageSize,
                                     @Query("sort") String sort);
}
