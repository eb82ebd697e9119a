/*
 * Holds the endpoint paths used by the Retrofit interface. They are static final Strings because
 * annotation values must be compile-time constants.
 */
package com.obvora.internal.data.network.interfaces;

/**
 * Each path starts with "/", so Retrofit resolves it from the root of the base URL's host and
 * drops any path part of the base URL.
 */
public class PulsateUrl {

    /**
     * Session start and localized data use API v4, and every other path here uses v2.
     */
    public static final String START_SESSION_GET_DATA = "/api/mobile/v4/sessions/start";
    public static final String GET_DATA = "/api/mobile/v4/localizations/data";

    public static final String END_SESSION_UPDATE_DATA = "/api/mobile/v2/general/end_session_and_update_data";
    public static final String LOGOUT = "/api/mobile/v2/general/logout";
    public static final String SET_ALIAS = "/api/mobile/v2/general/set_alias";
    public static final String UPDATE_USER = "/api/mobile/v2/general/update_user";
    public static final String PUSH_PREFERENCES = "/api/mobile/v2/general/update_push_preferences";
    public static final String LOCATION_SETTINGS = "/api/mobile/v2/general/update_location_tracking";
    public static final String PRIVACY = "/api/mobile/v2/general/privacy";

    public static final String SEND_CUSTOM_EVENT = "/api/mobile/v2/general/send_in_app_events";
    public static final String SEND_BEACON_ACTION = "/api/mobile/v2/general/send_beacon_event";
    public static final String SEND_GEOFENCE_EVENT = "/api/mobile/v2/general/send_geofence_event";

    /**
     * Inbox and message reads sit under messages, while archiving goes through the general group.
     */
    public static final String GET_INBOX = "/api/mobile/v2/messages/get_inbox";
    public static final String GET_INBOX_ITEM = "/api/mobile/v2/messages/get_inbox_item";
    public static final String GET_MESSAGES = "/api/mobile/v2/messages/get_messages";
    public static final String ARCHIVE = "/api/mobile/v2/general/archive";

    public static final String CREATE_MESSAGE = "/api/mobile/v2/messages/create_message";
    public static final String CREATE_TALK = "/api/mobile/v2/messages/create_talk";
}
