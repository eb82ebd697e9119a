/*
 * Declares the Retrofit endpoints for the user and session API, each returning an RxJava 2
 * Observable that sends its request on subscription. Request bodies are Gson-serialized objects
 * such as PulsateUpdateDataBody. Endpoints whose replies are not modeled return
 * Observable<Object>, so any JSON reply is accepted without mapping to a class. Alias, push
 * preferences, location tracking and privacy changes use PUT, and the rest use POST or GET.
 */
package com.obvora.internal.data.network.interfaces;

import com.obvora.internal.data.network.entities.request.PulsateLogoutBody;
import com.obvora.internal.data.network.entities.request.PulsateSetAliasBody;
import com.obvora.internal.data.network.entities.request.PulsateSetLocationTrackingBody;
import com.obvora.internal.data.network.entities.request.PulsateSetPrivacyBody;
import com.obvora.internal.data.network.entities.request.PulsateSetPushPreferencesBody;
import com.obvora.internal.data.network.entities.request.event.PulsateSendBeaconEventsBody;
import com.obvora.internal.data.network.entities.request.event.PulsateSendCustomEventsBody;
import com.obvora.internal.data.network.entities.request.event.PulsateSendGeofenceEventsBody;
import com.obvora.internal.data.network.entities.request.session.PulsateStartAndGetDataBody;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUpdateDataBody;
import com.obvora.internal.data.network.entities.response.session.PulsateGetDataResponse;
import com.obvora.internal.data.network.entities.response.session.PulsateStartAndGetDataResponse;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateInAppNotification;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

public interface PulsateUserApiInterface {

    @POST(PulsateUrl.START_SESSION_GET_DATA)
    Observable<PulsateStartAndGetDataResponse> startSessionGetData(@Body PulsateStartAndGetDataBody body);

    /**
     * Each map entry becomes one name=value query parameter on the GET request.
     */
    @GET(PulsateUrl.GET_DATA)
    Observable<PulsateGetDataResponse> getData(@QueryMap Map<String, String> queryParameters);

    /**
     * Shares its body type with updateUser, so both calls send the same guid, user, tags, actions,
     * screen records and location payload.
     */
    @POST(PulsateUrl.END_SESSION_UPDATE_DATA)
    Observable<Object> endSessionAndUpdateData(@Body PulsateUpdateDataBody body);

    @POST(PulsateUrl.LOGOUT)
    Observable<Object> logoutCurrentUser(@Body PulsateLogoutBody body);

    @PUT(PulsateUrl.SET_ALIAS)
    Observable<Object> setAlias(@Body PulsateSetAliasBody body);


    @POST(PulsateUrl.UPDATE_USER)
    Observable<Object> updateUser(@Body PulsateUpdateDataBody body);

    @PUT(PulsateUrl.PUSH_PREFERENCES)
    Observable<Object> setPushPreferences(@Body PulsateSetPushPreferencesBody body);

    @PUT(PulsateUrl.LOCATION_SETTINGS)
    Observable<Object> setLocationSettings(@Body PulsateSetLocationTrackingBody body);

    @PUT(PulsateUrl.PRIVACY)
    Observable<Object> setPrivacy(@Body PulsateSetPrivacyBody body);

    /**
     * The only event call with a typed reply, parsed as a PulsateInAppNotification.
     */
    @POST(PulsateUrl.SEND_CUSTOM_EVENT)
    Observable<PulsateInAppNotification> sendCustomEvents(@Body PulsateSendCustomEventsBody body);

    @POST(PulsateUrl.SEND_BEACON_ACTION)
    Observable<Object> sendBeaconEvents(@Body PulsateSendBeaconEventsBody body);

    @POST(PulsateUrl.SEND_GEOFENCE_EVENT)
    Observable<Object> sendGeofenceEvent(@Body PulsateSendGeofenceEventsBody body);
}
