package com.dorvomex.sdk.javascriptintegration;

/**
 * Marks a Java object whose JavaScript counterpart was created by the JavaScript side (and handed
 * to Java by uuid), not by a JavaScript constructor call from Java.
 */
public interface JavaScriptProxyInitializedOnJavaScriptSide {
}
