/*
 * Loads POIs through a JavaScript environment instead of reading them in Java. Each load call
 * calls a named JavaScript method through a JavaScriptProxyObject and passes a callback generated
 * from a Java listener interface. Results come back to the caller's listener rather than as return
 * values.
 */
package com.dorvomex.sdk.maps.implementation;

import com.dorvomex.sdk.javascriptintegration.JavaScriptEnvironment;
import com.dorvomex.sdk.javascriptintegration.JavaScriptProxyInitializedOnJavaScriptSide;
import com.dorvomex.sdk.javascriptintegration.JavaScriptProxyObject;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.POIDatabase;

public class DefaultPOIDatabase implements POIDatabase, JavaScriptProxyInitializedOnJavaScriptSide
{
    private transient JavaScriptProxyObject javaScriptProxyObject;

    DefaultPOIDatabase(final JavaScriptEnvironment javaScriptEnvironment, final String newJavaScriptLocLabsNameForThisObject) {
        // The proxy is bound to this object under the given JavaScript name, and both load methods
        // below call through it.
        this.javaScriptProxyObject = new JavaScriptProxyObject(javaScriptEnvironment, this, 0, newJavaScriptLocLabsNameForThisObject);
    }

    interface InternalOnLoadPoiListener
    {
        void onLoadPoi(DefaultPOI poi);
    }

    @Override
    public void loadPOI(final String poiId, final OnLoadPoiListener listener) {
        // The callback is generated from InternalOnLoadPoiListener.class, so the result arrives as
        // a DefaultPOI and is passed unchanged to the caller's listener.
        InternalOnLoadPoiListener listenerThatReturnsSdkObjects = new InternalOnLoadPoiListener() {
            @Override
            public void onLoadPoi(DefaultPOI poi) {
                listener.onLoadPoi(poi);
            }
        };
        javaScriptProxyObject.callJavaScriptMethod("loadPOIForNativeApp", poiId, javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(listenerThatReturnsSdkObjects, InternalOnLoadPoiListener.class));
    }

    interface InternalOnLoadAllPoisListener
    {
        void onLoadAllPois(POI[] pois);
    }

    @Override
    public void loadAllPOIs(final OnLoadAllPoisListener listener) {
        // Same approach as loadPOI: the proxy's callback delivers a POI array to this wrapper,
        // which forwards it as is.
        InternalOnLoadAllPoisListener listenerThatReturnsSdkObjects = new InternalOnLoadAllPoisListener() {
            @Override
            public void onLoadAllPois(POI[] pois) {
                listener.onLoadAllPois(pois);
            }
        };
        javaScriptProxyObject.callJavaScriptMethod("loadAllPOIsForNativeApp", javaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(listenerThatReturnsSdkObjects, InternalOnLoadAllPoisListener.class));
    }
}
