/*
 * Starts the SDK and holds it as a process-wide singleton. The private constructor runs a fixed
 * sequence: it sets up the Logger at the static log level, then builds Configuration.shared from
 * the config.json asset and any earlier values, then starts the JavaScript environment pool. Only
 * after that does it set initialized, notify the queued ready listeners and publish itself as
 * shared. Because shared is assigned last, any code that reads DorvoMex.shared during construction
 * sees the previous instance or null. Static initialize overloads are the only way to construct
 * it.
 */
package com.dorvomex.sdk.configuration;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.dorvomex.sdk.javascriptintegration.JavaScriptEnvironmentPool;
import com.dorvomex.sdk.utility.InputStreamUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the SDK-wide singleton. DorvoMex.shared is assigned only as the last step of the
 * constructor, so it stays null (or the previous instance) while configuration is loading.
 */
public class DorvoMex {
    /**
     * Other SDK classes reach this context through DorvoMex.shared, so they need initialize to
     * have completed first.
     */
    public final Context applicationContext;
    /**
     * Set only after configuration and the JavaScript pool are ready.
     * internalRegisterOnReadyListener uses it to decide whether to call a listener at once or
     * queue it.
     */
    public boolean initialized = false;
    // application can register a listener for "ready" event
    private final ArrayList<OnReadyListener> onReadyListeners = new ArrayList<OnReadyListener>();

    /**
     * Numeric levels ordered from Error (1) to Trace (5), with -1 for unknown.
     */
    public static final long LogLevelUnknown = -1;
    public static final long LogLevelError = 1;
    public static final long LogLevelWarn = 2;
    public static final long LogLevelInfo = 3;
    public static final long LogLevelDebug = 4;
    public static final long LogLevelTrace = 5;
    /**
     * Static so that it can be set before initialize. The constructor pushes this value into the
     * Logger it creates.
     */
    private static long logLevel = DorvoMex.LogLevelWarn;

    /**
     * Stores the level and forwards it to an existing Logger. If there is no Logger yet, the value
     * takes effect when the constructor calls Logger.initialize.
     */
    public static void setLogLevel(long value) {
        logLevel = value;
        if (Logger.shared != null) {
            Logger.shared.setLogLevel(logLevel);
        }
    }

    public static long getLogLevel() {
        return logLevel;
    }

    /**
     * Static and independent of initialization. It clears every key in the SDK preferences file
     * for the given context.
     */
    public static void purgeSharedPreferences(Context context) {
        DorvoMexSharedPreferences dorvoMexSharedPreferences = new DorvoMexSharedPreferences(context);
        dorvoMexSharedPreferences.purgeDorvoMexSharedPreferences();
    }

    public interface OnReadyListener {
        void onReady();
    }

    private List<OnReadyListener> getOnReadyListeners() {
        return onReadyListeners;
    }

    public static DorvoMex shared;

    /**
     * Logger comes first so that configuration loading can log. Configuration is loaded before the
     * JavaScript pool starts and before listeners are told the SDK is ready.
     */
    private DorvoMex(Context applicationContext, String accountId) {
        Logger.initialize();
        Logger.shared.setLogLevel(logLevel);

        this.applicationContext = applicationContext;

        initializeConfiguration(accountId);

        JavaScriptEnvironmentPool.initialize(applicationContext);

        initialized = true;
        Logger.info("DorvoMex Android SDK initialized");

        // alert listeners that the SDK is initialized
        for (OnReadyListener onReadyListener : getOnReadyListeners()) {
            onReadyListener.onReady();
        }

        // Published only after listeners have run, so a listener reading DorvoMex.shared still
        // sees the earlier value.
        shared = this;
    }

    public static void initialize(Context applicationContext) {
        new DorvoMex(applicationContext, null);
    }

    /**
     * The callback is registered after construction. By then initialized is true, so it is called
     * immediately on the calling thread rather than queued.
     */
    public static void initialize(Context applicationContext, String accountId, OnReadyListener readyCallback) {
        new DorvoMex(applicationContext, accountId);
        DorvoMex.shared.internalRegisterOnReadyListener(readyCallback);
    }

    public static void initialize(Context applicationContext, String accountId) {
        new DorvoMex(applicationContext, accountId);
    }

    /**
     * Only the JavaScript pool is closed. DorvoMex.shared and Configuration.shared keep their
     * values.
     */
    public static void close() {
        JavaScriptEnvironmentPool.close();
    }

