package aero.developer.aca.foo.imageloading;

import aero.developer.aca.foo.objects.SecurityWaitTimeResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The current wait time of each security checkpoint.
 */
public interface SecurityWaitService {

    @GET("current")
    Call<SecurityWaitTimeResponse> getSecurityWaitTimes();
}
