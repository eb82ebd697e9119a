package com.dorvomex.sdk.javascriptintegration;

import android.content.Context;

import com.dorvomex.sdk.configuration.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The JavaScript environments of the process. Each acquire gives a new environment (a WebView
 * with the engine page) under the given name; release closes it and forgets the proxies that
 * lived in it.
 */
public class JavaScriptEnvironmentPool {
    private static final String TAG = "JavaScriptEnvironmentPool";
    private static Context applicationContext;
    private static final List<JavaScriptEnvironment> environments = new ArrayList<>();

    public static synchronized void initialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Returns null before initialize.
     */
    public static synchronized JavaScriptEnvironment acquire(String name) {
        if (applicationContext == null) {
            Logger.warning(TAG, "acquire(" + name + ") before DorvoMex.initialize");
            return null;
        }
        JavaScriptEnvironment javaScriptEnvironment = new JavaScriptEnvironment(applicationContext, name);
        environments.add(javaScriptEnvironment);
        return javaScriptEnvironment;
    }

    public static synchronized void release(JavaScriptEnvironment javaScriptEnvironment) {
        if (javaScriptEnvironment != null && environments.remove(javaScriptEnvironment)) {
            JavaScriptProxyObject.purgeJavaScriptProxyObjectsForJavaScriptEnvironment(javaScriptEnvironment);
            javaScriptEnvironment.close();
        }
    }

    public static synchronized void close() {
        for (JavaScriptEnvironment javaScriptEnvironment : new ArrayList<>(environments)) {
            release(javaScriptEnvironment);
        }
        applicationContext = null;
    }
}
