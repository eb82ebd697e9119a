/*
 * Registers and cancels push notifications for a saved flight through a Retrofit SubscriptionApi.
 * subscribe and unsubscribe both build the same query map from the record and the device's
 * Firebase token, enqueue the request asynchronously and report to an optional callback. With a
 * null callback, as SavedFlightManager passes, the outcome is not reported to the caller.
 */
package aero.developer.aca.foo.flight;

import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.imageloading.ApiClientFactory;
import aero.developer.aca.foo.imageloading.ApiType;
import aero.developer.aca.foo.imageloading.SubscriptionApi;
import aero.developer.aca.foo.utils.DateTimeUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionService {

    /**
     * Asks ApiClientFactory for a service on each call, and callers skip the request when it
     * returns null.
     */
    private static SubscriptionApi createSubscriptionApi() {
        SubscriptionApi api = ApiClientFactory.createService("https://push-api.example/",
                SubscriptionApi.class, ApiType.NOTIFICATION_SUBSCRIPTION);
        return api;
    }

    /**
     * The airport is fixed as "MIA". The record and its nested flight record must be non-null,
     * since the operating date is read from the nested record and normalized to yyyy-MM-dd.
     */
    private static HashMap<String, String> buildSubscriptionParams(SaveFlightRecord flightRecord) {
        HashMap<String, String> queryMap = new HashMap<>();
        queryMap.put("airport", "MIA");
        queryMap.put("airline", flightRecord.getOperatingCarrierAirlineCode());
        queryMap.put("flightNumber", flightRecord.getOperatingCarrierFlightNumber());
        queryMap.put("adi", flightRecord.getAdi());
        // getToken can return null before Firebase has issued a token for this device.
        queryMap.put("fcmToken", FirebaseInstanceId.getInstance().getToken());
        queryMap.put("operatingDate", DateTimeUtils.normalizeDateString(flightRecord.getFlightRecord().getDate(), "yyyy-MM-dd"));
        return queryMap;
    }

    public static void subscribe(SaveFlightRecord flightRecord, final SubscriptionCallback callback) {
        SubscriptionApi api = createSubscriptionApi();
        if (api != null) {
            api.subscribe(buildSubscriptionParams(flightRecord)).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Retrofit calls onResponse for error statuses too. Then body() is null, so
                    // only a successful status reaches onSuccess.
                    if (callback != null && response.isSuccessful()) callback.onSuccess(response.body());
                    else if (callback != null) callback.onFail();
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Network and conversion failures are printed and reported through onFail;
                    // with a null callback nothing else happens.
                    t.printStackTrace();
                    if (callback != null) callback.onFail();
                }
            });
        }
    }

    public static void unsubscribe(SaveFlightRecord flightRecord, final SubscriptionCallback callback) {
        SubscriptionApi api = createSubscriptionApi();
        if (api != null) {
            api.unsubscribe(buildSubscriptionParams(flightRecord)).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Handled the same way as in subscribe: error statuses reach onFail, and only
                    // a successful status passes the body to onSuccess.
                    if (callback != null && response.isSuccessful()) callback.onSuccess(response.body());
                    else if (callback != null) callback.onFail();
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    t.printStackTrace();
                    if (callback != null) callback.onFail();
                }
            });
        }
    }

    /**
     * onSuccess gets the parsed response body, and onFail covers both error statuses and requests
     * that failed outright.
     */
    public interface SubscriptionCallback {
        void onSuccess(JsonObject response);
        void onFail();
    }
}
