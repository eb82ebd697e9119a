package aero.developer.aca.foo.imageloading;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Path;

/**
 * The messaging server's user records, removed when the account is deleted.
 */
public interface PulsateService {

    @DELETE("apps/{appId}/users/{alias}")
    Call<Object> deleteUser(@Path("appId") String appId, @Path("alias") String alias);
}
