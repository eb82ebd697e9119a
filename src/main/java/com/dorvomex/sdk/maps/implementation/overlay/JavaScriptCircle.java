/*
 * Keeps a circle's state in a JavaScript dorvomex.maps.Circle reached through a proxy.
 * Construction builds that object from the options and attaches it to the map. setValues resends
 * the options, and remove asks the JavaScript side to take the circle off.
 */
package com.dorvomex.sdk.maps.implementation.overlay;

import com.dorvomex.sdk.javascriptintegration.JavaScriptProxyObject;
import com.dorvomex.sdk.maps.model.Circle;

/**
 * A circle drawn by the JavaScript map (JavaScript class dorvomex.maps.Circle).
 */
public class JavaScriptCircle extends AbstractCircle {
    private final transient JavaScriptProxyObject javaScriptProxyObject;

    /**
     * map is the proxy of the map to draw on; its uuid is used for attachment.
     */
    public JavaScriptCircle(JavaScriptProxyObject map, Circle.Options options, String coordinationId) {
        super(options);
        this.javaScriptProxyObject = new JavaScriptProxyObject(
                map.getJavaScriptEnvironment(),
                this,
                "dorvomex.maps.Circle",
                options);
        // Attaching runs after the object exists and names the map in "uuid:" form.
        this.javaScriptProxyObject.callJavaScriptMethod("setMap", "uuid:" + map.uuid);
    }

    @Override
    public void remove() {
        javaScriptProxyObject.callJavaScriptMethod("removeCircle");
    }

    @Override
    void setValues() {
        // The whole options object goes across, not just the changed field.
        javaScriptProxyObject.callJavaScriptMethod("setValues", options);
    }
}
