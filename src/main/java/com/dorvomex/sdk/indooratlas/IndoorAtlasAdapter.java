package com.dorvomex.sdk.indooratlas;

import android.content.Context;

import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.Util;
import com.dorvomex.sdk.location.FusedLocationProvider_IndoorAtlas_GooglePlayServices;
import com.dorvomex.sdk.maps.model.LatLng;
import com.dorvomex.sdk.maps.model.Venue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Reaches the IndoorAtlas SDK only through reflection and class names held as strings, so this
 * class loads and runs whether or not the SDK is on the classpath.
 */
@SuppressWarnings("unchecked")
public class IndoorAtlasAdapter {

    private static final String TAG = "IndoorAtlasAdapter";

    private final FusedLocationProvider_IndoorAtlas_GooglePlayServices fusedLocationProvider_indoorAtlas_googlePlayServices;
    private final Context applicationContext;
    private boolean indoorAtlasSDKAvailable;
    private Class iaLocationManagerAbstract_class;
    private Class iaLocationManagerActual_class;
    private Object iaLocationManager_obj;
    private Object indoorAtlasCallback_object;

    private Venue venue;

    // Fallback floor used when IndoorAtlas reports no usable floorId
    private String lastKnownFloorId = null;

    /**
     * Extends Throwable directly, so it is a checked exception; if thrown out of the proxy handler
     * it reaches the caller as UndeclaredThrowableException.
     */
    private class IndoorAtlasSDKNotAvailableException extends Throwable {
        public IndoorAtlasSDKNotAvailableException(String string) {
            super(string);
        }
    }

    private class IndoorAtlasSDKUnexpectedReturnTypeException extends Throwable {
        public IndoorAtlasSDKUnexpectedReturnTypeException(String string) {
            super(string);
        }
    }

    /**
     * Same signature as InvocationHandler.invoke, so the proxy passes its onLocationChanged
     * arguments through unchanged.
     */
    private interface DorvoMexCallbackDelegateForIndoorAtlas {
        public Object invoke(Object proxyObject, Method method, Object[] objectArray) throws Throwable;
    }

    public IndoorAtlasAdapter(FusedLocationProvider_IndoorAtlas_GooglePlayServices fusedLocationProvider_indoorAtlas_googlePlayServices, Context applicationContext) {
        Logger.debug(TAG, "IndoorAtlasAdapter constructor");
        this.fusedLocationProvider_indoorAtlas_googlePlayServices = fusedLocationProvider_indoorAtlas_googlePlayServices;
        this.applicationContext = applicationContext;
        // indoorAtlasSDKAvailable is set only here, so every public method's availability check
        // reflects construction time.
        initIndoorAtlasSDK();
        Logger.info(TAG, "IndoorAtlas SDK available: " + indoorAtlasSDKAvailable);
    }

    private void detectIndoorAtlasSDK() {
        Logger.debug(TAG, "IndoorAtlasAdapter detectIndoorAtlasSDK");
        try {
            // Availability depends only on this class being present. A failure in create() below
            // leaves the flag true with no manager object.
            Class clazz = Class.forName("com.indooratlas.android.sdk.IALocationManager");
            iaLocationManagerAbstract_class = clazz;
            indoorAtlasSDKAvailable = true;
        } catch (ClassNotFoundException classnotfoundexception) {
            indoorAtlasSDKAvailable = false;
        }
    }

    private Class getClassIALocation() throws ClassNotFoundException {
        Class clazz = Class.forName("com.indooratlas.android.sdk.IALocation");
        return clazz;
    }

    private void handleIAAFailure(String failureString) {
        Logger.error(TAG, "Indoor Atlas failed because [" + failureString + "]");
    }

    private void initIndoorAtlasSDK() {
        Logger.debug(TAG, "IndoorAtlasAdapter initIndoorAtlasSDK");
        if (!Util.isNetworkAvailable(applicationContext)) {
            Logger.info(TAG, "IndoorAtlas may not function properly until device has an Internet connection");
        }
        detectIndoorAtlasSDK();
        if (indoorAtlasSDKAvailable) {
            try {
                iaLocationManager_obj = iaLocationManagerAbstract_class.getMethod("create", new Class[]{Context.class}).invoke(null, new Object[]{applicationContext});
                // Later getMethod lookups use the concrete runtime class returned by create(), not
                // the abstract IALocationManager.
                iaLocationManagerActual_class = iaLocationManager_obj.getClass();
            } catch (Throwable throwable) {
                handleIAAFailure("IndoorAtlas initialization failed because [" + throwable.toString() + "]");
            }
        }
    }

