/*
 * Retrofit interface whose single GET call puts the latitude and longitude, as strings, into the
 * path and returns a NearestAirportResponse.
 */
package aero.developer.aca.foo.imageloading;

import aero.developer.aca.foo.objects.NearestAirportResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The airports nearest to a point, nearest first.
 */
public interface NearestAirportService {

    @GET("{latitude}/{longitude}")
    Call<NearestAirportResponse> getNearestAirport(@Path("latitude") String latitude,
                                                   @Path("longitude") String longitude);
}
