/*
 * Turns user actions and other session events into JSON and passes each one to a shared
 * JavaScriptEnvironment as a call to dorvomex.session.event. The environment is acquired on first
 * use and kept in a static field for every later event. Events sent before the environment reports
 * ready are queued through ready listeners; after the first onReady they are executed directly.
 */
package com.dorvomex.sdk.internal;

import android.util.Log;

import com.dorvomex.sdk.javascriptintegration.JavaScriptEnvironment;
import com.dorvomex.sdk.javascriptintegration.JavaScriptEnvironmentPool;
import com.dorvomex.sdk.maps.model.Position;

import org.json.JSONObject;

/**
 * Submits session events such as user actions to a shared JavaScriptEnvironment.
 * Events are built as key-value pairs.
 */
public class Session {

    private static final String TAG = "Session";
    private static JavaScriptEnvironment javaScriptEnvironment = null;
    private static boolean initialized = false;

    /**
     * Builds {"type":"userAction","action":action} plus one entry per pair, so ("search",
     * {"q","cafe"}) gives {"type":"userAction","action":"search","q":"cafe"}. A pair key of "type"
     * or "action" overwrites that field.
     */
    private static JSONObject buildObject(String action, String[] keyValuePairs) {
        try {
            JSONObject returnValue = new JSONObject();
            returnValue.put("type", "userAction");
            returnValue.put("action", action);

            if (keyValuePairs != null) {
                // Pairs are read two at a time, so an odd-length array throws at the last key;
                // that is caught below and null is returned, which drops the event.
                for (int loop = 0; loop < keyValuePairs.length; loop+=2)
                    returnValue.put(keyValuePairs[loop], keyValuePairs[loop + 1]);
            }

            return returnValue;
        }
        catch(Exception exception) {
            Log.e(TAG, exception.toString());
        }

        return null;
    }

    private static void doWork(final String javascriptString){

        if (javaScriptEnvironment == null) {
            // If acquiring fails, the field stays null, so the next event tries to acquire again.
            javaScriptEnvironment = JavaScriptEnvironmentPool.acquire(TAG);

            if (javaScriptEnvironment == null) {
                Log.w(TAG, "Session.doWork() could not acquire a JavaScriptEnvironment so skipping logging of this session");
                return;
            }
        }

        if (!initialized) {
            // Each event sent before the environment is ready registers its own listener, which
            // runs that event's script once onReady fires.
            javaScriptEnvironment.registerOnReadyListener(new JavaScriptEnvironment.OnReadyListener() {
                @Override
                public void onReady() {
                    initialized = true;
                    javaScriptEnvironment.executeJavaScriptString(javascriptString);
                }
            });
        } else {
            javaScriptEnvironment.executeJavaScriptString(javascriptString);
        }
    }

    public static void submitEvent(JSONObject jsonObject){
        submitEventObject(jsonObject);
    }

    private static void submitEventObject(JSONObject jsonObject){
        // A null object, for example from a failed buildObject, is dropped silently.
        if (jsonObject != null)
            doWork(String.format("dorvomex.session.event( %s );",jsonObject.toString()));
    }

    public static void submitUserAction(String action){
        JSONObject jsonObject = buildObject(action, null);
        submitEventObject(jsonObject);
    }

    public static void submitUserAction(String action, String[] options){
        JSONObject jsonObject = buildObject(action, options);
        submitEventObject(jsonObject);
    }

    public static void submitUserAction(String action, String[] options, Position start, Position end){
        try {
            // A null result from buildObject, or a null start or end position, causes a
            // NullPointerException that the catch below logs, so the event is not sent.
            JSONObject jsonObject = buildObject(action, options);

            JSONObject jsonObjectStart = new JSONObject();
            jsonObjectStart.put("floorId", start.getFloorId());
            jsonObjectStart.put("latitude", start.getLatLng().getLat());
            jsonObjectStart.put("longitude", start.getLatLng().getLng());

            JSONObject jsonObjectEnd = new JSONObject();
            jsonObjectEnd.put("floorId", end.getFloorId());
            jsonObjectEnd.put("latitude", end.getLatLng().getLat());
            jsonObjectEnd.put("longitude", end.getLatLng().getLng());

            jsonObject.put("start", jsonObjectStart);
            jsonObject.put("end", jsonObjectEnd);

            submitEventObject(jsonObject);
        }
        catch(Exception exception) {
            Log.e(TAG, exception.toString());
        }
    }
}
