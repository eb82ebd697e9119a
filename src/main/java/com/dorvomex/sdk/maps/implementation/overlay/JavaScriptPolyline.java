/*
 * Keeps a polyline's state in a JavaScript dorvomex.maps.Polyline reached through a proxy. The
 * constructor builds that object from the options and attaches it to the given map. setValues
 * resends all the options, and remove asks the JavaScript side to take the line off.
 */
package com.dorvomex.sdk.maps.implementation.overlay;

import com.dorvomex.sdk.javascriptintegration.JavaScriptProxyObject;
import com.dorvomex.sdk.maps.model.Polyline;

/**
 * A polyline drawn by the JavaScript map (JavaScript class dorvomex.maps.Polyline).
 */
public class JavaScriptPolyline extends AbstractPolyline {
    private final transient JavaScriptProxyObject javaScriptProxyObject;

    /**
     * map is the proxy of the target map; only its environment and uuid are used.
     */
    public JavaScriptPolyline(JavaScriptProxyObject map, Polyline.Options options, String coordinationId) {
        super(options);
        this.javaScriptProxyObject = new JavaScriptProxyObject(
                map.getJavaScriptEnvironment(),
                this,
                "dorvomex.maps.Polyline",
                options);
        // Attaching has to follow construction, since it calls a method on the new object; the map
        // is named in "uuid:" form.
        this.javaScriptProxyObject.callJavaScriptMethod("setMap", "uuid:" + map.uuid);
    }

    @Override
    public void remove() {
        javaScriptProxyObject.callJavaScriptMethod("removePolyline");
    }

    @Override
    void setValues() {
        // The full options object is sent on each change.
        javaScriptProxyObject.callJavaScriptMethod("setValues", options);
    }
}
