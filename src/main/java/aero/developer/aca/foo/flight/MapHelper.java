/*
 * Wraps map calls for screens that show one place on the map: adding a non-clickable POI marker,
 * hiding widgets and muting POI taps while keeping positioning on, and letting the user switch
 * floors. showFloorPicker waits for the venue, lists the floors of the default building,
 * preselects the floor of the given position or the default floor, and on a choice reports a
 * position on the new floor to the listener before centering the map on it.
 */
package aero.developer.aca.foo.flight;

import aero.developer.aca.foo.AppController;
import aero.developer.aca.foo.utils.AppUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.dorvomex.sdk.maps.model.Building;
import com.dorvomex.sdk.maps.model.Floor;
import com.dorvomex.sdk.maps.model.Map;
import com.dorvomex.sdk.maps.model.Marker;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.view.MapView;
import com.mia.R;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

/**
 * Reusable map helpers.
 */
public class MapHelper {

    /** Callback for when the user selects a different floor level. */
    public interface PositionChangeListener {
        /**
         * Receives a new position that keeps the current coordinates, building and section and
         * takes the chosen floor's id.
         */
        void onPositionChanged(Position position);
    }

    /** Add a POI marker at the given position. */
    public static Marker addPoiMarker(Map map, Position position) {
        Marker.Options markerOptions = new Marker.Options();
        markerOptions.position(position);
        // The icon is given as a path to an SVG image; the marker is visible but not clickable.
        markerOptions.icon("images/map-icon-poi.svg");
        markerOptions.visible(true);
        markerOptions.clickable(false);
        return map.addMarker(markerOptions);
    }

    /** Common map UI configuration (hide widgets, disable clicks, enable positioning). */
    public static void configureMap(MapView mapView) {
        mapView.cancelUserNavigation();
        mapView.hideAllWidgets();

        // Tapping a marker closes any open POI popup instead of showing one.
        mapView.getMap().setOnMarkerClickedListener((marker, view) -> view.closePoiPopup());

        mapView.setClickable(false);
        mapView.setOnClickPoiListener((position, poi) -> true);
        mapView.setPositioningEnabled(true);
    }

    /**
     * Show a floor-level picker dialog for the airport venue.
     *
     * @param activity            host activity (required for dialog window)
     * @param mapView             map to center on the selected floor (may be null)
     * @param currentPosition     position to highlight in the picker (may be null)
     * @param positionChangeListener callback with the newly selected position
     */
    public static void showFloorPicker(
            final FragmentActivity activity,
            final MapView mapView,
            final Position currentPosition,
            PositionChangeListener positionChangeListener) {
        // The dialog is built inside the venue callback, so it can appear after a delay; no venue,
        // no default building or no floors means no dialog.
        VenueLoader.getVenue(venue -> {
            if (venue == null) return;

            List<Floor> floors = new ArrayList<>();
            Building building = venue.getBuilding(AppController.getInstance().getString(R.string.default_building));
            if (building != null) {
                floors.addAll(building.getFloors());
            }
            if (floors.isEmpty()) return;

            String floorId = AppController.getInstance().getString(R.string.default_floor);
            if (currentPosition != null) {
                floorId = currentPosition.getFloorId();
            }
            CharSequence[] levels = new CharSequence[floors.size()];
            int index = 0, clickedIndex = 0;

            // Floor ids are compared ignoring case; if none matches, clickedIndex stays 0 and the
            // first floor is preselected. Each label is the floor name passed through
            // AppUtils.replaceLevel.
            for (Floor floor : floors) {
                if (floor.getId().equalsIgnoreCase(floorId)) {
                    clickedIndex = floors.indexOf(floor);
                }
                levels[index++] = AppUtils.replaceLevel(floor.getName());
            }

            // The activity is checked only now because the venue callback can arrive after the
            // screen has started finishing.
            if (activity == null || activity.isFinishing()) return;
            AlertDialog.Builder alertDialog =
                    new AlertDialog.Builder(activity, R.style.selectDialog);
            alertDialog.setTitle(AppController.getInstance().getString(R.string.levels));
            alertDialog.setSingleChoiceItems(levels, clickedIndex,
                    (dialog, i) -> {
                        dialog.dismiss();
                        // Without a current position or a map view a choice only closes the
                        // dialog; no position is built or reported.
                        if (currentPosition != null && mapView != null) {
                            Position newPosition =
                                    new Position.Builder()
                                            .latLng(currentPosition.getLatLng())
                                            .buildingId(currentPosition.getBuildingId())
                                            .sectionId(currentPosition.getSectionId())
                                            .floorId(floors.get(i).getId())
                                            .createPosition();

                            // The listener is told before the map moves; it must be non-null
                            // whenever both a current position and a map view are given.
                            positionChangeListener.onPositionChanged(newPosition);
                            centerOnPosition(mapView, newPosition);
                        }
                    });
            AlertDialog alert = alertDialog.create();
            // Any exception from show() is logged and not rethrown, so the picker then simply does
            // not appear.
            try {
                alert.show();
            } catch (Exception e) {
                Timber.tag("MIA_EXCEPTION").e(e);
            }
        });
    }

    /** Centre the map on a specific position. */
    public static void centerOnPosition(MapView mapView, Position position) {
        // A null position leaves the map where it is.
        if (position != null) {
            mapView.setCenterPosition(position);
        }
    }
}
