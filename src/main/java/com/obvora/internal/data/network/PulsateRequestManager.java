/*
 * Builds Retrofit clients for a user API and an inbox API on one OkHttpClient with Gson conversion
 * and RxJava 2 call adapters, and wraps each endpoint. Every wrapper subscribes on the io
 * scheduler and delivers results on the Android main thread. Several inbox reads and sendMessage
 * also hold back their result by 500 ms. addInterceptors rebuilds the client, the Retrofit
 * instance and both interfaces, so only calls made afterwards go through the new interceptors.
 */
package com.obvora.internal.data.network;

import com.google.gson.Gson;
import com.obvora.internal.data.network.entities.request.PulsateLogoutBody;
import com.obvora.internal.data.network.entities.request.PulsateSetAliasBody;
import com.obvora.internal.data.network.entities.request.PulsateSetLocationTrackingBody;
import com.obvora.internal.data.network.entities.request.PulsateSetPrivacyBody;
import com.obvora.internal.data.network.entities.request.PulsateSetPushPreferencesBody;
import com.obvora.internal.data.network.entities.request.event.PulsateSendBeaconEventsBody;
import com.obvora.internal.data.network.entities.request.event.PulsateSendCustomEventsBody;
import com.obvora.internal.data.network.entities.request.event.PulsateSendGeofenceEventsBody;
import com.obvora.internal.data.network.entities.request.inbox.PulsateArchiveBody;
import com.obvora.internal.data.network.entities.request.inbox.PulsateCreateNewThreadBody;
import com.obvora.internal.data.network.entities.request.inbox.PulsateSendMessageBody;
import com.obvora.internal.data.network.entities.request.session.PulsateStartAndGetDataBody;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUpdateDataBody;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxResponse;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.thread.PulsateCreateThreadResponse;
import com.obvora.internal.data.network.entities.response.session.PulsateGetDataResponse;
import com.obvora.internal.data.network.entities.response.session.PulsateStartAndGetDataResponse;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateInAppNotification;
import com.obvora.internal.data.network.interfaces.PulsateInboxApiInterface;
import com.obvora.internal.data.network.interfaces.PulsateUserApiInterface;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PulsateRequestManager {

    private final String TAG = PulsateRequestManager.class.getSimpleName();

    /**
     * Kept so addInterceptors can derive a new client from the current one instead of starting
     * from scratch.
     */
    private OkHttpClient mOkHttpClient;

    private PulsateUserApiInterface mPulsateUserApiInterface;

    private PulsateInboxApiInterface mPulsateInboxApiInterface;

    private Retrofit mRetrofit;

    /**
     * Retrofit creates the two interface implementations here; whatever interceptors the injected
     * OkHttpClient already has apply to every request made before addInterceptors is called.
     */
    public PulsateRequestManager(OkHttpClient okHttpClient, Gson gson) {
        mOkHttpClient = okHttpClient;

        //init retrofit
        mRetrofit = new Retrofit.Builder()
                .baseUrl("https://app.service.example")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        //real interface
        mPulsateUserApiInterface = mRetrofit.create(PulsateUserApiInterface.class);
        mPulsateInboxApiInterface = mRetrofit.create(PulsateInboxApiInterface.class);
    }

    /**
     * newBuilder copies the current client's settings and interceptors, and the new ones are added
     * after them. Calling this twice with the same list therefore registers each interceptor
     * twice. Observables returned before the call keep the old interface instances and the old
     * client.
     */
    public void addInterceptors(List<Interceptor> interceptors) {
        OkHttpClient.Builder newClientBuilder = mOkHttpClient.newBuilder();
        for (Interceptor interceptor : interceptors) {
            newClientBuilder.addInterceptor(interceptor);
        }

        mOkHttpClient = newClientBuilder.build();

        // Retrofit's newBuilder keeps the base URL and the converter and adapter factories, so
        // only the client changes before both interfaces are created again from it.
        mRetrofit = mRetrofit.newBuilder()
                .client(mOkHttpClient)
                .build();

        //real interface
        mPulsateUserApiInterface = mRetrofit.create(PulsateUserApiInterface.class);
        mPulsateInboxApiInterface = mRetrofit.create(PulsateInboxApiInterface.class);
    }

    /**
     * Retrofit's RxJava observables are cold: no request is sent until the caller subscribes, and
     * subscribeOn moves that network call off the main thread. The same pairing is used by every
     * wrapper below.
     */
    public Observable<Object> setAlias(PulsateSetAliasBody body) {
        return mPulsateUserApiInterface.setAlias(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<PulsateInAppNotification> sendCustomEvents(PulsateSendCustomEventsBody body) {
        return mPulsateUserApiInterface.sendCustomEvents(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Starts a session and returns its initial data in one response.
     */
    public Observable<PulsateStartAndGetDataResponse> startSessionGetData(PulsateStartAndGetDataBody body) {
        return mPulsateUserApiInterface.startSessionGetData(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public Observable<Object> setLocationSettings(PulsateSetLocationTrackingBody body) {
        return mPulsateUserApiInterface.setLocationSettings(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> setPushPreferences(PulsateSetPushPreferencesBody body) {
        return mPulsateUserApiInterface.setPushPreferences(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> setPrivacy(PulsateSetPrivacyBody body) {
        return mPulsateUserApiInterface.setPrivacy(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> updateUser(PulsateUpdateDataBody body) {
        return mPulsateUserApiInterface.updateUser(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Maps onto the endSessionAndUpdateData endpoint and sends the same body type that updateUser
     * sends.
     */
    public Observable<Object> endSessionUpdateData(PulsateUpdateDataBody body) {
        return mPulsateUserApiInterface.endSessionAndUpdateData(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The map is handed to the interface unchanged; how its entries are encoded depends on that
     * interface's annotations.
     */
    public Observable<PulsateGetDataResponse> getData(Map<String, String> body) {
        return mPulsateUserApiInterface.getData(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * delay(500, MILLISECONDS) holds back onNext and onComplete on the computation scheduler,
     * while errors pass through at once. observeOn then moves delivery to the main thread.
     */
    public Observable<PulsateInboxResponse> getInbox(Map<String, String> body) {
        return mPulsateInboxApiInterface.getInbox(body)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> archiveInboxItem(PulsateArchiveBody body) {
        return mPulsateInboxApiInterface.archiveInboxItem(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds the same 500 ms hold on a successful result as getInbox.
     */
    public Observable<PulsateInboxItem> getInboxItem(Map<String, String> body) {
        return mPulsateInboxApiInterface.getInboxItem(body)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A sent message's response is held back by 500 ms before it reaches the main thread; a
     * failure is not delayed.
     */
    public Observable<PulsateMessageResponse> sendMessage(PulsateSendMessageBody body) {
        return mPulsateInboxApiInterface.sendMessage(body)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike sendMessage, creating a thread adds no delay.
     */
    public Observable<PulsateCreateThreadResponse> sendNewThread(PulsateCreateNewThreadBody body) {
        return mPulsateInboxApiInterface.sendNewThread(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Thread messages are delayed like the other inbox reads.
     */
    public Observable<PulsateGetMessageResponse> getThreadMessages(Map<String, String> body) {
        return mPulsateInboxApiInterface.getThreadMessages(body)
                .delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Geofence and beacon events go through the user interface, not the inbox one.
     */
    public Observable<Object> sendGeofenceEvent(PulsateSendGeofenceEventsBody body) {
        return mPulsateUserApiInterface.sendGeofenceEvent(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public Observable<Object> sendBeaconEvent(PulsateSendBeaconEventsBody body) {
        return mPulsateUserApiInterface.sendBeaconEvents(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the raw Observable; whatever local state should follow a logout is left to the
     * subscriber.
     */
    public Observable<Object> logoutCurrentUser(PulsateLogoutBody body) {
        return mPulsateUserApiInterface.logoutCurrentUser(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls the same inbox endpoint as getInbox but without the 500 ms delay, so any difference in
     * results comes only from the map passed in.
     */
    public Observable<PulsateInboxResponse> getUnreadMessages(Map<String, String> body) {
        return mPulsateInboxApiInterface.getInbox(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
