/*
 * Drives the optional Grab mobile-ordering integration on the map screen, reaching the framework
 * only through reflection, so a missing framework class is caught at run time rather than at link
 * time. The constructor binds the button views and, when the network is up, the venue enables
 * Grab, the framework class loads and a customer code is set, schedules initialization one second
 * later. Each framework callback is a dynamic proxy that forwards its one expected method to a
 * delegate, chaining initialize, then the active-airports query, then the store query for this
 * venue. The shared state (grabInitialized, the venue-active flag and the set of POI IDs) decides
 * whether the floating button shows, which POIs get markers and whether ordering can launch, and
 * failures are routed to handleGVCFailure.
 */
package com.dorvomex.sdk.internal.maps.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvomex.sdk.R;
import com.dorvomex.sdk.configuration.Configuration;
import com.dorvomex.sdk.configuration.DorvoMex;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.Session;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.maps.implementation.DefaultTheme;
import com.dorvomex.sdk.maps.model.Marker;
import com.dorvomex.sdk.maps.model.POI;
import com.dorvomex.sdk.maps.model.POIDatabase;
import com.dorvomex.sdk.maps.model.Theme;
import com.dorvomex.sdk.maps.view.CustomerDidNotSetActivitySupplier;
import com.dorvomex.sdk.utility.StringUtilities;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrabViewController {

    private static final String TAG = "GrabViewController";

    /**
     * Supplies the venue, activity, context, map and search controller that every Grab step reads
     * from.
     */
    private MapViewController mapViewController;
    private ViewGroup parent;

    /**
     * Read once from the shared configuration in the constructor; passed to the framework's
     * initialize and only checked for null or empty, never parsed.
     */
    private final String grabCustomerCode;
    /**
     * Set by checkGrabEnabledAndGrabFrameworkAndCustomerCodeFound when the class loads; every
     * reflective call resolves its static methods from it, so those calls may only run after a
     * successful check.
     */
    private Class grabClass;
    /**
     * Gate for initialization and for building styles; true only when the venue enables Grab, the
     * framework class loads and the customer code is non-empty.
     */
    private boolean grabEnabledAndFrameworkAvailableAndCustomerCodeFound;
    /**
     * Flipped to true only inside the initialize callback; the airport, store and launch calls
     * throw GrabNotInitializedException while it is false.
     */
    private boolean grabInitialized = false;
    /**
     * Result of matching this venue against the airports Grab reports; it drives the floating
     * button's visibility and whether the store query runs.
     */
    private boolean grabSaysGrabIsActiveForVenue = false;
    private Theme theme;

    /**
     * POI IDs taken from the store response; being a set, a POI listed under several terminals or
     * waypoints is stored once, and it stays empty until that response arrives.
     */
    private Set<String> poiIDsWithGrabActiveSet = new HashSet<>();
    /**
     * Markers currently on the map, kept so hideGrabMarkers can remove exactly these before they
     * are redrawn.
     */
    private List<Marker> grabMarkers = new ArrayList<>();

    private ImageView grabButtonImageView;
    private TextView grabButtonTextView;

    /**
     * Thrown when a customer-supplied GrabStyles object has the wrong class; like the other three
     * it extends Throwable, so callers must declare it, and the runnable, click and proxy handlers
     * catch everything as Throwable.
     */
    private class GrabFrameworkInvalidUseException extends Throwable {
        public GrabFrameworkInvalidUseException(String msg) {
            super(msg);
        }
    };

    private class GrabFrameworkUnavailableException extends Throwable {
        public GrabFrameworkUnavailableException(String msg) {
            super(msg);
        }
    };

    private class GrabFrameworkUnexpectedReturnTypeException extends Throwable {
        public GrabFrameworkUnexpectedReturnTypeException(String msg) {
            super(msg);
        }
    };

    /**
     * Guards the steps that need the initialize callback to have fired first.
     */
    private class GrabNotInitializedException extends Throwable {
        public GrabNotInitializedException(String msg) {
            super(msg);
        }
    };

    ///////////////////////////////////////////////////////////////////////////////////////////////

    // Construct the GrabViewController
    public GrabViewController(ViewGroup parent,
                              MapViewController mapViewController) {

        // Kept so initWidgets can look up the button views inside this container.
        this.parent = parent;

        this.mapViewController = mapViewController;

        grabCustomerCode = Configuration.shared.getGrabCustomerId();

        // Widgets must be bound before initGrabFramework, because its later callbacks set their
        // visibility and listeners.
        initWidgets();

        initGrabFramework();
    }

    // Check if grab is enabled for the venue, the Grab Framework is available and a customer code is set
    private void checkGrabEnabledAndGrabFrameworkAndCustomerCodeFound() {

        // The venue's own setting is checked first, so when it is off the framework class is never
        // even looked up.
        boolean enableGrab = mapViewController.getVenue().getEnableGrab();

        Logger.info(TAG, "Grab DorvoMex venue data setting for enableGrab: " + enableGrab);

        if (enableGrab) {
            try {
                // Loading succeeds only when the framework is on the classpath; a
                // ClassNotFoundException here is the normal "not bundled" case, not an error.
                grabClass = Class.forName("com.cursus.sky.grabsdk.Grab");
                Logger.info(TAG, "Grab Framework available: " + "true");

                Logger.info(TAG, "Grab customer code: [" + grabCustomerCode + "]");

                // A null or empty customer code leaves the flag false even though the framework is
                // present.
                if (!StringUtilities.nullOrEmptyString(grabCustomerCode)) {
                    grabEnabledAndFrameworkAvailableAndCustomerCodeFound = true;
                } else {
                    grabEnabledAndFrameworkAvailableAndCustomerCodeFound = false;
                }
            } catch (ClassNotFoundException e) {
                Logger.info(TAG, "Grab Framework available: " + "false");
                grabEnabledAndFrameworkAvailableAndCustomerCodeFound = false;
            }
        } else {
            grabEnabledAndFrameworkAvailableAndCustomerCodeFound = false;
        }
    }

    /**
     * Yields the runtime class text for error messages, or the literal "null", so the messages
     * never dereference a null result.
     */
    private String getClassNameOrNull(Object object) {
        return object != null ? object.getClass().toString() : "null";
    }

    // Retrieve terminals and stores by airport and waypoints by store (using one API call) and show map icons
    private void getGrabActiveStoresByAirportAndShowGrabMarkers() throws GrabNotInitializedException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {

        // Store lookup needs an initialized framework; this is only reached from the airports
        // callback after initialization has finished.
        if (!grabInitialized) {
            throw new GrabNotInitializedException("grabInitialized false in getGrabActiveStoresByAirportAndShowGrabMarkers()");
        }

        // Handles the framework's Procedure callback: an execute call hands the response to the
        // store parser, and any other method gets a type-appropriate default.
        final DorvoMexCallbackDelegateForGrab grabCallbackDelegate = new DorvoMexCallbackDelegateForGrab() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getName().equals("execute")) {
                    try {
                        invoke_Grab_getGrabActiveStoresByAirport_Callback(args);
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    // Support all of the methods called on the Object class (e.g. toString())
                    Class returnType = method.getReturnType();
                    if (returnType == String.class) {
                        return "";
                    }
                    returnType = method.getReturnType();
                    if (returnType == Integer.class) {
                        return Integer.valueOf(0);
                    }
                    if (method.getReturnType() == int.class) {
                        return 0;
                    }
                    returnType = method.getReturnType();
                    if (returnType == Boolean.class) {
                        return false;
                    }
                    if (method.getReturnType() == boolean.class) {
                        return false;
                    }
                }
                return null;
            }
        };

        // Passing true re-checks initialization before the proxy is built.
        Object grabCallback = instantiateGrabCallback(
                true,
                "com.cursus.sky.grabsdk.Procedure",
                "execute",
                grabCallbackDelegate);

        // The proxy implements exactly one interface, so element 0 is the Procedure type, which is
        // needed to resolve the overload by its exact parameter types.
        Method method = grabClass.getMethod("getGrabActiveStoresByAirport",
                String.class, boolean.class, grabCallback.getClass().getInterfaces()[0]);

        // Null receiver because the method is static; the arguments are the venue ID, a literal
        // true flag and the proxy, which the framework calls back asynchronously.
        method.invoke(null,
                mapViewController.getVenue().getId(),
                true,
                grabCallback);
    }

    private Object getGrabStyles() throws GrabFrameworkUnavailableException, GrabFrameworkInvalidUseException, ClassNotFoundException, IllegalAccessException, InstantiationException {

        // Styles are only built on the same path as initialization, so an unavailable framework is
        // reported instead of failing in Class.forName.
        if (!grabEnabledAndFrameworkAvailableAndCustomerCodeFound) {
            throw new GrabFrameworkUnavailableException("Do not attempt to instantiate a GrabStyles object because the Grab Framework is not available");
        }

        Class grabStylesClass = Class.forName("com.cursus.sky.grabsdk.GrabStyles");

        Object grabStylesObject;

        if (Configuration.shared.getGrabStyles() != null) {
            // The comparison uses equals on the classes, so a subclass of GrabStyles is rejected;
            // this exact match also lets initialize be resolved below with
            // grabStylesObject.getClass() as its parameter type.
            if (Configuration.shared.getGrabStyles().getClass().equals(grabStylesClass)) {
                grabStylesObject = Configuration.shared.getGrabStyles();
                Logger.info(TAG, "Customer-provided GrabStyles will override default Grab styles");
            }
            else {
                throw new GrabFrameworkInvalidUseException("GrabStyles from Configuration.shared is an invalid type: [" + Configuration.shared.getGrabStyles().getClass() + "] expected [" + grabStylesClass + "]");
            }
        }
        else {
            // Without an override, the framework's default styles come from its no-argument
            // constructor.
            grabStylesObject = grabStylesClass.newInstance();
        }

        return grabStylesObject;
    }

    // Signal that this is an unrecoverable error for the user
    private void handleGVCFailure(String msg) {
        // Needs the activity for both resources and the dialog; if no activity supplier is set,
        // CustomerDidNotSetActivitySupplier skips the dialog and the failure is only logged.
        try {
            String title = mapViewController.getActivity().getResources().getString(R.string.ll_show_grab_for_venue_error_title);
            // The localized message is formatted with the venue ID and the failure text as its two
            // arguments.
            String message = mapViewController.getActivity().getResources().getString(R.string.ll_show_grab_for_venue_error_message, mapViewController.getVenue().getId(), msg);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mapViewController.getActivity());
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            // With cancelable off, the back button cannot dismiss the dialog, so the user has to
            // press OK.
            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.show();
        }
        catch (CustomerDidNotSetActivitySupplier e1) {
            Logger.warning(TAG, "Could not handle Grab failure via Alert message so will only log error");
        }
        finally {
            // Runs whether or not the dialog could be shown, so every failure reaches the error
            // log.
            Logger.error(TAG, "GrabViewController failed because [" + msg + "]");
        }
    }

    /**
     * Shows both button views with a shared click handler when the venue is active, or hides them
     * (GONE, so they take no layout space) and clears the handlers otherwise.
     */
    private void initGrabFloatingButton(boolean grabActiveForVenue) {
        Logger.info(TAG, "Grab active for venue=[" + mapViewController.getVenue().getId() + "]: [" + grabActiveForVenue + "]");

        int grabViewVisibility;
        View.OnClickListener onClickListener;

        if (grabActiveForVenue) {
            grabViewVisibility = View.VISIBLE;
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The tap is recorded as a user action before launch, so it is logged even
                    // when the launch fails.
                    Session.submitUserAction("grabOrderTappedMap", new String[]{"venueId", mapViewController.getVenue().getId()});

                    try {
                        showGrab();
                    } catch (Throwable e) {
                        // The failure text is localized first; if the activity cannot be reached,
                        // a plain English fallback with the venue ID and the exception is used
                        // instead.
                        try {
                            handleGVCFailure(mapViewController.getActivity().getResources().getString(R.string.ll_show_grab_for_venue_error_message, mapViewController.getVenue().getId(), e));
                        } catch (CustomerDidNotSetActivitySupplier e1) {
                            handleGVCFailure(String.format("Grab Mobile Ordering failed to launch for %s because %s", mapViewController.getVenue().getId(), e));
                        }
                    }
                }
            };
        }
        else {
            grabViewVisibility = View.GONE;
            onClickListener = null;
        }

        setGrabButtonVisibility(grabViewVisibility);
        grabButtonImageView.setOnClickListener(onClickListener);
        grabButtonTextView.setOnClickListener(onClickListener);
    }

    private void initGrabFramework() {

        // Without a connection nothing is looked up or scheduled, and the user gets the offline
        // failure message straight away.
        if (Util.isNetworkAvailable(mapViewController.getContext())) {

            checkGrabEnabledAndGrabFrameworkAndCustomerCodeFound();

            if (grabEnabledAndFrameworkAvailableAndCustomerCodeFound) {

                // A no-argument Handler posts to the calling thread's Looper, so initialization
                // runs on the same thread one second (1000 ms) later; the construction call itself
                // returns without waiting on the framework.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            initializeGrabAndShowMainGrabButtonAndIconsOnMap();
                        }
                        catch (Throwable e) {
                            handleGVCFailure("initializeGrabAndShowMainGrabButtonAndIconsOnMap failed because [" + e.toString() + "]");
                        }
                    }
                }, 1000);
            }
        } else {
            handleGVCFailure("Grab food ordering not available because you are not connected to the Internet");
        }
    }

    private void initWidgets() {
        // Both views must exist in the parent's layout, since later visibility, listener and theme
        // calls use them without null checks.
        grabButtonImageView = parent.findViewById(R.id.grabButtonImageView);
        grabButtonTextView = parent.findViewById(R.id.grabButtonTextView);
    }

    // Entrypoint for Grab Framework
    private void initializeGrabAndShowMainGrabButtonAndIconsOnMap() throws GrabFrameworkUnavailableException, GrabNotInitializedException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException, GrabFrameworkInvalidUseException, CustomerDidNotSetActivitySupplier {

        // Rechecked here because the method is reached through the delayed runnable rather than
        // directly from the gate.
        if (!grabEnabledAndFrameworkAvailableAndCustomerCodeFound) {
            throw new GrabFrameworkUnavailableException("Do not attempt to initialize the Grab Framework because it is not available");
        }

        // The application context, not the activity, is handed to the framework.
        final Context context = DorvoMex.shared.applicationContext;

        Object grabStylesObject = getGrabStyles();

        // The listener delegate: the onInitalizeComplete callback marks the framework initialized
        // and starts the airports query.
        final DorvoMexCallbackDelegateForGrab grabCallbackDelegate = new DorvoMexCallbackDelegateForGrab() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getName().equals("onInitalizeComplete")) {
                    try {
                        invoke_Grab_initialize_Callback();
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    // Support all of the methods called on the Object class (e.g. toString())
                    Class returnType = method.getReturnType();
                    if (returnType == String.class) {
                        return "";
                    }
                    returnType = method.getReturnType();
                    if (returnType == Integer.class) {
                        return Integer.valueOf(0);
                    }
                    if (method.getReturnType() == int.class) {
                        return 0;
                    }
                    returnType = method.getReturnType();
                    if (returnType == Boolean.class) {
                        return false;
                    }
                    if (method.getReturnType() == boolean.class) {
                        return false;
                    }
                }
                return null;
            }
        };

        // False because this is the callback that sets grabInitialized, so it must be buildable
        // before initialization.
        Object grabCallback = instantiateGrabCallback(
                false,
                "com.cursus.sky.grabsdk.Grab$OnInitalizeCompleteListener",
                "onInitalizeComplete",
                grabCallbackDelegate);

        // getMethod matches exact parameter types, so these must be Context, String, exactly
        // GrabStyles and the listener interface for the lookup to succeed.
        Method method = grabClass.getMethod("initialize",
                Context.class, grabCustomerCode.getClass(), grabStylesObject.getClass(), grabCallback.getClass().getInterfaces()[0]);

        method.invoke(null,
                context, grabCustomerCode, grabStylesObject, grabCallback);
    }

    private Object instantiateGrabCallback(boolean checkInitialized, final String grabCallbackClassName, final String grabCallbackMethodName, final DorvoMexCallbackDelegateForGrab grabCallbackDelegate) throws GrabNotInitializedException, ClassNotFoundException {

        // Only the initialize listener skips this check; the Procedure callbacks require an
        // initialized framework.
        if (checkInitialized && !grabInitialized) {
            throw new GrabNotInitializedException("grabInitialized false in instantiateGrabCallback()");
        }

        Class clazz = Class.forName(grabCallbackClassName);

        // The proxy implements the named callback interface; calls to the expected method go to
        // the delegate, and every other call, such as toString, hashCode or equals, gets a default
        // without the delegate being involved.
        Object object = Proxy.newProxyInstance(GrabViewController.class.getClassLoader(),
                new Class[]{clazz},
                new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals(grabCallbackMethodName)) {
                            try {
                                // The delegate's return value is dropped and the proxy returns
                                // null, which suits a void callback.
                                grabCallbackDelegate.invoke(proxy, method, args);
                            } catch (Throwable e) {
                                // A failing delegate both shows the failure and rethrows, so the
                                // framework also sees the exception.
                                handleGVCFailure("Reflection failed for [" + grabCallbackClassName + "] [" + grabCallbackMethodName + "] because [" + e.toString() + "]");
                                throw e;
                            }
                        } else {
                            // Support all of the methods called on the Object class (e.g. toString())
                            Class returnType = method.getReturnType();
                            // Defaults keep Object methods from failing: toString gives an empty
                            // string, hashCode gives 0, equals gives false, and anything else
                            // gives null.
                            if (returnType == String.class) {
                                return "";
                            }
                            returnType = method.getReturnType();
                            if (returnType == Integer.class) {
                                return Integer.valueOf(0);
                            }
                            if (method.getReturnType() == int.class) {
                                return 0;
                            }
                            returnType = method.getReturnType();
                            if (returnType == Boolean.class) {
                                return false;
                            }
                            if (method.getReturnType() == boolean.class) {
                                return false;
                            }
                        }
                        return null;
                    }
                });

        return object;
    }

    private void invoke_Grab_getGrabActiveAirports_Callback(Object[] args) throws Throwable {
        // The framework passes the airports response as the first callback argument.
        Object object = args[0];

        // A null response hides the button (the flag is set false and initGrabFloatingButton runs
        // below) and reports a possibly invalid customer code.
        if (object == null) {
            grabSaysGrabIsActiveForVenue = false;
            handleGVCFailure("Grab reported that there are no airports active for Grab Customer Code [" + grabCustomerCode + "].  " +
                    "The Grab Customer Code may be invalid.  Please contact Grab Developer Support (devsupport@getgrab.com).");
        }
        else if (!(object instanceof JSONObject)) {
            // Thrown inside the proxy call, so the proxy's handler shows the failure, and the
            // button and store steps below are skipped.
            throw new GrabFrameworkUnexpectedReturnTypeException("Expected JSONObject from Grab.getGrabActiveAirports() but got [" + getClassNameOrNull(object) + "]");
        }

        else {
            JSONObject jsonObject = (JSONObject) object;
            JSONArray jsonArray = jsonObject.getJSONArray("airportIdents");

            int index = 0;
            // The scan stops at the first match; it starts from the field's current value instead
            // of resetting it. Example: with airportIdents ["abc", "XYZ"] and venue ID "xyz",
            // index 0 fails, index 1 matches ignoring case, and the loop ends with the flag true.
            while (index < jsonArray.length() && !grabSaysGrabIsActiveForVenue) {
                // Every entry checked before a match must be a String; any other type aborts the
                // whole callback.
                if (!(jsonArray.get(index) instanceof String)) {
                    throw new GrabFrameworkUnexpectedReturnTypeException("Expected a String in the JSONObject from Grab.getGrabActiveAirports() but got [" + getClassNameOrNull(jsonArray.get(index)) + "]");
                }

                if (((String) jsonArray.get(index)).equalsIgnoreCase(mapViewController.getVenue().getId())) {
                    grabSaysGrabIsActiveForVenue = true;
                }

                index++;
            }
        }

        // Runs on both the null and the success paths, so the button always reflects the latest
        // answer.
        initGrabFloatingButton(grabSaysGrabIsActiveForVenue);

        if (grabSaysGrabIsActiveForVenue) {
            // Store markers are fetched only for an active venue, which saves the second query
            // otherwise.
            getGrabActiveStoresByAirportAndShowGrabMarkers();
        }
    }

    private void invoke_Grab_getGrabActiveStoresByAirport_Callback(Object[] args) throws Throwable {
        Object object = args[0];

        // Unlike the airports callback, a null response fails this instanceof test too and is
        // reported as an unexpected type.
        if (!(object instanceof JSONObject)) {
            throw new GrabFrameworkUnexpectedReturnTypeException("Expected JSONObject from Grab.getGrabActiveStoresByAirport() but got [" + getClassNameOrNull(object) + "]");
        }

        JSONObject jsonObject = (JSONObject) object;
        // Only the first airport entry is read, since the query was made for this single venue; an
        // empty array makes getJSONObject throw a JSONException.
        jsonObject = jsonObject.getJSONArray("grabAirportMap").getJSONObject(0);
        JSONArray jsonArray = jsonObject.getJSONArray("grabTerminalMap");

        // Traverse one API call to extract all POIs from Grab
        int index = 0;
        while (index < jsonArray.length()) {
            // Shape expected: grabAirportMap[0].grabTerminalMap[t].grabWaypointMap[w].llPoiIDInt.
            // Example: two terminals with waypoints "12","15" and "15","20" give the set {12, 15,
            // 20}.
            JSONArray waypointArray = jsonArray.getJSONObject(index).getJSONArray("grabWaypointMap");
            int waypointIndex = 0;
            while (waypointIndex < waypointArray.length()) {
                // getString returns the value as text even if it is numeric in the JSON, so IDs
                // are compared as strings later.
                String objectIdString = waypointArray.getJSONObject(waypointIndex).getString("llPoiIDInt");
                poiIDsWithGrabActiveSet.add(objectIdString);
                waypointIndex++;
            }
            index++;
        }

        // Markers are drawn only after the full set has been collected.
        showGrabMarkers();
    }

    private void invoke_Grab_initialize_Callback() throws Throwable {
        // Must be set before the airports query, because instantiateGrabCallback and
        // showGrabButtonIfEnabledForVenue both throw while it is false.
        grabInitialized = true;

        Logger.info(TAG, "Grab Framework initialized");

        showGrabButtonIfEnabledForVenue();
    }

    /**
     * Image and label always share one visibility, so the button appears or hides as a unit.
     */
    private void setGrabButtonVisibility(int grabViewVisibility) {
        grabButtonImageView.setVisibility(grabViewVisibility);
        grabButtonTextView.setVisibility(grabViewVisibility);
    }

    private void showGrab() throws GrabNotInitializedException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {

        if (!grabInitialized) {
            throw new GrabNotInitializedException("grabInitialized false in instantiateGrab_getGrabActiveAirports_Callback()");
        }

        // Launches the framework's venue-wide ordering screen through a static call that takes the
        // venue ID.
        Method method = grabClass.getMethod("startGrabShopping", String.class);
        method.invoke(null, mapViewController.getVenue().getId());

        // Hide Levels button "More Results" tooltip if open when launching Grab
        mapViewController.getSearchViewController().hideLevelsButtonMoreResultsTooltip();
    }

    // Check if Grab enabled for venue
    private void showGrabButtonIfEnabledForVenue() throws GrabNotInitializedException, InvocationTargetException, IllegalAccessException, NoSuchMethodException, ClassNotFoundException {

        // Reached from the initialize callback, which has just set the flag.
        if (!grabInitialized) {
            throw new GrabNotInitializedException("grabInitialized false in showGrabButtonIfEnabledForVenue()");
        }

        // The delegate's debug log shows which proxied method fired, since the proxy also receives
        // Object method calls.
        final DorvoMexCallbackDelegateForGrab grabCallbackDelegate = new DorvoMexCallbackDelegateForGrab() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Logger.debug(TAG, "Proxy invoke called for method=[" + method.getName() + "] while waiting for grabCallbackMethodName=[" + "execute" + "]");
                if (method.getName().equals("execute")) {
                    try {
                        invoke_Grab_getGrabActiveAirports_Callback(args);
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    // Support all of the methods called on the Object class (e.g. toString())
                    Class returnType = method.getReturnType();
                    if (returnType == String.class) {
                        return "";
                    }
                    returnType = method.getReturnType();
                    if (returnType == Integer.class) {
                        return Integer.valueOf(0);
                    }
                    if (method.getReturnType() == int.class) {
                        return 0;
                    }
                    returnType = method.getReturnType();
                    if (returnType == Boolean.class) {
                        return false;
                    }
                    if (method.getReturnType() == boolean.class) {
                        return false;
                    }
                }
                return null;
            }
        };

        Object grabCallback = instantiateGrabCallback(
                true,
                "com.cursus.sky.grabsdk.Procedure",
                "execute",
                grabCallbackDelegate);

        // The airports query takes only the callback, resolved through the proxy's single
        // interface.
        Method method = grabClass.getMethod("getGrabActiveAirports", grabCallback.getClass().getInterfaces()[0]);
        method.invoke(null, grabCallback);
    }

    /**
     * Requires theme to be non-null; the tint uses SRC_ATOP, so colour lands only on the icon's
     * opaque pixels, and invalidate forces a redraw with the new filter.
     */
    private void theme() {
        DefaultTheme.textView(grabButtonTextView, theme, "view.overlay.bottom.grab.text");
        grabButtonImageView.setBackgroundColor(theme.getPropertyAsColor("view.overlay.grab.default.color.background"));
        grabButtonImageView.setColorFilter(new PorterDuffColorFilter(theme.getPropertyAsColor("view.overlay.grab.default.color.tint"), PorterDuff.Mode.SRC_ATOP));
        grabButtonImageView.invalidate();
    }

    // map methods ////////////////////////////////////////////////////////////

    public void close() {
    }

    // Hide Grab POI markers on map
    public void hideGrabMarkers() {
        // Each marker is removed from the map before the list is cleared, so none is left orphaned
        // on the map.
        for (Marker grabMarker : grabMarkers) {
            grabMarker.remove();
        }
        grabMarkers.clear();
    }

    // Check if Grab available at a POI
    public boolean isGrabAvailableAtPOI(POI poi) {
        // Returns false until the store response has filled the set, and compares the POI's ID by
        // equality with the collected string IDs.
        return poiIDsWithGrabActiveSet.contains(poi.getId());
    }

    ///////////////////////////////////////////////////////////////////////////

    public void setTheme(Theme theme) {
        // Stored first because theme() reads the field rather than taking a parameter.
        this.theme = theme;
        theme();
    }

    // Launch Grab Mobile Ordering for a POI
    public void showGrabForPOI(POI poi) {
        // Both conditions are required: the framework is initialized and this POI was listed by
        // the store response; otherwise the user sees a failure instead of a launch.
        if (!grabInitialized || !isGrabAvailableAtPOI(poi)) {
            handleGVCFailure("The Grab Mobile Ordering preconditions were not met");
            return;
        }

        try {
            Session.submitUserAction("poiGrabTapped", new String[]{"venueId", mapViewController.getVenue().getId()});

            // Store-level launch, taking the venue ID and the POI's ID as two String arguments.
            Method method = grabClass.getMethod("startStoreShoppingWithDorvoMexPOI", String.class, String.class);
            method.invoke(null, mapViewController.getVenue().getId(), poi.getId());
        }
        catch (Throwable e) {
            handleGVCFailure("showGrabForPOI failed because [" + e.toString() + "]");
        }
    }

    // Show Grab POI markers on the map
    public void showGrabMarkers() {
        // Clearing first makes repeated calls redraw the set instead of stacking duplicate
        // markers.
        hideGrabMarkers();
        for (String poiIDInt : poiIDsWithGrabActiveSet) {
            // A marker is added only once the database hands back the POI, and each one joins
            // grabMarkers so the next hide can remove it.
            mapViewController.getVenue().poiDatabase().loadPOI(poiIDInt, new POIDatabase.OnLoadPoiListener() {
                @Override
                public void onLoadPoi(POI grabPoi) {
                    // Non-clickable, non-draggable and fully opaque, the marker only labels the
                    // POI; taps go through showGrabForPOI instead.
                    Marker grabMarker = mapViewController.map().addMarker(
                            new Marker.Options()
                                    .opacity(1.0)
                                    .position(grabPoi.getPosition()).clickable(false)
                                    .draggable(false)
                                    .icon(new Marker.Icon().url("images/map_icon_pin_grab.png")));
                    grabMarkers.add(grabMarker);
                }
            });
        }
    }

    /**
     * Per-call logic that the proxy handler forwards matching callback invocations to, letting one
     * proxy builder serve the initialize, airports and stores callbacks.
     */
    private interface DorvoMexCallbackDelegateForGrab {
        Object invoke(Object proxy, Method method, Object[] args) throws Throwable;
    }
}
