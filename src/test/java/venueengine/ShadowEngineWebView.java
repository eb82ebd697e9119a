/*
 * Stand-in host for the venue map engine page: a Robolectric WebView shadow (named in robolectric.properties) that
 * runs stubs/venueengine/VenueEngine where the page would run. Loading the engine page (android-sdk.html) completes
 * as a page load does (the page-load client callbacks, then the bridge's ready method if it has one); the engine's
 * scripts (dorvomex.*) given to evaluateJavascript or loadUrl("javascript:...") go to the engine, which answers through the object
 * added as "android" with addJavascriptInterface, on the main thread, as the page's bridge calls would.
 */
package venueengine;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

@Implements(WebView.class)
public class ShadowEngineWebView extends ShadowWebView {
    static final String ENGINE_PAGE = "android-sdk.html";
    private static final String BRIDGE = "android";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final VenueEngine engine = new VenueEngine(this::dispatchCallback);

    @Override
    @Implementation
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url != null && url.startsWith("javascript:") && isEngineScript(url.substring("javascript:".length()))) {
            evaluateJavascript(url.substring("javascript:".length()), null);
            return;
        }
        boolean enginePage = url != null && url.split("[?#]")[0].endsWith(ENGINE_PAGE);
        if (enginePage) {
            performSuccessfulPageLoadClientCallbacks();
        }
        super.loadUrl(url, additionalHttpHeaders);
        if (enginePage) {
            main.post(this::pageReady);
        }
    }

    @Override
    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        super.evaluateJavascript(script, resultCallback);
        if (!isEngineScript(script)) {
            // Another page's script: Robolectric runs none.
            return;
        }
        main.post(() -> {
            String result = engine.evaluate(script);
            if (resultCallback != null) {
                resultCallback.onReceiveValue(result);
            }
        });
    }

    /** The engine running in this WebView. */
    public VenueEngine engine() {
        return engine;
    }

    private static boolean isEngineScript(String script) {
        return script != null && script.trim().startsWith("dorvomex.");
    }

    /** The page's scripts have run: the page tells the bridge, where the bridge has a ready method. */
    private void pageReady() {
        Object bridge = getJavascriptInterface(BRIDGE);
        if (bridge == null) {
            return;
        }
        for (Method method : bridge.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class) && method.getParameterCount() == 0
                    && method.getName().toLowerCase().contains("ready")) {
                invoke(bridge, method);
            }
        }
    }

    private void dispatchCallback(String proxyUuid, String callbackUuid, List<String> jsonArguments) {
        Object bridge = getJavascriptInterface(BRIDGE);
        if (bridge == null) {
            throw new IllegalStateException("No \"" + BRIDGE + "\" object was added to the engine's WebView");
        }
        for (Method method : bridge.getClass().getMethods()) {
            if (!method.getName().equals("dispatchCallback") || !method.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            if (types.length == 3 && types[2] == String[].class) {
                invoke(bridge, method, proxyUuid, callbackUuid, jsonArguments.toArray(new String[0]));
                return;
            }
            if (types.length == 3 && types[2] == String.class) {
                // The arguments as one JSON array.
                invoke(bridge, method, proxyUuid, callbackUuid, "[" + String.join(",", jsonArguments) + "]");
                return;
            }
        }
        throw new IllegalStateException("The \"" + BRIDGE + "\" object has no @JavascriptInterface dispatchCallback(String, String, String or String...)");
    }

    private static void invoke(Object bridge, Method method, Object... arguments) {
        try {
            method.invoke(bridge, arguments);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
        }
    }
}
