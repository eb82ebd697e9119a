package com.dorvomex.sdk.javascriptintegration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvomex.sdk.configuration.Configuration;
import com.dorvomex.sdk.configuration.DorvoMex;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.configuration.NativeDataAccess;
import com.dorvomex.sdk.internal.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * One WebView running the map engine page (Configuration.getSdkUrl()). Java reaches the engine by
 * evaluating JavaScript strings in it; the engine reaches Java through the object named "android"
 * (a {@link Bridge}). Once the page has loaded, the environment hands the engine its settings
 * through dorvomex.android.initializeForNativeApp({...}) and is then ready: scripts given before
 * that are queued and run after it in order, and the ready listeners are called on the main
 * thread.
 */
public class JavaScriptEnvironment {
    public static final String BRIDGE_NAME = "android";

    public interface OnReadyListener {
        void onReady();
    }

    private final String name;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnReadyListener> onReadyListeners = new ArrayList<>();
    private final List<String> pendingScripts = new ArrayList<>();
    private WebView webView;
    private boolean ready = false;
    private boolean closed = false;

    JavaScriptEnvironment(final Context context, String name) {
        this.name = name;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                createWebView(context);
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void createWebView(Context context) {
        webView = Util.safelyInstantiateWebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                onPageLoaded();
            }
        });
        String sdkUrl = Configuration.shared.getSdkUrl();
        debug("loading " + sdkUrl);
        webView.loadUrl(sdkUrl);
    }

    private void onPageLoaded() {
        if (ready || closed) {
            return;
        }
        ready = true;
        List<String> queuedScripts = new ArrayList<>(pendingScripts);
        pendingScripts.clear();
        // The NativeDataAccess object is created on the JavaScript side first, so that the
        // settings can name it.
        String nativeDataAccessUuid = DorvoMex.shared != null ? new NativeDataAccess(this).getUuid() : null;
        evaluate("dorvomex.android.initializeForNativeApp(" + initializationJson(nativeDataAccessUuid) + ")");
        for (String script : queuedScripts) {
            evaluate(script);
        }
        for (OnReadyListener onReadyListener : new ArrayList<>(onReadyListeners)) {
            onReadyListener.onReady();
        }
        onReadyListeners.clear();
    }

    /**
     * The settings the engine needs: account, where the venue data is, its format, the key and the
     * language, and the uuid of the NativeDataAccess object that gives it the local files.
     */
    private String initializationJson(String nativeDataAccessUuid) {
        Configuration configuration = Configuration.shared;
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        json.addProperty("sdk", "android");
        json.addProperty("accountId", configuration.getAccountId());
        json.addProperty("assetsBase", configuration.getAssetsBase());
        json.addProperty("formatVersion", configuration.getFormatVersion());
        json.addProperty("key", configuration.getKey());
        json.addProperty("keyId", configuration.getKeyId());
        json.addProperty("language", configuration.getLanguage());
        json.add("positioningSupported", new Gson().toJsonTree(configuration.getPositioningSupported()));
        if (nativeDataAccessUuid != null) {
            json.addProperty("nativeDataAccess", "uuid:" + nativeDataAccessUuid);
        }
        return json.toString();
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Calls the listener on the main thread once the environment is ready (at once if it is).
     */
    public void registerOnReadyListener(final OnReadyListener onReadyListener) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    onReadyListener.onReady();
                } else {
                    onReadyListeners.add(onReadyListener);
                }
            }
        });
    }

    /**
     * Evaluates the script in the page on the main thread; before the page is ready, it is queued.
     */
    public void executeJavaScriptString(final String javaScript) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    evaluate(javaScript);
                } else {
                    pendingScripts.add(javaScript);
                }
            }
        });
    }

    private void evaluate(String javaScript) {
        if (closed || webView == null) {
            return;
        }
        webView.evaluateJavascript(javaScript, null);
    }

    /**
     * Escapes a Java string for use inside a single-quoted JavaScript string literal.
     */
    public String postJavaValue(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder escaped = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': escaped.append("\\\\"); break;
                case '\'': escaped.append("\\'"); break;
                case '"': escaped.append("\\\""); break;
                case '\n': escaped.append("\\n"); break;
                case '\r': escaped.append("\\r"); break;
                case '\u2028': escaped.append("\\u2028"); break;
                case '\u2029': escaped.append("\\u2029"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    void close() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                closed = true;
                onReadyListeners.clear();
                pendingScripts.clear();
                if (webView != null) {
                    webView.removeJavascriptInterface(BRIDGE_NAME);
                    webView.destroy();
                }
            }
        });
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void debug(String message) {
        Logger.debug(tag(), message);
    }

    public void info(String message) {
        Logger.info(tag(), message);
    }

    public void warning(String message) {
        Logger.warning(tag(), message);
    }

    public void error(String message) {
        Logger.error(tag(), message);
    }

    private String tag() {
        return "JavaScriptEnvironment[" + name + "]";
    }

    /**
     * The object the page reaches as window.android. Its methods run on the main thread.
     */
    public class Bridge {
        /**
         * Calls back a Java listener: callbackUuid names the function made by
         * JavaScriptProxyObject.generateJavaScriptFunctionThatCallsBackToFakeJavaClosure on the
         * proxy proxyUuid. Each argument is the JSON text of one callback argument.
         */
        @JavascriptInterface
        public void dispatchCallback(final String proxyUuid, final String callbackUuid, final String[] jsonArguments) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    JavaScriptProxyObject.dispatchCallback(proxyUuid, callbackUuid, jsonArguments == null ? new String[0] : jsonArguments);
                }
            });
        }

        /**
         * Calls methodName on the Java owner of the proxy uuid with the strings of the JSON array
         * jsonArguments; the result comes back through dorvomex.android.returnPendingResult(
         * pendingResultUuid, result).
         */
        @JavascriptInterface
        public void callMethodOnNativeObject(final String uuid, final String methodName, final String pendingResultUuid, final String jsonArguments) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    JavaScriptProxyObject.callMethodOnNativeObject(uuid, methodName, pendingResultUuid, jsonArguments);
                }
            });
        }

        @JavascriptInterface
        public void log(String level, String message) {
            if ("error".equals(level)) {
                error(message);
            } else if ("warning".equals(level) || "warn".equals(level)) {
                warning(message);
            } else if ("info".equals(level)) {
                info(message);
            } else {
                debug(message);
            }
        }
    }
}
