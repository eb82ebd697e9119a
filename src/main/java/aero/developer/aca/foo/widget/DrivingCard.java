/*
 * Shows a driving-directions card with a map route line from the device location to a destination,
 * the trip time, distance and route summary, and a popup that hands the trip to an installed
 * navigation app. The three-argument constructor sets source and destination from string
 * resources. init then inflates the layout, binds the views and adds a SupportMapFragment whose
 * ready callback stores the GoogleMap and asks the MapPathView to draw. drawPath takes the device
 * location as source and arms requestDirection. directionApiCall sends one Directions request
 * while VenueMapManager reports resumed, and its callback stores the result and runs setMap on the
 * UI thread or shows an error.
 */
package aero.developer.aca.foo.widget;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.VenueMapManager;
import aero.developer.aca.foo.utils.AppUtils;
import aero.developer.aca.foo.utils.ViewAndAppUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.DirectionsApi;
import com.google.maps.GeoApiContext;
import com.google.maps.PendingResult;
import com.google.maps.model.DirectionsLeg;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.DirectionsRoute;
import com.google.maps.model.DirectionsStep;
import com.google.maps.model.Distance;
import com.google.maps.model.Duration;
import com.google.maps.model.TravelMode;
import com.mia.R;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DrivingCard extends LinearLayout {

    /**
     * Set through setMapPathView; onMapReady calls it once the map is available.
     */
    public interface MapPathView {
        void drawOnMap();
    }
    /**
     * Set in init by casting the context. It is used for the fragment manager, runOnUiThread and
     * package manager lookups, and stays null in edit mode.
     */
    private AppCompatActivity activity;

    private TextView tvEstimateTime, tvEstimateDistance, tvVia, toMIAAirport, tvError;
    private LinearLayout llRootView = null;
    private View pointToPopupMenuView;
    /**
     * Set to true when init inflates the layout outside edit mode, and reset on detach.
     */
    private boolean flag = false;

    //GOOGLE MAPS API
    private GoogleMap googleMap;
    /**
     * A non-null builder means the context was configured once, which lets getGeoContext rebuild
     * it with the same settings after a shutdown.
     */
    private GeoApiContext.Builder geoApiContextBuilder;
    private GeoApiContext geoApiContext;
    /**
     * The last Directions response, written by the request callback and read by setMap on the UI
     * thread; a failure sets it to null.
     */
    private DirectionsResult gMapDirection;
    private MapPathView mapPathView;

    private LatLng source, destination;
    private ProgressBar pbLoading;
    private RelativeLayout rlDataRoot;

    /**
     * A one-shot gate: drawPath sets it and directionApiCall clears it before sending, so repeated
     * refreshDrawableState calls send no extra requests.
     */
    private boolean requestDirection = false;

    //region Constructors
    public DrivingCard(Context context) {
        this(context, null, 0);
    }

    public DrivingCard(Context context, AttributeSet attrs) {
        // The coordinate setup exists only in the three-argument constructor, which the other
        // constructors delegate to.
        this(context, attrs, 0);
    }

    public DrivingCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String latString = AppController.getInstance().getString(R.string.airport_lat);
        String lonString = AppController.getInstance().getString(R.string.airport_long);
        // An empty resource becomes -1, which the check below treats as not configured; a
        // non-numeric string makes parseDouble throw.
        double lat = Double.parseDouble(latString.isEmpty() ? "-1" : latString);
        double lon = Double.parseDouble(lonString.isEmpty() ? "-1" : lonString);

        // Both values must be configured. Source and destination then start at the same point
        // until drawPath replaces source.
        if (lat != -1 && lon != -1) {
            source = new LatLng(lat, lon);
            destination = new LatLng(lat, lon);
        } else {
            // Without configured coordinates, source stays null and destination gets a fixed
            // fallback. drawPath later sets source.
            source = null;
            destination = new LatLng(25.7941262, -80.2766065);
        }
        init();
    }
    //endregion

    //region Event Listener
    //blocker Touch
    private boolean onBlockerTouch(View view, MotionEvent event) {
        // Only a lift opens the popup and is consumed; other actions pass through unconsumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showPopupMenu();
            return true;
        }
        return false;
    }

    private void onMapReady(GoogleMap map) {
        // The first map instance is kept. drawOnMap still runs on every ready callback once a
        // MapPathView is set.
        if (googleMap == null) {
            googleMap = map;
        }
        if (googleMap != null && mapPathView != null) {
            mapPathView.drawOnMap();
        }

    }
    //endregion


    /**
     * Method use for direction api call.
     */
    private void directionApiCall() {
        // A request goes out only while the manager reports resumed and drawPath has armed one. If
        // the manager is not resumed, the flag stays set so a later refreshDrawableState call can
        // still send it.
        if (VenueMapManager.getInstance().resumed && requestDirection) {
            // Cleared before the asynchronous call so another trigger can't send a duplicate while
            // this one is in flight.
            requestDirection = false;
            DirectionsApi.newRequest(getGeoContext()).mode(TravelMode.DRIVING)
                    .origin(new com.google.maps.model.LatLng(source.latitude, source.longitude))
                    .destination(new com.google.maps.model.LatLng(destination.latitude, destination.longitude))
                    .setCallback(new PendingResult.Callback<DirectionsResult>() {

                        private void handleError(Throwable throwable) {
                            // A missing message, or one equal to "[]", is replaced by the generic
                            // unable_to_locate_user text.
                            if (throwable != null && throwable.getMessage() != null && !throwable.getMessage().equalsIgnoreCase("[]")) {
                                showErrorView(throwable.getMessage());
                            } else {
                                showErrorView(getContext().getString(R.string.unable_to_locate_user));
                            }
                        }

                        private void drawRoute() {
                            setMap();
                        }

                        @Override
                        public void onResult(DirectionsResult result) {

                            // Results that arrive after the activity has gone or is finishing are
                            // dropped.
                            if (activity == null || activity.isFinishing()) return;

                            // An incomplete response is treated as a failure with no throwable,
                            // which leads to the generic error text.
                            if (result == null || result.geocodedWaypoints == null || result.routes == null) {
                                onFailure(null);
                                return;
                            }
                            gMapDirection = result;
                            //Draw the route on the Main(UI) thread.
                            activity.runOnUiThread(this::drawRoute);
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            if (throwable != null) {
                                Timber.tag("MIA_EXCEPTION").e(throwable);
                            }
                            // Cleared even when the activity is finishing, so a later setMap can't
                            // draw a stale route.
                            gMapDirection = null;
                            if (activity == null || activity.isFinishing()) return;
                            activity.runOnUiThread(() -> handleError(throwable));
                        }
                    });
        }
    }

    private boolean onMenuItemClicked(MenuItem item) {
        // Items are matched by title against the string resources, ignoring case. The Cancel item
        // matches neither, so it only closes the menu.
        String menuItem = item.getTitle().toString();
        if (menuItem.equalsIgnoreCase(getContext().getString(R.string.googleMap))) {
            sendToGoogleNavigation();
        }
        if (menuItem.equalsIgnoreCase(getContext().getString(R.string.waze))) {
            sendToWaze();
        }
        return true;
    }

    /**
     * The first call configures the builder. The built context is reused until it is shut down
     * on detach.
     */
    private GeoApiContext getGeoContext() {
        // On the first call the builder is created and configured: queryRateLimit(1) allows one
        // query per second, and each timeout is 60 seconds.
        if (geoApiContextBuilder == null) {
            geoApiContextBuilder = new GeoApiContext.Builder();
            geoApiContext = geoApiContextBuilder.queryRateLimit(1)
                    .apiKey("YOUR_GOOGLE_MAPS_API_KEY")
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS).build();
        } else if (geoApiContext == null) {
            // After onDetachedFromWindow has shut the context down and cleared it, a new one is
            // built from the saved builder with the same settings.
            geoApiContext = geoApiContextBuilder.build();
        }
        return geoApiContext;
    }


    /**
     * Inflates the layout, binds the views and requests the map fragment.
     */
    private void init() {
        // In the layout editor nothing is inflated and activity stays null.
        if (!this.isInEditMode()) {
            flag = true;
            llRootView = (LinearLayout) inflate(getContext(), R.layout.driving_card, this);
            // The hosting context must be an AppCompatActivity, or this cast throws
            // ClassCastException.
            activity = ((AppCompatActivity) getContext());
            pointToPopupMenuView = findViewById(R.id.show_map_tool_tip_point);
            tvEstimateDistance = findViewById(R.id.show_map_tv_estimate_distance_to_reach);
            tvEstimateTime = findViewById(R.id.show_map_tv_estimate_time_to_reach);
            tvVia = findViewById(R.id.show_map_tv_via_address);
            toMIAAirport = findViewById(R.id.show_map_tv_destination_station_name);
            pbLoading = findViewById(R.id.show_map_pb_loading);
            rlDataRoot = findViewById(R.id.show_map_root);
            tvError = findViewById(R.id.show_map_tv_error);


            // The error text starts hidden; showErrorView reveals it.
            tvError.setVisibility(GONE);


            //region blocker
            View v1 = findViewById(R.id.show_map_blocker_view);
            if (v1 != null) {
                v1.setOnTouchListener(this::onBlockerTouch);
            }
            //endregion


        }
        // init runs only from the constructor, where googleMap is still null, so this always
        // requests the map fragment.
        if (googleMap == null) {
            //requesting MAP for fragment.
            SupportMapFragment mapFragment = SupportMapFragment.newInstance();
            try {
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.add(R.id.show_map_gm_map, mapFragment);
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state, accepting that the fragment may be lost on restore.
                ft.commitAllowingStateLoss();
                //seting googleMap object at Map ready callback.
                mapFragment.getMapAsync(this::onMapReady);
            } catch (Exception e) {
                // A failure is logged and the card stays without a map.
                Timber.tag("MIA_EXCEPTION").e(e);
            }
        }
    }

    /**
     * Open Google Navigation on navigation request.
     */
    private void sendToGoogleNavigation() {
        // The link carries the current source and destination as start and end.
        String requestUri = "http://maps.google.com/maps?" +
                "saddr=" + source.latitude + "," + source.longitude + "&" +
                "daddr=" + destination.latitude + "," + destination.longitude;
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(requestUri));
        // Targeting the Maps activity directly and checking resolveActivity first means nothing
        // starts when that app can't handle the link, instead of throwing
        // ActivityNotFoundException.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            getContext().startActivity(intent);
        }
    }

    /**
     * Open Waze Navigation on navigation request.
     */
    private void sendToWaze() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("waze://" + "?ll=" + destination.latitude + "," + destination.longitude + "&navigate=yes"));
        // The Waze link carries only the destination coordinates with navigate=yes. Nothing happens if
        // no app handles it.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            getContext().startActivity(intent);
        }
    }

    /**
     * Set location on map after direction API response is ready.
     */
    private void setMap() {
        // Each missing piece returns early and leaves the views unchanged. Only the first route
        // and its first leg are shown.
        if (gMapDirection == null || gMapDirection.routes == null || gMapDirection.routes.length == 0) {
            return;
        }
        DirectionsRoute route = gMapDirection.routes[0];
        if (route == null || route.legs == null || route.legs.length == 0) {
            return;
        }
        DirectionsLeg leg = route.legs[0];
        if (leg == null) {
            return;
        }
        Duration duration = leg.duration;
        if (tvEstimateTime != null && duration != null) {
            tvEstimateTime.setText(duration.toString());
        }
        Distance distance = leg.distance;
        if (tvEstimateDistance != null && distance != null) {
            tvEstimateDistance.setText(distance.toString());
        }
        if (tvVia != null) {
            tvVia.setText(AppController.getInstance().getString(R.string.via) + " " + route.summary);
        }
        if (toMIAAirport != null) {
            toMIAAirport.setText("to Miami Airport");
        }
        DirectionsStep[] dirSteps = leg.steps;
        // Each step adds its start and end point, so 3 steps give 6 points in the polyline.
        if (dirSteps.length > 0) {
            List<LatLng> latLngs = new ArrayList<>();
            for (DirectionsStep dirStep : dirSteps) {
                latLngs.add(new LatLng(dirStep.startLocation.lat, dirStep.startLocation.lng));
                latLngs.add(new LatLng(dirStep.endLocation.lat, dirStep.endLocation.lng));
            }
            PolylineOptions lineOptions = new PolylineOptions();
            lineOptions.addAll(latLngs);
            lineOptions.width(15);
            lineOptions.color(Color.BLUE);
            //draw a path.
            if (googleMap != null) {
                // Clearing first removes any earlier route and markers before redrawing.
                googleMap.clear();
                googleMap.addPolyline(lineOptions);
                // The markers go at the start of the first step and the end of the last step, and
                // the camera bounds are built from these two points only.
                LatLng start = new LatLng(dirSteps[0].startLocation.lat,
                        dirSteps[0].startLocation.lng);
                LatLng end = new LatLng(dirSteps[dirSteps.length - 1].endLocation.lat,
                        dirSteps[dirSteps.length - 1].endLocation.lng);
                //make a markers for start point and end points.
                googleMap.addMarker(new MarkerOptions().position(start));
                googleMap.addMarker(new MarkerOptions().position(end));

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(start);
                builder.include(end);

                LatLngBounds bounds = builder.build();
                try {
                    // Fits the bounds into the card's current size with 100 px padding, animated
                    // over 2000 ms. Any exception is logged so the panel update below still runs.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                            llRootView.getWidth(), llRootView.getHeight(), 100), 2000, null);

                } catch (Exception e) {
                    Timber.tag("MIA_EXCEPTION").e(e);
                }

                // Runs only while the data panel is not visible. Each such call hides the spinner
                // and any error text and reveals the data panel.
                if (rlDataRoot != null && rlDataRoot.getVisibility() != VISIBLE) {
                    if (pbLoading != null && rlDataRoot != null) {
                        pbLoading.setVisibility(GONE);
                        rlDataRoot.setVisibility(VISIBLE);
                    }
                    if (tvError != null) tvError.setVisibility(GONE);
                    if (rlDataRoot != null) {
                        ViewAndAppUtils.expand(rlDataRoot);
                    }
                }
            }
        }
    }

    /**
     * Show error view.
     *
     * @param errorMessage Error Message
     */
    private void showErrorView(String errorMessage) {
        // The data panel becomes INVISIBLE rather than GONE, so it keeps its space while the error
        // text is shown.
        if (pbLoading != null) pbLoading.setVisibility(GONE);
        if (rlDataRoot != null) rlDataRoot.setVisibility(INVISIBLE);
        if (tvError != null) {
            tvError.setVisibility(VISIBLE);
            tvError.setText(errorMessage);
        }
    }

    /**
     * Show popup menu on Blocker view touch.
     */
    private void showPopupMenu() {
        PopupMenu popup = new PopupMenu(getContext(), pointToPopupMenuView, Gravity.TOP | Gravity.END);
        // The menu appears only when at least one navigation app is installed; otherwise the touch
        // does nothing. Cancel is always added last.
        if (ViewAndAppUtils.isGoogleMapsInstalled() || ViewAndAppUtils.isWazeInstalled()) {
            if (ViewAndAppUtils.isGoogleMapsInstalled())
                popup.getMenu().add(R.string.googleMap);
            if (ViewAndAppUtils.isWazeInstalled())
                popup.getMenu().add(R.string.waze);
            popup.getMenu().add(R.string.Cancel);
            popup.setOnMenuItemClickListener(this::onMenuItemClicked);
            popup.show();
        }
    }

    public void drawPath() {
        // The device location becomes the source. Nothing happens while the location is
        // unknown.
        Location senderLocation = VenueMapManager.getInstance().getLocation();
        // source is assigned before the request is armed, so the Directions call has a non-null
        // origin when started from here.
        if (senderLocation != null) {
            source = new LatLng(senderLocation.getLatitude(), senderLocation.getLongitude());
            requestDirection = true;
            directionApiCall();
        }
    }

    //region Overridden
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Shutting down and clearing the context makes the next getGeoContext call build a fresh
        // one.
        if (geoApiContext != null) {
            geoApiContext.shutdown();
            geoApiContext = null;
        }
        if (flag) {
            flag = false;
            invalidate();
        }
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        // Every drawable-state refresh retries a pending request. It is sent only if drawPath
        // armed it and the manager reports resumed.
        directionApiCall();
    }

    //endregion

    //region Getters and Setters
    public void setMapPathView(MapPathView mapPathView) {
        this.mapPathView = mapPathView;
    }

    /**
     * Returns true only when a location is known and its distance to the airport lies within the
     * Min_Airport_Distance and Max_Airport_Distance resources, both bounds inclusive. For example,
     * with bounds 1 and 50 a distance of 10 gives true and 60 gives false.
     */
    public boolean showDrivingMap() {
        Location location = VenueMapManager.getInstance().getLocation();
        boolean show = false;
        if (location != null) {
            TypedValue valueMin = new TypedValue();
            // The dimension resources are read as raw float values rather than converted to
            // pixels.
            getResources().getValue(R.dimen.Min_Airport_Distance, valueMin, true);
            float minAirportDistance = valueMin.getFloat();
            TypedValue valueMax = new TypedValue();
            getResources().getValue(R.dimen.Max_Airport_Distance, valueMax, true);
            float maxAirportDistance = valueMax.getFloat();
            float distance = AppUtils.distanceToAirport(VenueMapManager.getInstance().getLocation());
            show = distance >= minAirportDistance && distance <= maxAirportDistance;
        }
        return show;
    }
    //endregion
}
