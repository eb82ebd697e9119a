package com.dorvomex.sdk.maps.model;

/**
 * The versions of the venue data and of the map engine.
 */
public interface Versions {
    String getFormatVersion();

    String getLocalVersion();

    String getSdkVersion();

    String getServerVersion();
}
