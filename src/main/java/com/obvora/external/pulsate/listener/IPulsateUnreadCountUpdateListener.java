package com.obvora.external.pulsate.listener;

/**
 * Receives the total number of unread inbox items each time it is fetched.
 */
public interface IPulsateUnreadCountUpdateListener {
    void onUnreadCountUpdate(int unreadCount);
}
