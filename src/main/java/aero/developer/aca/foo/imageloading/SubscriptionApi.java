package aero.developer.aca.foo.imageloading;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Push notifications for a saved flight. The parameters go in a JSON body, where a missing FCM
 * token (null) is simply left out.
 */
public interface SubscriptionApi {

    @POST("subscribe")
    Call<JsonObject> subscribe(@Body HashMap<String, String> params);

    @POST("unsubscribe")
    Call<JsonObject> unsubscribe(@Body HashMap<String, String> params);
}
