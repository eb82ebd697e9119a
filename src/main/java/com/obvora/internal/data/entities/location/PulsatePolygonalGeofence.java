/*
 * Models a polygon geofence whose path is a list of [longitude, latitude] pairs. It tests whether
 * a device location lies inside the polygon, finds a centre by averaging the vertices on the
 * sphere, and reports the farthest vertex from that centre with a floor of 100 m.
 * startExitObservable runs a 10-second timer after which a listener receives the geofence on the
 * main thread; the disposable field keeps a second timer from starting while one is still pending.
 */
package com.obvora.internal.data.entities.location;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.PolyUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PulsatePolygonalGeofence extends PulsateFence {

    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("guid")
    @Expose
    public String guid;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("location")
    @Expose
    public List<Double> location = null;

    @SerializedName("path")
    @Expose
    public List<List<Double>> path = null;

    public Disposable disposable;

    /**
     * Each path entry stores longitude at index 0 and latitude at index 1, which is the reverse of
     * LatLng's argument order, hence the swap below.
     */
    public boolean IsInPolygon(Location location) {

        List<LatLng> polygonLatLngList = new ArrayList<>();

        for (List<Double> latLng : this.path) {
            double latitude = latLng.get(1);
            double longitude = latLng.get(0);
            polygonLatLngList.add(new LatLng(latitude, longitude));
        }

        // The final true asks PolyUtil for geodesic edges, so the test follows great-circle
        // segments between vertices instead of straight lines on a flat map.
        return PolyUtil.containsLocation(location.getLatitude(), location.getLongitude(), polygonLatLngList, true);
    }

    /**
     * Measures the distance in metres from the spherical centre to each vertex and keeps the
     * largest, but never returns less than 100. For example, a polygon whose farthest vertex is 60
     * m from the centre reports 100.0.
     */
    public double getMaxDistanceFromCenter() {
        double maxDistance = 0.0;

        Location center = getPolygonCenter();

        for (List<Double> point : this.path) {
            Location loc2 = new Location("");
            loc2.setLatitude(point.get(1));
            loc2.setLongitude(point.get(0));

            if (maxDistance < center.distanceTo(loc2))
                maxDistance = center.distanceTo(loc2);
        }

        return maxDistance > 100.0 ? maxDistance : 100.0;
    }

    /**
     * Turns each vertex into a unit vector, averages the vectors and converts the mean back to
     * latitude and longitude, so longitudes around ±180 do not average to the wrong side of the
     * globe. Example: vertices (lng 0, lat 0) and (lng 90, lat 0) give z=0.5, lon2=0.5 and lat2=0,
     * so atan2 returns 45° longitude at 0° latitude.
     */
    public Location getPolygonCenter() {
        double lon = 0;
        double lat = 0;
        double z = 0;
        double lon2 = 0;
        double lat2 = 0;

        for (List<Double> latLng : this.path) {
            lat = latLng.get(1) * Math.PI / 180;
            lon = latLng.get(0) * Math.PI / 180;
            z += Math.cos(lat) * Math.cos(lon);
            lon2 += Math.cos(lat) * Math.sin(lon);
            lat2 += Math.sin(lat);
        }

        z /= this.path.size();
        lon2 /= this.path.size();
        lat2 /= this.path.size();

        lon = Math.atan2(lon2, z);
        lat = Math.atan2(lat2, Math.sqrt(z * z + lon2 * lon2));

        Location polygonCenter = new Location("");
        polygonCenter.setLatitude(lat * 180 / Math.PI);
        polygonCenter.setLongitude(lon * 180 / Math.PI);

        return polygonCenter;
    }

    public String locationToString() {
        // The list is wrapped in a one-element array, so the output carries an extra pair of
        // brackets around the list's own brackets.
        return "Location: " + Arrays.toString(new List[]{this.location});
    }

    public String pathToString() {
        return "Path: " + Arrays.toString(new List[]{this.path});
    }

    /**
     *
     * @param pulsateGeofence - Object in context
     * @param geofenceExitListener - Listener for observer
     */
    public void startExitObservable(PulsatePolygonalGeofence pulsateGeofence,
                                    Consumer<PulsatePolygonalGeofence> geofenceExitListener) {

        // A timer that is still running wins: further calls do nothing until it has fired or been
        // disposed, after which a new timer can start.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }

        // The just() value is held back by zipWith until this single tick arrives after 10
        // seconds, and the listener receives it on the main thread. The argument pulsateGeofence
        // is what gets emitted, not necessarily this object.
        Observable<Long> rxTimer = Observable.timer(10L, TimeUnit.SECONDS);

        disposable = Observable.just(pulsateGeofence)
                .zipWith(rxTimer, ExitTimerZipper.INSTANCE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(geofenceExitListener);
    }

}
