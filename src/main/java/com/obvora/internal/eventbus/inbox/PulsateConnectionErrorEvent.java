/*
 * Holds a connection-error notice in two final public fields set once by the constructor; the
 * boxed connectivity flag may be null.
 */
package com.obvora.internal.eventbus.inbox;

public class PulsateConnectionErrorEvent {
    public final Boolean isConnectedToTheInternet;
    public final int messageResource;

    public PulsateConnectionErrorEvent(Boolean isConnectedToTheInternet, int messageResource) {
        this.isConnectedToTheInternet = isConnectedToTheInternet;
        this.messageResource = messageResource;
    }
}
