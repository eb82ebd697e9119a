/*
 * Pairs a loaded message response with a connection error event, so the thread view gets both in
 * one LiveData value. Either field may be null, and the thread view model always passes null for
 * the error.
 */
package com.obvora.internal.messaging.inbox.thread.model;

import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.eventbus.inbox.PulsateConnectionErrorEvent;

public class PulsateThreadState {

    public final PulsateGetMessageResponse mGetMessageResponse;
    public final PulsateConnectionErrorEvent mPulsateConnectionErrorEvent;


    public PulsateThreadState(PulsateGetMessageResponse pulsateGetMessageResponse, PulsateConnectionErrorEvent pulsateConnectionErrorEvent) {
        mGetMessageResponse = pulsateGetMessageResponse;
        mPulsateConnectionErrorEvent = pulsateConnectionErrorEvent;
    }
}
