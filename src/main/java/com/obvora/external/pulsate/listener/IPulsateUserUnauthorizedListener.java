package com.obvora.external.pulsate.listener;

/**
 * Called when the inbox is closed because the current user is not authorized.
 */
public interface IPulsateUserUnauthorizedListener {
    void onUnauthorizedAction();
}
