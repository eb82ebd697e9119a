/*
 * Retrofit builds the implementation, turning each call into one HTTP request on a path constant
 * from PulsateUrl and emitting the parsed body through an Observable. Reads pass their parameters
 * as a map, each entry becoming one query pair; writes send an object that the configured
 * converter serializes as the request body. The request runs when the Observable is subscribed,
 * not when the method is called.
 */
package com.obvora.internal.data.network.interfaces;

import com.obvora.internal.data.network.entities.request.inbox.PulsateArchiveBody;
import com.obvora.internal.data.network.entities.request.inbox.PulsateCreateNewThreadBody;
import com.obvora.internal.data.network.entities.request.inbox.PulsateSendMessageBody;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxResponse;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.thread.PulsateCreateThreadResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Retrofit interface for the inbox, with RxJava 2 Observables: reads are GET with query
 * parameters, writes are POST with a JSON body.
 */
public interface PulsateInboxApiInterface {

    @GET(PulsateUrl.GET_INBOX)
    Observable<PulsateInboxResponse> getInbox(@QueryMap Map<String, String> queryParameters);

    /**
     * Declared as the base item type, so the subclass that comes back depends on how the Gson
     * instance in use handles PulsateInboxItem.
     */
    @GET(PulsateUrl.GET_INBOX_ITEM)
    Observable<PulsateInboxItem> getInboxItem(@QueryMap Map<String, String> queryParameters);

    @GET(PulsateUrl.GET_MESSAGES)
    Observable<PulsateGetMessageResponse> getThreadMessages(@QueryMap Map<String, String> queryParameters);

    /**
     * The response is parsed into a plain Object with no fixed shape.
     */
    @POST(PulsateUrl.ARCHIVE)
    Observable<Object> archiveInboxItem(@Body PulsateArchiveBody body);

    @POST(PulsateUrl.CREATE_MESSAGE)
    Observable<PulsateMessageResponse> sendMessage(@Body PulsateSendMessageBody body);

    @POST(PulsateUrl.CREATE_TALK)
    Observable<PulsateCreateThreadResponse> sendNewThread(@Body PulsateCreateNewThreadBody body);
}
