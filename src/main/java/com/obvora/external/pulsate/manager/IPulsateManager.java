/*
 * Declares the operations an app calls on the SDK: push token and message handling, session start
 * and alias logout, profile fields, custom attributes, events and counters, and privacy, location,
 * notification and feed settings. Query methods return void and report their answer through an
 * IPulsateValueListener's onSuccess or onError. Setters are plain calls. The one direct return
 * value comes from onMessageReceived. PulsateFactory stores authorization data on the
 * implementation before handing it out.
 */
package com.obvora.external.pulsate.manager;

import android.app.Activity;
import android.location.Location;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.obvora.external.pulsate.PulsateRevenueEvent;
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener;
import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.external.pulsate.listener.IPulsateUnreadCountUpdateListener;
import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener;
import com.obvora.external.pulsate.listener.IPulsateValueListener;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedState;
import com.obvora.internal.util.AuthorizationData;

import java.util.Date;
import java.util.List;

/**
 * Main interface for managing events, attributes, and session data
 * An implementation of this interface can be obtained through {@link com.obvora.external.pulsate.factory.PulsateFactory#getInstance(AuthorizationData)}
 */
public interface IPulsateManager {
    /**
     * Sets the listener that receives the unread count
     */
    void setUnreadCountUpdateListener(IPulsateUnreadCountUpdateListener listener);

    /**
     * Call when there is a new fcm token
     *
     * @param token fcm token
     */
    void onNewToken(String token);

    /**
     * Handles an incoming push message
     */
    boolean onMessageReceived(RemoteMessage remoteMessage);

    /**
     * Handles a click on a feed item
     */
    void handleFeedClick(PulsateInboxItem inboxItem, int position);

    /**
     * Sets the given {@link AuthorizationData}
     */
    void setAuthorizationData(AuthorizationData authorizationData);

    /**
     * Takes the listener for the unauthorized-user case. showLastUnauthorizedMessage below takes
     * no arguments.
     */
    void setUserUnauthorizedListener(IPulsateUserUnauthorizedListener listener);

    void showLastUnauthorizedMessage();

    /**
     * Starts a Pulsate session
     */
    void startPulsateSession(IPulsateRequestListener requestListener);

    /**
     * Starts a Pulsate session for the given alias
     */
    void startPulsateSessionForAlias(String alias, IPulsateRequestListener requestListener);

    /**
     * Reports completion through the request listener, as the session-start calls do.
     */
    void logoutCurrentAlias(IPulsateRequestListener requestListener);

    /**
     * From here on, each is-/get- query delivers its value asynchronously through the listener
     * rather than as a return value.
     */
    void isUserAuthorized(IPulsateValueListener<Boolean> valueListener);

    /**
     * Setter counterpart of isUserAuthorized; the parameter name marks the value as coming from
     * the server.
     */
    void setUserAuthorized(boolean isUserAuthorizedFromServer);
    
    /**
     * Privacy is exchanged as a plain int level, both when read and when set.
     */
    void getPrivacy(IPulsateValueListener<Integer> valueListener);

    void setPrivacy(int privacyLevel);

    void isLocationUpdatesEnabled(IPulsateValueListener<Boolean> valueListener);

    void setLocationUpdatesEnabled(boolean enabled);

    /**
     * Paired with sendLocationWithBeaconEvents, whose name differs from the usual set- prefix.
     */
    void isLocationWithBeaconEvents(IPulsateValueListener<Boolean> valueListener);

    void sendLocationWithBeaconEvents(boolean enabled);

    void getLastKnownLocation(IPulsateValueListener<Location> valueListener);

    void setPushNotificationEnabled(boolean enabled);

    void isPushNotificationEnabled(IPulsateValueListener<Boolean> valueListener);

    void setInAppNotificationEnabled(boolean enabled);

    void isInAppNotificationEnabled(IPulsateValueListener<Boolean> valueListener);

    /**
     * Duration is in whole seconds, as the parameter name states. The getter reports it back as an
     * Integer.
     */
    void setSmallInAppNotificationDuration(int durationInSeconds);

    void getSmallInAppNotificationDuration(IPulsateValueListener<Integer> valueListener);

    /**
     * Shows the last in-app notification
     */
    void showLastInAppNotification();

    /**
     * Takes a standard Android View click listener for the inbox's right button.
     */
    void setOnInboxRightButtonClickListener(View.OnClickListener listener);

    void setNewThreadButtonEnabled(boolean enabled);

    void isNewThreadButtonEnabled(IPulsateValueListener<Boolean> valueListener);

    /**
     * Loads the given page of the feed
     */
    void getFeed(int page, IPulsateValueListener<PulsateFeedState> valueListener);

    void isUseInitialsEnabled(IPulsateValueListener<Boolean> valueListener);

    void useInitialsForUserAvatar(boolean enabled);

    void setGeofenceListener(IPulsateGeofenceListener geofenceListener);

    /**
     * Takes the hosting Activity and an int request code. Foreground and background location
     * permissions are requested through separate calls.
     */
    void askForLocationPermission(Activity activity, int RequestCode);

    void askForBackgroundLocationPermission(Activity activity, int RequestCode);

    /**
     * All profile fields, age included, are passed as strings except gender, which is an int.
     */
    void updateFirstName(String firstName);

    void updateLastName(String lastName);

    void updateEmail(String email);

    void updatePhoneNumber(String phoneNumber);

    void updateAge(String age);

    void updateGender(int gender);

    /**
     * Attributes are string-keyed and overloaded for int, String, float, Date and boolean values.
     */
    void createAttribute(String dataKey, int dataValue);

    void createAttribute(String dataKey, String dataValue);

    void createAttribute(String dataKey, float dataValue);

    void createAttribute(String dataKey, Date dataValue);

    void createAttribute(String dataKey, boolean dataValue);

    /**
     * Events come singly or as lists. Revenue events use their own PulsateRevenueEvent type.
     */
    void createEvent(String eventName);

    void createEvents(List<String> eventNames);

    void createRevenueEvent(PulsateRevenueEvent revenueEvent);

    void createRevenueEvents(List<PulsateRevenueEvent> events);

    /**
     * Counters are addressed by name, with increment and decrement as separate calls, each taking
     * an int step.
     */
    void incrementCounter(String counterName, int incrementCount);

    void decrementCounter(String counterName, int decrementCount);

    void showFeed();

    void forceAttributeSync();
}
