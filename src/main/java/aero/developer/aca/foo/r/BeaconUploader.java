/*
 * Reports one detected beacon to a remote beacon location service through Retrofit. The
 * constructor keeps the context, the beacon and an optional saved flight. upload then builds the
 * service with ApiClientFactory and gathers the airport code string resource, today's date in New
 * York time, the device's Android ID, the beacon's RSSI and a flight code. It enqueues the request
 * asynchronously, and the callback only logs the response body or the failure, so the caller gets
 * no result back.
 */
package aero.developer.aca.foo.r;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.objects.SaveFlightRecord;
import aero.developer.aca.foo.imageloading.ApiClientFactory;
import aero.developer.aca.foo.imageloading.ApiType;
import aero.developer.aca.foo.imageloading.BeaconLocationService;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.DateTimeUtils;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorvomex.sdk.maps.model.Beacon;
import com.mia.R;

import java.util.Date;

import timber.log.Timber;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BeaconUploader {

    private final Context context;
    private final Beacon beacon;
    private final SaveFlightRecord flightRecord;

    public BeaconUploader(Context context, Beacon beacon, SaveFlightRecord flightRecord) {
        this.context = context;
        this.beacon = beacon;
        this.flightRecord = flightRecord;
    }

    public void upload() {
        BeaconLocationService beaconLocationService = ApiClientFactory.createService(
                "https://cube.api.aero/atibeacon/beacons/1/",
                BeaconLocationService.class,
                ApiType.BEACON
        );
        // When the factory returns no service or no beacon was given, upload returns without
        // sending anything.
        if (beaconLocationService != null && beacon != null) {
            String airportcode = AppController.getInstance().getString(R.string.app_airport_code);

            String dateDirFormat = DateTimeUtils.formatInNewYork(new Date(), "yyyy-MM-dd");
            String odID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String rssi = Double.toString(beacon.getRssi());
            String flightcode = null;

            if (flightRecord != null) {
                // The flight code joins the carrier code and flight number, for example "XY" and
                // "123" give "XY123".
                flightcode = flightRecord.getOperatingCarrierAirlineCode() + flightRecord.getOperatingCarrierFlightNumber();
            }
            // Fallback flight code when no flight is saved
            if (flightcode == null) {
                // String concatenation never produces null, so this fallback is used only when
                // flightRecord is null.
                flightcode = "XS0001";
            }

            String userID = "YOUR_USER_ID";
            String appID = "YOUR_APP_ID";

            beaconLocationService
                    .getBeaconLocation(airportcode, beacon.getUuid(), String.valueOf(beacon.getMajorId()), String.valueOf(beacon.getMinorId()),
                            dateDirFormat, flightcode, userID, appID, odID, rssi, AppUtils.getAndroidId())
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // Retrofit leaves body null for unsuccessful responses, so only
                            // successful replies are logged.
                            if (response.body() != null) {
                                Timber.tag("Beacon").d(new Gson().toJson(response.body()));
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            Timber.tag("MIA_EXCEPTION").e(t);
                        }
                    });
        }
    }
}
