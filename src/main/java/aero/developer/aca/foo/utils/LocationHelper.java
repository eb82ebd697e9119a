/*
 * Gets a device location through the Android LocationManager and reports it to one
 * LocationCallback. requestLocation checks permissions and prefers the network provider, falling
 * back to GPS. It registers this object for ongoing updates and immediately passes the last cached
 * fix to the callback. onLocationChanged forwards each later fix to the same callback until
 * stopUpdates unregisters it.
 */
package aero.developer.aca.foo.utils;

import aero.developer.aca.foo.AppController;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationHelper implements LocationListener {

  private LocationCallback callback;
  private LocationManager locationManager;
  private Location lastLocation;

  public void requestLocation(LocationCallback cb) {

    // Kept so that onLocationChanged can reach the callback from the latest request.
    callback = cb;

    try {

      // Either permission is enough; with neither, the method returns without calling onLocation
      // or onFailure.
      if (androidx.core.content.ContextCompat.checkSelfPermission(AppController.getInstance(),
        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        && androidx.core.content.ContextCompat.checkSelfPermission(AppController.getInstance(),
        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        return;
      }
      else {

        locationManager = (LocationManager)AppController.getInstance().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {

          // GPS is tried only when the network provider is disabled.
          if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            // Asks for updates at most every 5000 ms and 10 m of movement; they continue until
            // stopUpdates is called.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, this);
            if (locationManager != null) {
              lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
              // Reports the cached fix at once; it is null if the provider has none yet.
              cb.onLocation(lastLocation);
              return;
            }
          }
          else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, this);
            if (locationManager != null) {
              lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
              cb.onLocation(lastLocation);
              return;
            }
          }

        }
      }
    }
    catch (Exception e) {
      timber.log.Timber.tag("MIA_EXCEPTION").e(e);
    }

    // Reached when there is no LocationManager, when neither provider is enabled, or after an
    // exception was logged.
    cb.onFailure();
  }

  public void stopUpdates() {
    if (locationManager != null) {
      locationManager.removeUpdates(this);
    }
  }

  @Override
  public void onLocationChanged(Location location) {
    // Every later fix goes to the callback from the most recent requestLocation call.
    lastLocation = location;
    callback.onLocation(location);
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onProviderDisabled(String provider) {
  }

  public interface LocationCallback {
    void onLocation(Location location);
    void onFailure();
  }
}
