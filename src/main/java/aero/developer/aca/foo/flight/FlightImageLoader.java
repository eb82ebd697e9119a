/*
 * Fetches a rendered image for the saved flight and hands a decoded Bitmap to a BitmapCallback. It
 * reads the saved record from SavedFlightManager and derives the carrier, flight number, origin
 * and destination from it. It then builds a Retrofit service through ApiClientFactory and enqueues
 * a request whose string body carries base64 image data after a comma. A missing saved flight or a
 * null service returns before the request, and the callback is then never called. Once the request
 * is enqueued, every path below ends in exactly one onSuccess or onFail.
 */
package aero.developer.aca.foo.flight;

import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.imageloading.ApiClientFactory;
import aero.developer.aca.foo.imageloading.FlightTrackerService;
import aero.developer.aca.foo.imageloading.ApiType;
import aero.developer.aca.foo.listeners.BitmapCallback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import timber.log.Timber;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FlightImageLoader {

    /**
     * Loads a flight image from FlightTracker using saved flight data.
     * @param width desired image width
     * @param height desired image height
     * @param callback BitmapCallback to receive result
     */
    public static void loadFlightImage(int width, int height, BitmapCallback callback) {
        SaveFlightRecord saved = SavedFlightManager.loadSavedFlight();
        if (saved == null)
            return;

        String carrier = saved.getAirlineCode();
        String flightId = null;
        // The flight number is filled in only when both the flight record and its operating
        // carrier exist; otherwise null is sent.
        if (saved.getFlightRecord() != null &&
                saved.getFlightRecord().getOperatingCarrier() != null) {
            flightId = saved.getOperatingCarrierFlightNumber();
        }

        String origin = null;
        String destination = null;
        String adi = saved.getAdi();
        // A case-insensitive "d" makes the saved airport the origin and the record's airport the
        // destination. Any other value swaps them. A null adi leaves both as null.
        if (adi != null) {
            if (adi.equalsIgnoreCase("d")) {
                origin = saved.getAirportCode();
                destination = saved.getFlightRecord() != null ?
                        saved.getFlightRecord().getAirportCode() : null;
            } else {
                origin = saved.getFlightRecord() != null ?
                        saved.getFlightRecord().getAirportCode() : null;
                destination = saved.getAirportCode();
            }
        }

        FlightTrackerService trackerService = ApiClientFactory.createService(
                "https://flightfollower.api.aero/",
                FlightTrackerService.class, ApiType.FLIGHT_TRACKER_IMAGE);
        if (trackerService == null)
            return;

        trackerService.getFlightImage(origin, destination, carrier, flightId, width,
                height, "gif", true, true)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call,
                                           Response<String> response) {
                        if (response.body() == null) {
                            callback.onFail();
                            return;
                        }
                        Bitmap bitmap = null;
                        try {
                            String dataUrl = response.body();
                            // For a body "prefix,ABC", the comma sits at index 6, so substring(7)
                            // keeps "ABC". With no comma, indexOf gives -1 and substring(0) keeps
                            // the whole body.
                            int comma = dataUrl.indexOf(',');
                            String base64 = dataUrl.substring(comma + 1); // strip data-uri prefix
                            // Malformed base64 makes Base64.decode throw IllegalArgumentException,
                            // which the catch below turns into onFail.
                            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                            if (bytes != null) {
                                // decodeByteArray returns null when the bytes are not a decodable
                                // image; that case falls through to onFail.
                                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                if (bitmap != null) {
                                    callback.onSuccess(bitmap);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            // The exception is only logged here; control then reaches the onFail
                            // call after the try block.
                            Timber.tag("MIA_EXCEPTION").e(e);
                        }
                        callback.onFail();
                    }

                    @Override
                    public void onFailure(Call<String> call,
                                          Throwable t) {
                        callback.onFail();
                    }
                });
    }
}