    /**
     * Returns true only when both the BLUETOOTH and BLUETOOTH_ADMIN permissions are granted.
     */
    public boolean isBluetoothPermitted() {
        int checkBluetooth = applicationContext.checkCallingOrSelfPermission("android.permission.BLUETOOTH");
        int checkBluetoothAdmin = applicationContext.checkCallingOrSelfPermission("android.permission.BLUETOOTH_ADMIN");
        return checkBluetooth == PackageManager.PERMISSION_GRANTED && checkBluetoothAdmin == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requires an earlier initialize, since DorvoMex.shared is dereferenced directly.
     */
    public static void registerOnReadyListener(OnReadyListener readyCallback) {
        DorvoMex.shared.internalRegisterOnReadyListener(readyCallback);
    }

    /**
     * Once initialized, the listener is called synchronously and never stored. Before that, it is
     * queued for the constructor loop.
     */
    private void internalRegisterOnReadyListener(OnReadyListener readyCallback) {
        if (initialized) readyCallback.onReady();
        else onReadyListeners.add(readyCallback);
    }

    /**
     * Reads as many bytes as available() reports, in a single read call, then decodes them as
     * UTF-8 and parses them as a JSON object. It returns null on either an IO error or a JSON
     * error. It opens the asset through DorvoMex.shared's context, not this instance's.
     */
    private JSONObject loadJSONFromAsset(String filename) {
        String json = null;
        JSONObject jsonObject = null;

        try {
            InputStream inputStream = DorvoMex.shared.applicationContext.getAssets().open(filename);

            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return jsonObject;
    }

    /**
     * Precedence, lowest to highest: config.json, then assetsBase and accountId already in
     * Configuration.shared, then the accountId argument. For example, config.json accountId "a",
     * existing shared accountId "b" and argument "c" give "c". If the file cannot be opened or
     * parsed, defaults are used, built with the argument accountId when one is given.
     */
    private void initializeConfiguration(String accountId) {
        String json = null;
        try {
            InputStream inputStream = applicationContext.getAssets().open("config.json");
            json = InputStreamUtilities.readAll(inputStream);
        } catch (IOException e) {
            Logger.debug(LogLevelDebug, "Configuration: unable to open config.json file; using default configuration");
            if (accountId != null) {
                Configuration.shared = new Configuration(accountId);
            } else {
                Configuration.shared = new Configuration();
            }
        }

        if (json != null) {
            Logger.debug(LogLevelDebug, "Configuration: will read parameters from config.json file");
            String assetsBaseOverride = null;
            String accountIdOverride = null;
            boolean hours24formatProvidedByJSON = false;
            try {
                // Configuration.shared is non-null here only if an earlier initialize or other
                // code has already set it. Its values survive the reload below.
                if (Configuration.shared != null) {
                    assetsBaseOverride = Configuration.shared.getAssetsBase();
                    accountIdOverride = Configuration.shared.getAccountId();
                }

                // The call to DorvoMex.initialize might have provided an accountId that should cause override to config.json
                if (accountId != null) {
                    accountIdOverride = accountId;
                }

                // To know if the config.json file provided an hours24format
                Gson gson = new Gson();
                // A raw map parse shows whether the key was present at all, which the typed
                // Configuration parse below cannot reveal for a boolean.
                HashMap<String, Object> map = gson.fromJson(json, HashMap.class);
                if (map.containsKey("hours24format")) {
                    hours24formatProvidedByJSON = true;
                }

                // Replaces Configuration.shared wholesale, so the overrides captured above are
                // reapplied after it.
                Configuration.shared = gson.fromJson(json, Configuration.class);
                if (assetsBaseOverride != null) {
                    Logger.info(LogLevelDebug, "Configuration: overriding config.json parameter 'assetsBase' from " +
                            Configuration.shared.getAssetsBase() + " to " + assetsBaseOverride);
                    Configuration.shared.setAssetsBase(assetsBaseOverride);
                }
                if (accountIdOverride != null) {
                    Logger.info(LogLevelDebug, "Configuration: overriding config.json parameter 'accountId' from " +
                            Configuration.shared.getAccountId() + " to " + accountIdOverride);
                    Configuration.shared.setAccountId(accountIdOverride);
                }
            } catch (Exception ex) {
                String messageForException = String.format("Configuration: unable to parse config.json for configuration; using defaults. Error: %s\n" +
                        "JSON: %s", ex.getLocalizedMessage(), json);
                Logger.debug(LogLevelDebug, messageForException);
                // Reset so that the fallback configuration takes its hour format from the system.
                hours24formatProvidedByJSON = false;

                if (accountId != null) {
                    Configuration.shared = new Configuration(accountId);
                } else {
                    Configuration.shared = new Configuration();
                }
            }
            // Reached only when config.json was read. When the file could not be opened,
            // hours24format keeps whatever the Configuration constructor sets.
            if (!hours24formatProvidedByJSON) {
                // 24 hour format wasn't provided by JSON; ask Android system and set in Configuration
                Context context = applicationContext;
                boolean systemIs24Format = DateFormat.is24HourFormat(context);
                Configuration.shared.setHours24format(systemIs24Format);
            }
        }
        Logger.info(LogLevelDebug, "Configuration: accountId set to " + Configuration.shared.getAccountId());
    }
}
