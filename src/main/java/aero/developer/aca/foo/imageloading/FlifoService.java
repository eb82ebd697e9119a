package aero.developer.aca.foo.imageloading;

import aero.developer.aca.foo.objects.Flight;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Flight status and schedules. Directions are "d" (departures) and "a" (arrivals); dates are
 * yyyy-MM-dd and may be left out (null) where the callers have none. Retrofit takes no path
 * parameter after a query parameter, so one that follows a query goes in the query too.
 */
public interface FlifoService {

    /** Flights between one airport and another on a date. */
    @GET("flights/{airport}/to/{destination}/{date}")
    Call<Flight> getAirportFlights(@Path("date") String date,
                                   @Path("airport") String airport,
                                   @Path("destination") String destination,
                                   @QueryMap Map<String, String> options);

    @GET("flights/airline/{airline}/{direction}")
    Call<JsonObject> getAirlineFlights(@Path("airline") String airlineCode,
                                       @Path("direction") String direction,
                                       @Query("date") String date,
                                       @QueryMap Map<String, String> options);

    @GET("flights/city/{direction}")
    Call<JsonObject> getFlightsByType(@Path("direction") String direction,
                                      @Query("date") String date,
                                      @Query("city") String cityCode,
                                      @QueryMap Map<String, String> options);

    @GET("flight/{airport}/{airline}/{flightNumber}/{direction}")
    Call<JsonObject> getFlightDetails(@Path("airport") String airport,
                                      @Path("airline") String airlineCode,
                                      @Path("flightNumber") String flightNumber,
                                      @Path("direction") String direction,
                                      @Query("date") String date,
                                      @QueryMap Map<String, String> options);
}