    private Object instantiateIALocationRequest() throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Logger.debug(TAG, "IndoorAtlasAdapter instantiateIALocationRequest");
        Class clazzIALocationRequest = Class.forName("com.indooratlas.android.sdk.IALocationRequest");
        Method createMethod = clazzIALocationRequest.getMethod("create");
        return createMethod.invoke(null);
    }

    /**
     * Builds a dynamic proxy that implements IALocationListener, since that interface cannot be
     * named at compile time.
     */
    private Object instantiateIndoorAtlasCallback(final DorvoMexCallbackDelegateForIndoorAtlas dorvoMexCallbackDelegateForIndoorAtlas) throws IndoorAtlasSDKNotAvailableException, ClassNotFoundException {
        Logger.debug(TAG, "IndoorAtlasAdapter instantiateIndoorAtlasCallback");
        if (!indoorAtlasSDKAvailable) {
            throw new IndoorAtlasSDKNotAvailableException("indoorAtlasSDKAvailable false in instantiateIndoorAtlasCallback");
        }
        Class clazz = Class.forName("com.indooratlas.android.sdk.IALocationListener");
        final Class proxyInterfacesArray[] = new Class[]{clazz};

        InvocationHandler invocationHandler = new InvocationHandler() {
            /**
             * special handling method for onLocationChanged
             *
             * Processes a method invocation on a proxy instance and returns the result. This method will be invoked on an
             * invocation handler when a method is invoked on a proxy instance that it is associated with.
             * Parameters:
             * proxy - the proxy instance that the method was invoked on
             * method - the Method instance corresponding to the interface method invoked on the proxy instance. The declaring
             *          class of the Method object will be the interface that the method was declared in, which may be a superinterface
             *          of the proxy interface that the proxy class inherits the method through.
             * args - an array of objects containing the values of the arguments passed in the method invocation on the proxy
             *        instance, or null if interface method takes no arguments. Arguments of primitive types are wrapped in instances
             *        of the appropriate primitive wrapper class, such as java.lang.Integer or java.lang.Boolean.
             * Returns:
             * the value to return from the method invocation on the proxy instance. If the declared return type of the interface
             * method is a primitive type, then the value returned by this method must be an instance of the corresponding primitive
             * wrapper class; otherwise, it must be a type assignable to the declared return type. If the value returned by this
             * method is null and the interface method's return type is primitive, then a NullPointerException will be thrown by the
             * method invocation on the proxy instance. If the value returned by this method is otherwise not compatible with the
             * interface method's declared return type as described above, a ClassCastException will be thrown by the method
             * invocation on the proxy instance.
             * Throws:
             * Throwable - the exception to throw from the method invocation on the proxy instance. The exception's type must be
             *             assignable either to any of the exception types declared in the throws clause of the interface method or to
             *             the unchecked exception types java.lang.RuntimeException or java.lang.Error. If a checked exception is
             *             thrown by this method that is not assignable to any of the exception types declared in the throws clause
             *             of the interface method, then an UndeclaredThrowableException containing the exception that was thrown by
             *             this method will be thrown by the method invocation on the proxy instance.
             * See Also:
             * UndeclaredThrowableException
             */

            public Object invoke(Object proxy, Method method, Object[] argsArray) throws Throwable {
                Logger.debug(TAG, "invocationHandler.invoke method.getName()=[" + method.getName() + "]");
                // Dispatch is by method name only; parameter types are not checked.
                if (method.getName().equals("onLocationChanged")) {
                    Logger.debug(TAG, "IndoorAtlas IALocationListener.onLocationChanged called");
                    try {
                        dorvoMexCallbackDelegateForIndoorAtlas.invoke(proxy, method, argsArray);
                        return null;
                    } catch (Throwable throwable) {
                        handleIAAFailure("Reflection failed for [com.indooratlas.android.sdk.IALocationListener] [onLocationChanged] because [" + throwable.toString() + "]");
                        // Logged only; nothing is thrown back to the IndoorAtlas callback thread.
                        return null;
                    }
                } else if (method.getName().equals("onStatusChanged")) {
                    Logger.debug(TAG, "IndoorAtlas IALocationListener.onStatusChanged called");
                    return null;
                } else if (method.getName().equals("hashCode")) {
                    // equals is not handled here. It falls through to the boolean default below
                    // and returns false, even when compared with the same proxy.
                    return IndoorAtlasAdapter.this.hashCode();
                } else if (method.getName().equals("toString")) {
                    return "InvocationHandler.toString() called";
                }

                // Fallback results for other methods. A primitive return type must not get null,
                // or the proxy call throws NullPointerException; only int and boolean are covered.
                Class classMethodGetReturnType = method.getReturnType();
                if (String.class == classMethodGetReturnType) {
                    return "";
                }
                Class classMethodGetReturnType2 = method.getReturnType();
                if (Integer.class == classMethodGetReturnType2) {
                    return 0;
                }

                if (int.class == method.getReturnType())
                    return 0;
                Class classMethodGetReturnType3 = method.getReturnType();
                if (Boolean.class == classMethodGetReturnType3)
                    return false;

                if (boolean.class == method.getReturnType()) {
                    return false;
                }

                return null;
            }
        };
        Object o = Proxy.newProxyInstance(clazz.getClassLoader(), proxyInterfacesArray, invocationHandler);
        return o;
    }

    private void removeLocationUpdates() {
        if (indoorAtlasCallback_object != null) {
            try {
                // The parameter type is the proxy's only interface, IALocationListener. The field
                // is cleared only on success, so a failed removal keeps the reference.
                iaLocationManagerActual_class.getMethod("removeLocationUpdates", new Class[]{indoorAtlasCallback_object.getClass().getInterfaces()[0]}).invoke(iaLocationManager_obj, new Object[]{indoorAtlasCallback_object});
                indoorAtlasCallback_object = null;
            } catch (Throwable throwable) {
                handleIAAFailure("While trying to remove location updates caused by [" + throwable.getCause() + "]");
            }
        }
    }

    private void requestLocationUpdates() {
        removeLocationUpdates();
        try {
            Object iaLocationRequestObject = instantiateIALocationRequest();
            indoorAtlasCallback_object = instantiateIndoorAtlasCallback(new DorvoMexCallbackDelegateForIndoorAtlas() {
                @Override
                public Object invoke(Object proxyObject, Method method, Object[] objectArray) throws Throwable {
                    updateBluedot(objectArray);
                    return null;
                }
            });

            // getMethod needs exact parameter types: the request's runtime class and the listener
            // interface. Each call replaces indoorAtlasCallback_object, so only the latest
            // listener can be removed.
            Method requestLocationUpdatesMethod = iaLocationManagerActual_class.getMethod("requestLocationUpdates", new Class[]{iaLocationRequestObject.getClass(), indoorAtlasCallback_object.getClass().getInterfaces()[0]});
            requestLocationUpdatesMethod.invoke(iaLocationManager_obj, new Object[]{iaLocationRequestObject, indoorAtlasCallback_object});
        } catch (Throwable throwable) {
            handleIAAFailure("While trying to register venue [" + venue + "] due to [" + throwable + "] caused by [" + throwable.getCause() + "]");
        }
    }

    private void updateBluedot(Object[] objectArray) throws Throwable {
        Logger.debug(TAG, "IndoorAtlasAdapter updateBluedot");
        if (objectArray == null || objectArray.length == 0) {
            throw new IndoorAtlasSDKUnexpectedReturnTypeException("Expected non-null arguments from IALocationManager.requestLocationUpdates()");
        }

        Object location_obj = objectArray[0];
        // Exact class match: a subclass of IALocation is rejected as well.
        if(!getClassIALocation().equals(location_obj.getClass())) {
            throw new IndoorAtlasSDKUnexpectedReturnTypeException("Expected IALocation from IALocationManager.requestLocationUpdates() but got [" + location_obj.getClass() + "]");
        }
        if (venue == null) {
            throw new IllegalStateException("IndoorAtlasAdapter.venue is null in IndoorAtlasAdapter.updateBluedot()");
        }
        // These unboxing casts assume the getters return double and float; a null result would
        // throw NullPointerException.
        double latitude = (Double)location_obj.getClass().getMethod("getLatitude").invoke(location_obj);
        double longitude = (Double)location_obj.getClass().getMethod("getLongitude").invoke(location_obj);
        // accuracy of position in meters at the current location
        float accuracy = (Float)location_obj.getClass().getMethod("getAccuracy").invoke(location_obj);
        // bearing in degrees
        float bearing = (Float)location_obj.getClass().getMethod("getBearing").invoke(location_obj);
        String indoorAtlasFloorId = null;
        Object iaRegion_obj = location_obj.getClass().getMethod("getRegion").invoke(location_obj);
        if (iaRegion_obj != null) {
            indoorAtlasFloorId = (String)iaRegion_obj.getClass().getMethod("getName").invoke(iaRegion_obj);
        }

        // Region names that are null, or that do not start with the venue id (case-sensitive),
        // are replaced by lastKnownFloorId. Only accepted names update it. For venue "abc",
        // "abc-2" is accepted and "ABC-2" or "xyz-2" falls back.
        if (indoorAtlasFloorId == null) {
            Logger.debug(TAG, "IndoorAtlas could not determine floorId (did we lose Internet?) floorId defaulting: to lastKnownFloorId=[" + lastKnownFloorId + "]");
            indoorAtlasFloorId = lastKnownFloorId;
        } else if (!indoorAtlasFloorId.startsWith(venue.getId())) {
            Logger.warning(TAG, "IndoorAtlas reported a floorId=[" + indoorAtlasFloorId + "] that is not in the DorvoMex venue data, will use last known floorId instead, lastKnownFloorId=[" + lastKnownFloorId + "]");
            indoorAtlasFloorId = lastKnownFloorId;
        } else {
            lastKnownFloorId = indoorAtlasFloorId;
        }

        Double heading = Double.valueOf(bearing);

        Logger.debug(TAG, "IALocationManager.requestLocationUpdates() latitude,longitude=[" + latitude + "," + longitude + "] accuracy=[" + accuracy + "] floorId=[" + indoorAtlasFloorId + "] heading=[" + heading + "]");
        // This prefix check is case-sensitive, like the one above. With no floor known, the
        // reading is dropped.
        if (indoorAtlasFloorId != null && indoorAtlasFloorId.startsWith(venue.getId())) {
            LatLng latLng = new LatLng(latitude, longitude);
            // "I" tags this reading as coming from IndoorAtlas in the fused provider.
            fusedLocationProvider_indoorAtlas_googlePlayServices.submitPositionSensorReading("I", latLng, accuracy, indoorAtlasFloorId, heading);
        }
    }

    public boolean isIndoorAtlasSDKAvailable() {
        return indoorAtlasSDKAvailable;
    }

    public void registerVenue(Venue venue) {
        Logger.debug(TAG, "IndoorAtlasAdapter registerVenue");
        if (!indoorAtlasSDKAvailable) {
            Logger.debug(TAG, "IndoorAtlasAdapter registerVenue skipped because IndoorAtlas SDK is not available");
            return;
        }
        // Must be set before requesting updates, because each callback reads venue and throws
        // IllegalStateException when it is null.
        this.venue = venue;
        // Seeds the fallback so that fixes arriving before any usable region name still carry a
        // floor.
        lastKnownFloorId = venue.getFirstNonGlobalBuildingDefaultFloorId();
        requestLocationUpdates();
    }

    public void removeVenue() {
        Logger.debug(TAG, "IndoorAtlasAdapter removeVenue");
        if (!indoorAtlasSDKAvailable) {
            Logger.debug(TAG, "IndoorAtlasAdapter removeVenue skipped because IndoorAtlas SDK is not available");
            return;
        }
        // Updates are removed before venue is cleared. A callback arriving after venue is null
        // throws in updateBluedot.
        removeLocationUpdates();
        venue = null;
    }
}
