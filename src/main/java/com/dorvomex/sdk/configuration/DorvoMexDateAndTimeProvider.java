package com.dorvomex.sdk.configuration;

import java.util.Calendar;

/**
 * Supplies "now" to the meeting-reservation screens.
 */
public interface DorvoMexDateAndTimeProvider {
    Calendar getCurrentDateAndTime();
}
