package aero.developer.aca.foo.imageloading;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A map image of a flight's route and position, answered as a data URI
 * ("data:image/gif;base64,...") in plain text.
 */
public interface FlightTrackerService {

    @GET("image")
    Call<String> getFlightImage(@Query("origin") String origin,
                                @Query("destination") String destination,
                                @Query("carrier") String carrier,
                                @Query("flightNumber") String flightNumber,
                                @Query("width") int width,
                                @Query("height") int height,
                                @Query("format") String format,
                                @Query("base64") boolean base64,
                                @Query("dataUri") boolean dataUri);
}
