/*
 * Forwards each Java call to a JavaScript map view object as a named method call through a
 * JavaScriptProxyObject. A wrapper comes from one of two places: the public constructor, which
 * asks the proxy for a new dorvomex.maps.MapView bound to a map uuid, or the nested adapter, which
 * wraps an object already on the JavaScript side from its uuid. Listener setters register a
 * generated callback function under an event name.
 */
package com.dorvomex.sdk.maps.implementation;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.dorvomex.sdk.javascriptintegration.JavaScriptEnvironment;
import com.dorvomex.sdk.javascriptintegration.JavaScriptProxyObject;
import com.dorvomex.sdk.maps.view.MapView;

import java.io.IOException;
import java.util.List;

/**
 * The map engine's view of a map (JavaScript class dorvomex.maps.MapView): what it shows,
 * highlights and follows, and the events it reports.
 */
public class JavaScriptMapView {
    /**
     * transient so that Gson, which skips transient fields by default, never tries to serialize
     * the proxy. It is set only by the public constructor or the adapter.
     */
    private transient JavaScriptProxyObject javaScriptProxyObject;

    /**
     * Used only by the adapter. The JSON must carry "uuid"; without it the proxy stays null and
     * every method here would throw NullPointerException.
     */
    private JavaScriptMapView() {
    }

    /**
     * Creates the view on the JavaScript side for the map with the given uuid.
     */
    public JavaScriptMapView(JavaScriptEnvironment javaScriptEnvironment, String mapUuid) {
        // The map is named in the prefixed "uuid:" form, the same form JavaScriptCircle uses when
        // calling setMap.
        javaScriptProxyObject = new JavaScriptProxyObject(javaScriptEnvironment, this, "dorvomex.maps.MapView", "uuid:" + mapUuid);
    }

    public String getUuid() {
        return javaScriptProxyObject.uuid;
    }

    /**
     * Shared by all listener setters. A null listener registers nothing. Each call invokes
     * addListenerForNativeApp again; whether that adds to or replaces an earlier listener is
     * decided on the JavaScript side.
     */
    private void addListener(String event, Object listener, Class listenerClass) {
        if (listener != null) {
            javaScriptProxyObject.callJavaScriptMethod("addListenerForNativeApp", event,
                    javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(listener, listenerClass));
        }
    }

    /**
     * Returns at once; the session id reaches the listener only when the JavaScript side calls the
     * generated function.
     */
    public void getSessionId(MapView.OnSessionIdListener onSessionIdListener) {
        javaScriptProxyObject.callJavaScriptMethod("getSessionIdForNativeApp",
                javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(onSessionIdListener, MapView.OnSessionIdListener.class));
    }

    /**
     * The list is passed to the proxy as a single argument for it to convert.
     */
    public void highlightPois(List<String> poiIds) {
        javaScriptProxyObject.callJavaScriptMethod("highlightPois", poiIds);
    }

    public void unhighlightPois() {
        javaScriptProxyObject.callJavaScriptMethod("unhighlightPois");
    }

    /**
     * On and off both go through setFollowMeMode, differing only in the boolean.
     */
    public void turnFollowMeModeOn() {
        javaScriptProxyObject.callJavaScriptMethod("setFollowMeMode", true);
    }

    public void turnFollowMeModeOff() {
        javaScriptProxyObject.callJavaScriptMethod("setFollowMeMode", false);
    }

    public void userClickedMyLocation() {
        javaScriptProxyObject.callJavaScriptMethod("userClickedMyLocation");
    }

    public void setPositioningEnabled(boolean positioningEnabled) {
        javaScriptProxyObject.callJavaScriptMethod("setPositioningEnabled", positioningEnabled);
    }

    public void setShouldUpdateMapViewOnUserPositionChange(boolean shouldUpdate) {
        javaScriptProxyObject.callJavaScriptMethod("setShouldUpdateMapViewOnUserPositionChange", shouldUpdate);
    }

    /**
     * The event strings in these setters must match the names the JavaScript view emits, such as
     * "ready" and "poi_clicked".
     */
    public void setOnReadyListener(MapView.OnReadyListener listener) {
        addListener("ready", listener, MapView.OnReadyListener.class);
    }

    public void setOnClickPoiListener(MapView.OnClickPoiListener listener) {
        addListener("poi_clicked", listener, MapView.OnClickPoiListener.class);
    }

    public void setOnClickAtPositionListener(MapView.OnClickAtPositionListener listener) {
        addListener("position_clicked", listener, MapView.OnClickAtPositionListener.class);
    }

    public void setOnCenterPositionChangedListener(MapView.OnCenterPositionChangedListener listener) {
        addListener("centerPosition_changed", listener, MapView.OnCenterPositionChangedListener.class);
    }

    public void setOnRadiusChangedListener(MapView.OnRadiusChangedListener listener) {
        addListener("radius_changed", listener, MapView.OnRadiusChangedListener.class);
    }

    public void setOnHeadingChangedListener(MapView.OnHeadingChangedListener listener) {
        addListener("heading_changed", listener, MapView.OnHeadingChangedListener.class);
    }

    /**
     * Wraps a view that the JavaScript side created, from {"uuid": ...}.
     */
    public static class JavaScriptMapViewDeserializer extends TypeAdapter<JavaScriptMapView> {
        /**
         * Shared by every view this adapter reads, so all of them talk to the same environment.
         */
        private final JavaScriptEnvironment javaScriptEnvironment;

        public JavaScriptMapViewDeserializer(JavaScriptEnvironment javaScriptEnvironment) {
            this.javaScriptEnvironment = javaScriptEnvironment;
        }

        @Override
        public void write(JsonWriter out, JavaScriptMapView value) throws IOException {
            // Parsing only; serializing a view always throws.
            throw new IOException("Shouldn't get here");
        }

        @Override
        public JavaScriptMapView read(JsonReader reader) throws IOException {
            JavaScriptMapView javaScriptMapView = new JavaScriptMapView();
            reader.beginObject();
            while (reader.hasNext()) {
                // Only "uuid" is used; other keys are skipped.
                if (reader.nextName().equals("uuid")) {
                    // Unlike the public constructor, this passes the uuid read from JSON instead
                    // of a JavaScript class name, so it wraps the existing object.
                    javaScriptMapView.javaScriptProxyObject = new JavaScriptProxyObject(javaScriptEnvironment, javaScriptMapView, 0, reader.nextString());
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return javaScriptMapView;
        }
    }
}
