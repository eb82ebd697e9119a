package aero.developer.aca.foo.imageloading;

import aero.developer.aca.foo.objects.AIRequest;
import aero.developer.aca.foo.objects.AIRequestOld;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The voice assistant: a recognised query in, the reply and its deep link out.
 */
public interface ChatBotService {

    @POST("query")
    Call<JsonObject> postChatQuery(@Body AIRequest request);

    /** The older assistant API, with its protocol version and the session as query parameters. */
    @POST("query")
    Call<JsonObject> postChatQueryOld(@Query("v") String version,
                                      @Query("sessionId") String sessionId,
                                      @Body AIRequestOld request);
}
