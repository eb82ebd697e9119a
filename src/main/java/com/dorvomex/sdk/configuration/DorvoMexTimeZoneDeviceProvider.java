package com.dorvomex.sdk.configuration;

import java.util.TimeZone;

/**
 * Supplies the time zone of the device.
 */
public interface DorvoMexTimeZoneDeviceProvider {
    TimeZone getTimeZoneDevice();
}
