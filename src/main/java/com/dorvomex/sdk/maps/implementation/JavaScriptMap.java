/*
 * Java-side proxy for a map object that lives in the JavaScript environment. Each method forwards
 * to a named JavaScript method through the proxy object, turning Java listeners into JavaScript
 * callbacks where results or change events come back asynchronously. Instances get their proxy
 * only from the nested Gson adapter, which reads the JavaScript object's uuid. Overlays and views
 * created here are bound to the same proxy or environment.
 */
package com.dorvomex.sdk.maps.implementation;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.javascriptintegration.JavaScriptEnvironment;
import com.dorvomex.sdk.javascriptintegration.JavaScriptProxyInitializedOnJavaScriptSide;
import com.dorvomex.sdk.javascriptintegration.JavaScriptProxyObject;
import com.dorvomex.sdk.maps.implementation.overlay.JavaScriptCircle;
import com.dorvomex.sdk.maps.implementation.overlay.JavaScriptMarker;
import com.dorvomex.sdk.maps.implementation.overlay.JavaScriptPolyline;
import com.dorvomex.sdk.maps.model.Circle;
import com.dorvomex.sdk.maps.model.Marker;
import com.dorvomex.sdk.maps.model.Polyline;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.view.MapView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class JavaScriptMap implements JavaScriptProxyInitializedOnJavaScriptSide {

    interface InternalOnFloorIdListener {
        void onFloorId(String id, String categoryId);
    }

    interface InternalChangeEventListener { void onChangeEvent(Object oldValue, Object newValue); }

    /**
     * Set only by JavaScriptMapDeserializer.read; calls on a map built another way reach a null
     * proxy. Marked transient so Gson's reflective handling leaves it alone.
     */
    private transient JavaScriptProxyObject javaScriptProxyObject;

    /**
     * Registers a JavaScript listener for the event whose callback calls methodName on
     * objectToCall by reflection. With a non-null value, the method must be declared on the
     * object's own class with the value's exact runtime class as its parameter: a Double value
     * needs a method taking Double, not double or Object. Nothing is called when objectToCall is
     * null.
     */
    public void addChangeEventListener(String event, Object objectToCall, String methodName) {
        javaScriptProxyObject.callJavaScriptMethod("addListenerForNativeApp", event, javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(new InternalChangeEventListener() {

            @Override
            public void onChangeEvent(Object oldValue, Object newValue) {
                Logger.debug(event + " changed to " + newValue);
                try {
                    if (objectToCall != null) {
                        if (newValue != null) {
                            Class[] argTypes = { newValue.getClass() };
                            Method method = objectToCall.getClass().getDeclaredMethod(methodName, argTypes);
                            method.invoke(objectToCall, newValue);
                        } else {
                            // A null argument has no type, so look the method up by name
                            Method methodToCall = null;
                            // Counts same-named methods only for the error message; when several
                            // match, the last one in getDeclaredMethods order is invoked.
                            int foundMethods = 0;
                            Method[] methods = objectToCall.getClass().getDeclaredMethods();
                            for(Method method: methods) {
                                if (method.getName().equals(methodName)) {
                                    methodToCall = method;
                                    foundMethods++;
                                }
                            }
                            if (methodToCall != null) {
                                methodToCall.invoke(objectToCall, (Object) null);
                            } else {
                                Logger.error(String.format("JavaScriptMap ChangeEventListener attempted to find method %s.%s for a null argument but didn't find a matching method, found %s matches", objectToCall, methodName, foundMethods));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Only the cause is logged, which holds the method's own exception for
                    // InvocationTargetException and is usually null for lookup failures.
                    Logger.error(String.format("JavaScriptMap ChangeEventListener Error calling %s.%s Cause (useful for java.lang.reflect.InvocationTargetException): %s", objectToCall, methodName, e.getCause()));
                }
            }

        }, InternalChangeEventListener.class));

    }

    public Circle addCircle(Circle.Options options, String overlayElementName) {
        return new JavaScriptCircle(javaScriptProxyObject, options, overlayElementName);
    }

    public Marker addMarker(Marker.Options options, String overlayElementName, String overlayElementLandmarkExternalID) {
        return new JavaScriptMarker(javaScriptProxyObject, options, overlayElementName, overlayElementLandmarkExternalID);
    }

    public Polyline addPolyline(Polyline.Options options, String overlayElementName) {
        return new JavaScriptPolyline(javaScriptProxyObject, options, overlayElementName);
    }

    public JavaScriptMapView createJavaScriptMapView() {
        // The new view shares this map's JavaScript environment and is given this map's uuid.
        return new JavaScriptMapView(javaScriptProxyObject.getJavaScriptEnvironment(), javaScriptProxyObject.uuid);
    }

    public void getFloorId(MapView.OnFloorIdListener onFloorIdListener) {
        // The floor id arrives later through the callback, and a null listener means the result is
        // dropped.
        javaScriptProxyObject.callJavaScriptMethod("getFloorIdForNativeApp", javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(new InternalOnFloorIdListener() {
            @Override
            public void onFloorId(String id, String categoryId) {
                if (onFloorIdListener != null) {
                    onFloorIdListener.onFloorId(id, categoryId);
                }
            }
        }, InternalOnFloorIdListener.class));
    }

    public void setCenterPosition(Position position) {
        javaScriptProxyObject.callJavaScriptMethod("setCenterPositionForNativeApp", position);
    }
    
    public void setFloorId(String floorId) {
        javaScriptProxyObject.callJavaScriptMethod("setFloorId", floorId);
    }

    public void setHeading(Double heading) {
        javaScriptProxyObject.callJavaScriptMethod("setHeading", heading);
    }

    public void setMapView(JavaScriptMapView javaScriptMapView) {
        // The view is sent by reference as a "uuid:"-prefixed string rather than as a serialized
        // object.
        javaScriptProxyObject.callJavaScriptMethod("setMapView", "uuid:" + javaScriptMapView.getUuid());
    }

    public void setRadius(Double radius) {
        javaScriptProxyObject.callJavaScriptMethod("setRadius", radius);
    }

    public void zoomToExtentOfPositions(List<Position> positions) {
        javaScriptProxyObject.callJavaScriptMethod("zoomToExtentOfPositions", positions);
    }


    public static class JavaScriptMapDeserializer extends TypeAdapter<JavaScriptMap> {

        private JavaScriptEnvironment javaScriptEnvironment;

        public JavaScriptMapDeserializer(JavaScriptEnvironment javaScriptEnvironment) {
            this.javaScriptEnvironment = javaScriptEnvironment;
        }

        @Override
        public void write(JsonWriter jsonWriter, JavaScriptMap data) throws IOException {
            // Only reading is supported: maps are created on the JavaScript side and arrive as
            // JSON.
            throw new IOException("Shouldn't get here");
        }

        @Override
        public JavaScriptMap read(JsonReader jsonReader) throws IOException {
            JavaScriptMap javaScriptMap = new JavaScriptMap();
            jsonReader.beginObject();
            // Every field except "uuid" is skipped. Without a uuid the map is returned with no
            // proxy; if "uuid" appears twice, the last one replaces the proxy.
            while(jsonReader.hasNext()) {
                final String nextName = jsonReader.nextName();
                if (nextName.equals("uuid")) {
                    final String uuid = jsonReader.nextString();
                    javaScriptMap.javaScriptProxyObject = new JavaScriptProxyObject(javaScriptEnvironment, javaScriptMap, 0, uuid);
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();

            return javaScriptMap;
        }

    }

}
