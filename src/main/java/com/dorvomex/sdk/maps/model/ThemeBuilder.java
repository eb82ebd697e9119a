package com.dorvomex.sdk.maps.model;

/**
 * Builds a Theme.
 */
public interface ThemeBuilder {
    Theme createTheme();
}
