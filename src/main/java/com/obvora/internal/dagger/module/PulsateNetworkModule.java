/*
 * Builds the JSON mapper and the HTTP client used for API calls. provideGson registers custom
 * adapters for geofences, inbox items, notifications and device bodies, writes null fields, and
 * handles only fields marked @Expose. provideOkHttpClient sets 60-second timeouts and installs one
 * interceptor. For each request, that interceptor blocks to fetch an access token and, in
 * multi-login mode, rewrites the host from stored settings. It then either answers locally with a
 * synthetic 600 response when the token is blacklisted, or forwards the request with an
 * Authorization header. The interceptor queries the room manager on every request, so settings and
 * blacklist changes apply from the next call.
 */
package com.obvora.internal.dagger.module;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateDeviceBody;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.room.PulsateRoomManager;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.messaging.fcm.notification.PulsateNotification;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.gson.PulsateGeofenceDeserializer;
import com.obvora.internal.util.gson.PulsateInboxItemDeserializer;
import com.obvora.internal.util.gson.PulsateInboxItemSerializer;
import com.obvora.internal.util.gson.PulsateJsonNullableAdapter;
import com.obvora.internal.util.gson.PulsateNotificationDeserializer;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PulsateNetworkModule {

    Gson provideGson() {
        return new GsonBuilder()
                .registerTypeAdapter(PulsateGeofence.class, new PulsateGeofenceDeserializer())
                .registerTypeAdapter(PulsateInboxItem.class, new PulsateInboxItemDeserializer())
                .registerTypeAdapter(PulsateInboxItem.class, new PulsateInboxItemSerializer())
                .registerTypeAdapter(PulsateNotification.class, new PulsateNotificationDeserializer())
                .registerTypeAdapter(PulsateDeviceBody.class, new PulsateJsonNullableAdapter())
                .serializeNulls()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

    OkHttpClient provideOkHttpClient(PulsateRoomManager pulsateRoomManager, PulsateUtils pulsateUtils) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, read and write each get their own 60-second limit.
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);

        //Adds the Authorization header to each request
        builder.addInterceptor(chain -> {

            // Generates the Access Token
            String accessToken = pulsateUtils.generateApiAccessToken()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .blockingFirst();
            // The blockingFirst call above holds the OkHttp thread until the token source emits;
            // the token then goes into a header value of the form Token token=<accessToken>.
            String bearerToken = "Token token=" + accessToken;
            // Kept in a variable so the multi-login branch can swap in a rewritten request before
            // the header is added.
            Request request = chain.request();

            // If Multi-login mode enabled then replace the scheme and host with the stored server URL
            if (PulsateDebugLogs.MULTI_LOGIN_MODE) {
                // Settings are read synchronously on every request while this mode is on, so a
                // changed server URL takes effect on the next call.
                PulsateSettingsDBO pulsateSettingsDBO = pulsateRoomManager.getPulsateSettings()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .blockingGet();
                String newServerUrl;
                // An empty stored URL falls back to the fixed default base address.
                if (!pulsateSettingsDBO.serverUrl.isEmpty()) {
                    newServerUrl = pulsateSettingsDBO.serverUrl;
                } else {
                    newServerUrl = "https://app.sdk.example";
                }
                HttpUrl httpUrl = request.url();
                String url = httpUrl.toString();
                String baseUrl = httpUrl.host();
                String newUrl;
                if (httpUrl.isHttps()) {
                    newUrl = url.replace("https://" + baseUrl, newServerUrl);
                } else {
                    newUrl = url.replace("http://" + baseUrl, newServerUrl);
                }
                request = request.newBuilder()
                        .url(newUrl)
                        .build();

            }

            // The blacklist check uses the freshly generated token, so a blacklisted token never
            // reaches the network.
            if (pulsateRoomManager.isAccessTokenBlacklisted(accessToken)) {
                // Built locally with no network call: code 600 lies outside standard HTTP codes,
                // so callers can tell it apart, and it carries the original unrewritten request
                // and an empty text/html body.
                return new Response.Builder()
                        .code(600)
                        .protocol(Protocol.HTTP_2)
                        .message("Apllication Access Token Blacklisted")
                        .body(ResponseBody.create(MediaType.get("text/html; charset=utf-8"), ""))
                        .request(chain.request())
                        .build();
            } else {
                // Build API Request
                Request updatedRequest = request.newBuilder()
                        .header("Authorization", bearerToken)
                        .build();

                // Send the request
                return chain.proceed(updatedRequest);
            }
        });

        return builder.build();
    }
}
