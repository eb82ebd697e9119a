package aero.developer.aca.foo.imageloading;

/**
 * The REST backends the app talks to. ApiClientFactory keeps one client per type and base URL.
 */
public enum ApiType {
    BEACON,
    CHAT_BOT,
    CHAT_BOT_OLD,
    DELETE_PULSATE,
    FLIFO,
    FLIGHT_TRACKER_IMAGE,
    NEAREST_AIRPORT,
    NOTIFICATION_SUBSCRIPTION,
    SECURITY_WAIT_TIME,
    WEATHER
}
