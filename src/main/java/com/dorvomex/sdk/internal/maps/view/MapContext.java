package com.dorvomex.sdk.internal.maps.view;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.DorvoMex;

/**
 * The context the map's views are made in: the application's, with an AppCompat theme for the
 * support widgets the map screen uses.
 */
public class MapContext {
    public static Context mapContext() {
        return new ContextThemeWrapper(DorvoMex.shared.applicationContext, R.style.Theme_AppCompat_Light_NoActionBar);
    }

    public static LayoutInflater layoutInflater() {
        return LayoutInflater.from(mapContext());
    }
}
