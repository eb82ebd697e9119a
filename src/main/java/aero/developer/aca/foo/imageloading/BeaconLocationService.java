package aero.developer.aca.foo.imageloading;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Reports the beacon nearest to the device and answers the location it stands for. The sighting
 * is filed under the beacon and the day (yyyy-MM-dd).
 */
public interface BeaconLocationService {

    @GET("{airport}/{uuid}/{major}/{minor}/{date}")
    Call<JsonObject> getBeaconLocation(@Path("airport") String airport,
                                       @Path("uuid") String uuid,
                                       @Path("major") String major,
                                       @Path("minor") String minor,
                                       @Path("date") String date,
                                       @Query("flight") String flightCode,
                                       @Query("userId") String userId,
                                       @Query("appId") String appId,
                                       @Query("odId") String odId,
                                       @Query("rssi") String rssi,
                                       @Query("androidId") String androidId);
}
