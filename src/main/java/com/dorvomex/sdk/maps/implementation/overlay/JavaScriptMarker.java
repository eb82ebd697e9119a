/*
 * Represents a marker on a single JavaScript-backed map view through a JavaScriptProxyObject of
 * type dorvomex.maps.Marker, attached to the given map by its uuid. The constructor registers
 * JavaScript click and dragend listeners. Their Java callbacks send local broadcasts tagged with
 * the coordination id, and click broadcasts also carry the map view UUID. The public constants are
 * the action names and extra keys that CoordinatingMarker uses to receive them. remove and
 * setValues forward to the proxy.
 */
package com.dorvomex.sdk.maps.implementation.overlay;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;

import com.google.gson.Gson;
import com.dorvomex.sdk.configuration.DorvoMex;
import com.dorvomex.sdk.javascriptintegration.JavaScriptProxyObject;
import com.dorvomex.sdk.maps.model.Marker;
import com.dorvomex.sdk.maps.model.Position;

public class JavaScriptMarker extends AbstractMarker {

    /**
     * Intent extra and action keys; the sender here and the receiver in CoordinatingMarker must
     * use the same strings.
     */
    public static final String MARKER_MOVED_POSITION = "Position";

    public static final String MARKER_MOVED_ACTION = "Marker Moved";

    public static final String MARKER_CLICKED_ACTION = "Marker Clicked";

    public static final String COORDINATION_ID = "CoordinationId";

    public static final String MAP_VIEW_UUID = "MapViewUuid";

    /**
     * transient keeps the proxy out of default Java serialization and Gson output for this marker.
     */
    private final transient JavaScriptProxyObject javaScriptProxyObject;

    private final String mapViewUuid;

    @SuppressWarnings("unused")
    interface InternalClickListener {
        void onClick(Position position);
    }

    @SuppressWarnings("unused")
    interface InternalDragEndListener {
        void onDragEnd(Position position);
    }

    public JavaScriptMarker(JavaScriptProxyObject map, Marker.Options options, String coordinationId, String mapViewUuid) {
        super(options);

        this.mapViewUuid = mapViewUuid;

        this.javaScriptProxyObject = new JavaScriptProxyObject(
                map.getJavaScriptEnvironment(),
                this,
                "dorvomex.maps.Marker",
                options);
        // Binds the JavaScript marker to the map object, referenced by the map proxy's uuid with a
        // uuid: prefix.
        this.javaScriptProxyObject.callJavaScriptMethod("setMap", "uuid:" + map.uuid);

        InternalDragEndListener dragEndListener = new InternalDragEndListener() {
            @Override
            public void onDragEnd(Position position) {
                Intent intent = new Intent();
                intent.setAction(MARKER_MOVED_ACTION);
                // The position is serialized to JSON with Gson, and CoordinatingMarker parses it
                // back into a Position.
                intent.putExtra(MARKER_MOVED_POSITION, new Gson().toJson(position));
                intent.putExtra(COORDINATION_ID, coordinationId);
                LocalBroadcastManager.getInstance(DorvoMex.shared.applicationContext).sendBroadcast(intent);
            }
        };
        this.javaScriptProxyObject.callJavaScriptMethod("addListenerForNativeApp", "dragend",
                this.javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(dragEndListener, InternalDragEndListener.class));

        InternalClickListener clickListener = new InternalClickListener() {
            @Override
            public void onClick(Position position) {
                Intent intent = new Intent();
                intent.setAction(MARKER_CLICKED_ACTION);
                intent.putExtra(COORDINATION_ID, coordinationId);
                // The position argument goes unused; the intent only identifies which coordinated
                // marker and which map view were clicked.
                intent.putExtra(MAP_VIEW_UUID, JavaScriptMarker.this.mapViewUuid);
                LocalBroadcastManager.getInstance(DorvoMex.shared.applicationContext).sendBroadcast(intent);
            }
        };
        this.javaScriptProxyObject.callJavaScriptMethod("addListenerForNativeApp", "click",
                this.javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(clickListener, InternalClickListener.class));
    }

    @Override
    public void remove() {
        javaScriptProxyObject.callJavaScriptMethod("removeMarker");
    }

    @Override
    void setValues() {
        // Sends the current options to the JavaScript marker in one call.
        javaScriptProxyObject.callJavaScriptMethod("setValues", options);
    }
}
