/*
 * Bridges native Java objects and JavaScript objects living in a JavaScriptEnvironment, pairing
 * each side by a uuid held in a static registry. Building a proxy with a JavaScript class name
 * registers it and then asks the script side to create a matching instance under the same uuid.
 * Java calls JavaScript through callJavaScriptMethod, which turns arguments into JSON and turns
 * callback wrappers into JavaScript functions that call android.dispatchCallback. JavaScript calls
 * back through the static callMethodOnNativeObject, which invokes a method on the owner
 * reflectively and posts the result to returnPendingResult, and through dispatchCallback, which
 * rebuilds arguments with Gson for one wrapped callback. Registry entries stay until
 * purgeJavaScriptProxyObjectsForJavaScriptEnvironment removes those of one environment.
 */
package com.dorvomex.sdk.javascriptintegration;

import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.maps.implementation.DefaultBuilding;
import com.dorvomex.sdk.maps.implementation.DefaultPOI;
import com.dorvomex.sdk.maps.implementation.DefaultVenue;
import com.dorvomex.sdk.maps.implementation.DefaultVersions;
import com.dorvomex.sdk.maps.implementation.JavaScriptMap;
import com.dorvomex.sdk.maps.implementation.JavaScriptMapView;
import com.dorvomex.sdk.maps.model.Building;
import com.dorvomex.sdk.maps.model.NavigationSegment;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.Venue;
import com.dorvomex.sdk.maps.model.Versions;
import com.dorvomex.sdk.utility.StringUtilities;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class JavaScriptProxyObject {
    /**
     * Shared by every environment and keyed by proxy uuid; entries are added only in the private
     * constructor and removed only by the purge method.
     */
    private static final HashMap<String, JavaScriptProxyObject> allJavaScriptProxyObjects = new HashMap<String, JavaScriptProxyObject>();
    public final String uuid;
    private final Object owner;
    /**
     * Keyed by callback uuid and filled by the JavaScriptCallbackToFakeClosure constructor;
     * nothing in this class removes entries, so each callback lives as long as its proxy.
     */
    private final HashMap<String, JavaScriptCallbackToFakeClosure> javaScriptCallbacks = new HashMap<String, JavaScriptCallbackToFakeClosure>();
    private final JavaScriptEnvironment javaScriptEnvironment;

    public JavaScriptEnvironment getJavaScriptEnvironment() {
        return javaScriptEnvironment;
    };

    private static final String TAG = "JavaScriptProxyObject";

    /**
     * Returns null for an unknown uuid after logging it, so every caller here checks for null
     * before use.
     */
    static JavaScriptProxyObject getJavaScriptProxyObject(String uuid) {
        JavaScriptProxyObject result = allJavaScriptProxyObjects.get(uuid);
        if (result == null) {
            com.dorvomex.sdk.configuration.Logger.error(TAG, "Could not find JavaScriptProxyObject for ["+uuid+"]");
        }
        return result;
    }

    /**
     * Registration happens in the delegated constructor before the script is run, so a call
     * arriving from JavaScript with this uuid can already be found.
     */
    public JavaScriptProxyObject(
            final JavaScriptEnvironment javaScriptEnvironment,
            final Object owner,
            String javaScriptClassName,
            Object... constructorArgs) {
        this(javaScriptEnvironment, owner, UUID.randomUUID().toString());
        callJavaScriptConstructor(javaScriptClassName, constructorArgs);
    }

    /**
     * Wraps a JavaScript object that already exists under the given uuid; no script is run. The
     * int is never read and only gives this constructor a signature distinct from the private
     * three-argument one.
     */
    public JavaScriptProxyObject(
            final JavaScriptEnvironment javaScriptEnvironment,
            final Object owner,
            int unused,
            final String uuid) {
        this(javaScriptEnvironment, owner, uuid);
    }

    /**
     * Wraps an object whose class declares one method, so that a generated JavaScript function can
     * invoke that method with arguments rebuilt from JSON.
     */
    public static class JavaScriptCallbackToFakeClosure {
        final Method    fakeClosureMethod;
        final Object    self;
        final Class[] argumentClasses;
        final JavaScriptEnvironment javaScriptEnvironment;

        /**
         * The first placeholder takes the proxy uuid and the second the callback uuid; the
         * function forwards all of its arguments as one array.
         */
        static String template = "" +
                "function() { android.dispatchCallback('%s', '%s', Array.prototype.slice.call(arguments)); }" +
                "";
        private final String callbackUuid = UUID.randomUUID().toString();
        private final String callbackJavaScriptTemplate = template;

        public JavaScriptCallbackToFakeClosure(
                JavaScriptProxyObject  javaScriptProxyObject,
                Object    self,
                Class     fakeClosureClass) {
            javaScriptProxyObject.javaScriptCallbacks.put(callbackUuid, this);
            this.self = self;

            // Takes the first declared method, so the class should declare exactly one; with none
            // this throws ArrayIndexOutOfBoundsException, and with several the pick depends on
            // reflection order.
            this.fakeClosureMethod = fakeClosureClass.getDeclaredMethods()[0];
            // The callback interfaces are private to their classes: the call from here needs access.
            this.fakeClosureMethod.setAccessible(true);
            this.argumentClasses = this.fakeClosureMethod.getParameterTypes();

            this.javaScriptEnvironment = javaScriptProxyObject.getJavaScriptEnvironment();
        }

        /**
         * Makes Gson leave any field named javaScriptProxyObject unset on every object it builds
         * from callback arguments.
         */
        private class MyExclusionStrategy implements ExclusionStrategy {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                if (
                       f.getName().equals("javaScriptProxyObject")
                ) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return false;
            }
        }

        /**
         * Called from dispatchCallback with one JSON string per JavaScript argument.
         */
        private void execute(String... serializedArguments) {
            Object[] deserializedArguments = new Object[argumentClasses.length];
            try {
                Date begin = new Date();
                // Deserializers are created on each call; the venue, map and map view ones receive
                // the environment.
                DefaultVenue.DefaultVenueDeserializer             defaultVenueDeserializer            = new DefaultVenue.DefaultVenueDeserializer(this.javaScriptEnvironment);
                DefaultBuilding.DefaultBuildingDeserializer          defaultBuildingDeserializer         = new DefaultBuilding.DefaultBuildingDeserializer();
                DefaultPOI.DefaultPOIDeserializer                         defaultPOIDeserializer                        = new DefaultPOI.DefaultPOIDeserializer();
                NavigationSegment.NavigationSegmentDeserializer navigationSegmentDeserializer              = new NavigationSegment.NavigationSegmentDeserializer();
                DefaultVersions.DefaultVersionsDeserializer                    defaultVersionsDeserializer                   = new DefaultVersions.DefaultVersionsDeserializer();
                JavaScriptMap.JavaScriptMapDeserializer                          javaScriptMapDeserializer                             = new JavaScriptMap.JavaScriptMapDeserializer(this.javaScriptEnvironment);
                JavaScriptMapView.JavaScriptMapViewDeserializer                  javaScriptMapViewDeserializer                         = new JavaScriptMapView.JavaScriptMapViewDeserializer(this.javaScriptEnvironment);
                // Interface and implementation types share one deserializer, so a parameter
                // declared as Venue or DefaultVenue is read the same way.
                Gson gson = new GsonBuilder()
                        .setExclusionStrategies(new MyExclusionStrategy())
                        .registerTypeAdapter(DefaultVenue.class,                                defaultVenueDeserializer            )
                        .registerTypeAdapter(Venue.class,                                       defaultVenueDeserializer            )
                        .registerTypeAdapter(DefaultBuilding.class,                             defaultBuildingDeserializer         )
                        .registerTypeAdapter(Building.class,                                    defaultBuildingDeserializer         )
                        .registerTypeAdapter(POI.class,                                         defaultPOIDeserializer                        )
                        .registerTypeAdapter(DefaultPOI.class,                                  defaultPOIDeserializer                        )
                        .registerTypeAdapter(NavigationSegment.class,                           navigationSegmentDeserializer       )
                        .registerTypeAdapter(Versions.class,                                    defaultVersionsDeserializer         )
                        .registerTypeAdapter(JavaScriptMap.class,                                         javaScriptMapDeserializer                             )
                        .registerTypeAdapter(JavaScriptMapView.class,                                         javaScriptMapViewDeserializer                         )
                        .create();
                // Bounded by the shorter list: for a method with three parameters and two
                // JavaScript arguments, the third stays null; extra JavaScript arguments are
                // ignored.
                for (int i = 0; i < argumentClasses.length && i < serializedArguments.length; i++) {
                        deserializedArguments[i] = gson.fromJson(serializedArguments.clone()[i], argumentClasses[i]);
                }
                // The first time covers deserialization only; the second, measured from the same
                // start, includes the callback itself.
                javaScriptEnvironment.debug("  "+this.fakeClosureMethod.getName() + "("+Arrays.toString(deserializedArguments) + ") "+((new Date().getTime() - begin.getTime()))+ " ms");
                // Any Throwable, including one thrown inside the callback, ends in the catch below
                // and is logged, not rethrown.
                this.fakeClosureMethod.invoke(self, deserializedArguments);
                javaScriptEnvironment.debug("  "+this.fakeClosureMethod.getName() + " took "+((new Date().getTime() - begin.getTime()))+ " ms");
            } catch (Throwable e) {
                // Fall back to placeholders where self or fakeClosureMethod is null
                String className         = self              == null ? "unspecified class"            : self.getClass().toString();
                String fakeClosureMethodName = this.fakeClosureMethod == null ? "unspecified fakeClosureMethod" : this.fakeClosureMethod.getName();
                String argumentsDetail   = StringUtilities.join(",", Arrays.asList(serializedArguments));
                String argumentsClassesDetails = StringUtilities.join(",", StringUtilities.toStringList(argumentClasses));
                javaScriptEnvironment.error(String.format("Error calling %s.%s expected argumentClasses [%s] got arguments[%s] ", className, fakeClosureMethodName, argumentsClassesDetails, argumentsDetail));
                javaScriptEnvironment.error("Stacktrace: " + Log.getStackTraceString(e));
                // An exception thrown by the callback body arrives wrapped in
                // InvocationTargetException, so its cause holds the real stack trace.
                javaScriptEnvironment.error("Cause (useful for java.lang.reflect.InvocationTargetException): " + Log.getStackTraceString(e.getCause()));
            }
        }

        /**
         * The uuid is that of the owning proxy, which dispatchCallback uses to find this callback
         * again.
         */
        private String generateJavaScriptCallbackFunction(final String uuid) {
            return String.format(callbackJavaScriptTemplate, uuid, callbackUuid);
        }
    }

    /**
     * A uuid already in the registry is replaced by this proxy, since HashMap.put overwrites.
     */
    private JavaScriptProxyObject(
            JavaScriptEnvironment javaScriptEnvironment,
            final Object owner,
            final String uuid) {
        this.uuid = uuid;
        this.owner = owner;
        this.javaScriptEnvironment = javaScriptEnvironment;
        allJavaScriptProxyObjects.put(uuid, this);
    }

    private void callJavaScriptConstructor(
            String  javaScriptClassName,
            Object... constructorArgs) {
        // The class name is inserted unquoted, so it must be a JavaScript expression naming a
        // constructor; the uuid is quoted and the arguments form an inline array literal.
        final String javascript = String.format("dorvomex.android.newInstanceForNativeApp(%s, '%s', [%s])",
                javaScriptClassName,
                uuid,
                serializeArguments(constructorArgs)
        );
        javaScriptEnvironment.executeJavaScriptString(javascript);
    }

    /**
     * Entry point for JavaScript calling a native method; the answer travels back asynchronously
     * by running returnPendingResult with the pending result uuid.
     */
    static void callMethodOnNativeObject(String uuid, String methodName, String pendingResultUuid, String serializedArguments) {
        Logger.debug(TAG, "allJavaScriptProxyObjects.size = " + allJavaScriptProxyObjects.size());
        JavaScriptProxyObject javaScriptProxyObject = getJavaScriptProxyObject(uuid);
        if (javaScriptProxyObject != null) {
            Object result = javaScriptProxyObject.callMethodOnOwner(methodName, serializedArguments);
            // A String result is sent unchanged; anything else goes through Gson, so a null result
            // becomes the text null.
            String serializedResult = result instanceof String ? (String) result : javaScriptProxyObject.serializeArguments(result);
            // The result passes through postJavaValue before it is placed inside single quotes in
            // the script.
            final String javascript = StringUtilities.concatenate("dorvomex.android.returnPendingResult('", pendingResultUuid, "', '",
                    javaScriptProxyObject.javaScriptEnvironment.postJavaValue(serializedResult), "')");
            javaScriptProxyObject.javaScriptEnvironment.executeJavaScriptString(javascript);
        }
    }

    /**
     * Every owner method receives only strings, because the arguments are parsed as a flat JSON
     * array of strings.
     */
    private Object callMethodOnOwner(String methodName, String serializedArguments) {
        Object result = null;
        NonRecursiveStringArrayDeserializer deserializer = new NonRecursiveStringArrayDeserializer();
        Object[] arguments = new GsonBuilder().registerTypeAdapter(String[].class, deserializer).create()
                .fromJson(serializedArguments, String[].class);
        Method method = findMethodWithSignature(owner.getClass(), methodName, arguments);
        if (method != null) {
            try {
                // A wrong argument count or a throwing method is logged and leaves the result
                // null.
                result = method.invoke(owner, arguments);
            } catch (Exception e) {
                error("Calling " + owner.getClass().getName() + "." + methodName + " threw exception: " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Callback wrappers become JavaScript function source and all other values become JSON; for
     * ("a", 3) the result is "a", 3 with the a in double quotes.
     */
    private String serializeArguments(Object... arguments) {
        List<String> formattedArguments = new ArrayList<String>();
        final Gson gson = new Gson();
        for (Object object : arguments) {
            if (object instanceof JavaScriptCallbackToFakeClosure) {
                formattedArguments.add(((JavaScriptCallbackToFakeClosure) object).generateJavaScriptCallbackFunction(uuid));
            } else {
                formattedArguments.add(gson.toJson(object));
            }
        }
        return com.dorvomex.sdk.utility.StringUtilities.join(", ", formattedArguments);
    }

    public void callJavaScriptMethod(String methodName, Object... arguments) {
        // The uuid tells the script side which of its instances receives the call.
        final String javascript = String.format("dorvomex.android.callForNativeApp('%s', '%s', [%s])", uuid, methodName, serializeArguments(arguments));
        javaScriptEnvironment.executeJavaScriptString(javascript);
    }

    public JavaScriptCallbackToFakeClosure generateJavaScriptFunctionThatCallsBackToFakeJavaClosure(Object self, Class fakeClosureClazz) {
        return new JavaScriptCallbackToFakeClosure(this, self, fakeClosureClazz);
    }

    /**
     * The identifier is the proxy uuid baked into the generated function; the callback uuid must
     * have been registered on that proxy, or get returns null.
     */
    static void dispatchCallback(final String callbackIdentifier, final String callbackUuid, String... arguments) {
        JavaScriptProxyObject javascriptProxyObject = getJavaScriptProxyObject(callbackIdentifier);
        if (javascriptProxyObject != null) {
            javascriptProxyObject.javaScriptCallbacks.get(callbackUuid).execute(arguments);
        }
    }

    /**
     * These helpers forward to the environment's logging so messages carry its handling.
     */
    private void debug(String message) {
        JavaScriptProxyObject.this.javaScriptEnvironment.debug(message);
    }

    private void warning(String message) {
        JavaScriptProxyObject.this.javaScriptEnvironment.warning(message);
    }

    private void info(String message) {
        JavaScriptProxyObject.this.javaScriptEnvironment.info(message);
    }

    private void error(String message) {
        JavaScriptProxyObject.this.javaScriptEnvironment.error(message);
    }

    /**
     * Matches the first declared method whose name equals the requested one ignoring case;
     * inherited methods are not searched, and among overloads the pick depends on reflection
     * order.
     */
    private Method findMethodWithSignature(Class clazz, String methodName, Object... arguments) {
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equalsIgnoreCase(methodName)) {
                return method;
            }
        }
        error("Unable to find method "+methodName+" on class "+clazz.getName());
        return null;
    }

    /**
     * Matches by identity, so only proxies created with this exact environment instance are
     * removed, together with their callbacks.
     */
    public static void purgeJavaScriptProxyObjectsForJavaScriptEnvironment(JavaScriptEnvironment javaScriptEnvironment) {
        HashMap<String, JavaScriptProxyObject> javaScriptProxyObjects = allJavaScriptProxyObjects;
        Logger.debug(TAG, "purgeJavaScriptProxyObjectsForJavaScriptEnvironment before allJavaScriptProxyObjects.size = "+ allJavaScriptProxyObjects.size());
        List<String> uuidsToBeRemoved = new ArrayList<String>();
        // Keys are collected first and removed afterwards, because removing while iterating keySet
        // would throw ConcurrentModificationException.
        for (String uuid : javaScriptProxyObjects.keySet()) {
            JavaScriptProxyObject javaScriptProxyObject = getJavaScriptProxyObject(uuid);
            if ((javaScriptProxyObject != null)
                    && javaScriptProxyObject.javaScriptEnvironment == javaScriptEnvironment
            ) {
                uuidsToBeRemoved.add(uuid);
            }
        }
        for(String uuid : uuidsToBeRemoved) {
            allJavaScriptProxyObjects.remove(uuid);
        }
        Logger.debug(TAG, "purgeJavaScriptProxyObjectsForJavaScriptEnvironment after allJavaScriptProxyObjects.size = "+ allJavaScriptProxyObjects.size());
    }

    // Reads a JSON array as a flat array of strings
    private class NonRecursiveStringArrayDeserializer extends TypeAdapter<String[]> {
        /**
         * Each element is read with nextString, which accepts strings and numbers: ["a", 2]
         * becomes {"a", "2"}, while a nested array, object, boolean or null throws
         * IllegalStateException.
         */
        @Override public String[] read(JsonReader in) throws IOException {
            List<String> values = new ArrayList<>();

            in.beginArray();
            while (in.hasNext()) {
                values.add(in.nextString());
            }
            in.endArray();
            return values.toArray(new String[0]);
        }

        /**
         * Writing does nothing; this adapter is only used to parse arguments.
         */
        @Override public void write(JsonWriter jsonWriter, String[] values) throws IOException {
            // Not needed
        }
    }
}
