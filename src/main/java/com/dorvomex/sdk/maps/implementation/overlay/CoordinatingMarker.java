/*
 * Keeps one logical marker in step across several map views and routes user interaction on any
 * copy back to the whole group. It holds a per-view marker for each MapViewController plus a
 * UUID-to-controller index, and updateMapViews updates both together. Setters apply the value
 * through AbstractMarker and then to every per-view marker. Two local broadcast receivers react to
 * click and drag-end intents tagged with this instance's coordination id. The constructor
 * registers them and remove unregisters them. A drag sets the new position on every copy. A click
 * notifies the tapped view's controller and an optional listener.
 */
package com.dorvomex.sdk.maps.implementation.overlay;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.dorvomex.sdk.configuration.DorvoMex;
import com.dorvomex.sdk.configuration.Logger;
import com.dorvomex.sdk.internal.maps.controller.MapViewController;
import com.dorvomex.sdk.maps.model.Marker;
import com.dorvomex.sdk.maps.model.Position;
import com.dorvomex.sdk.maps.view.MapView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CoordinatingMarker extends AbstractMarker {

    private final Map<MapViewController, Marker> mapViewsToMarkers = new HashMap<>();
    /**
     * Maps each controller's getUuid() to the controller, so a click intent that carries only the
     * view UUID can be traced back to its view.
     */
    private final Map<String, MapViewController> uuidsToMapViews = new HashMap<>();
    private final String coordinationId = UUID.randomUUID().toString();
    /**
     * Kept so that remove can unregister these exact receiver instances.
     */
    private BroadcastReceiver markerClickedReceiver;
    private BroadcastReceiver markerMovedReceiver;

    public CoordinatingMarker(Marker.Options markerOptions, List<MapViewController> mapViewControllers) {
        super(markerOptions);
        updateMapViews(mapViewControllers);
        initializeMarkerMovedListener();
        initializeMarkerClickedListener();
    }

    private void initializeMarkerClickedListener() {
        // Registers through the application context held by the shared DorvoMex configuration.
        LocalBroadcastManager.getInstance(DorvoMex.shared.applicationContext).registerReceiver(markerClickedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String uuid = intent.getStringExtra(JavaScriptMarker.COORDINATION_ID);
                // Every CoordinatingMarker registers for the same action, so this check limits
                // each one to clicks on its own per-view markers.
                if (coordinationId.equals(uuid)) {
                    String mapViewUuid = intent.getStringExtra(JavaScriptMarker.MAP_VIEW_UUID);
                    Logger.debug("Marker clicked: " + this.toString());
                    // The map view UUID comes from the JavaScriptMarker that raised the click and
                    // identifies which of the views was tapped.
                    MapViewController mapViewController = uuidsToMapViews.get(mapViewUuid);
                    // The controller is told about the tap even when no listener is set.
                    mapViewController.sendMarkerTappedUserAction();
                    if (getOnCoordinatingMarkerClickedListener() != null) {
                        MapView mapView = mapViewController.itemView();
                        getOnCoordinatingMarkerClickedListener().onClick(mapView);
                    }
                }
            }
        },
        new IntentFilter(JavaScriptMarker.MARKER_CLICKED_ACTION)
        );
    }

    private void initializeMarkerMovedListener() {
        LocalBroadcastManager.getInstance(DorvoMex.shared.applicationContext).registerReceiver(markerMovedReceiver = new BroadcastReceiver() {
              @Override
              public void onReceive(Context context, Intent intent) {
                  String uuid = intent.getStringExtra(JavaScriptMarker.COORDINATION_ID);
                  // A drag-end intent from any copy carries a JSON position. Parsing it with Gson
                  // and calling setPosition moves this marker and every per-view copy to match,
                  // including the copy that was dragged.
                  if (coordinationId.equals(uuid)) {
                      String position = intent.getStringExtra(JavaScriptMarker.MARKER_MOVED_POSITION);
                      setPosition(new Gson().fromJson(position, Position.class));
                  }
              }
          },
        new IntentFilter(JavaScriptMarker.MARKER_MOVED_ACTION)
        );
    }

    private Collection<Marker> ownedMarkers() {
        return mapViewsToMarkers.values();
    }

    public OnCoordinatingMarkerClickedListener getOnCoordinatingMarkerClickedListener() {
        return onCoordinatingMarkerClickedListener;
    }

    /**
     * Optional; while it is null, clicks reach only the controller.
     */
    private OnCoordinatingMarkerClickedListener onCoordinatingMarkerClickedListener;

    @Override
    public void remove() {
        // Per-view markers are removed first, then both receivers are unregistered, after which no
        // click or drag reaches this instance.
        updateMapViews(new ArrayList<>());
        LocalBroadcastManager.getInstance(DorvoMex.shared.applicationContext).unregisterReceiver(markerClickedReceiver);
        LocalBroadcastManager.getInstance(DorvoMex.shared.applicationContext).unregisterReceiver(markerMovedReceiver);
    }

    @Override
    public void setClickable(Boolean clickable) {
        super.setClickable(clickable);
        for (Marker ownedMarker : ownedMarkers()) {
            ownedMarker.setClickable(clickable);
        }
    }

    @Override
    public void setDraggable(Boolean draggable) {
        super.setDraggable(draggable);
        for (Marker ownedMarker : ownedMarkers()) {
            ownedMarker.setDraggable(draggable);
        }
    }

    @Override
    public void setIcon(Marker.Icon icon) {
        super.setIcon(icon);
        for (Marker ownedMarker : ownedMarkers()) {
            ownedMarker.setIcon(icon);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns click callbacks off.
     */
    public void setOnCoordinatingMarkerClickedListener(OnCoordinatingMarkerClickedListener onCoordinatingMarkerClickedListener) {
        this.onCoordinatingMarkerClickedListener = onCoordinatingMarkerClickedListener;
    }

    @Override
    public void setOpacity(Double opacity) {
        super.setOpacity(opacity);
        for (Marker ownedMarker : ownedMarkers()) {
            ownedMarker.setOpacity(opacity);
        }
    }

    @Override
    public void setPosition(Position position) {
        super.setPosition(position);
        for (Marker ownedMarker : ownedMarkers()) {
            ownedMarker.setPosition(position);
        }
    }

    @Override
    public void setSymbol(Marker.Symbol symbol) {
        super.setSymbol(symbol);
        for (Marker ownedMarker : ownedMarkers()) {
            ownedMarker.setSymbol(symbol);
        }
    }

    @Override
    void setValues() {
        for (Marker ownedMarker : ownedMarkers()) {
            // Assumes addMarker returns an AbstractMarker; another Marker type would throw
            // ClassCastException.
            AbstractMarker abstractMarker = (AbstractMarker) ownedMarker;
            abstractMarker.setValues();
        }
    }

    @Override
    public void setVisible(Boolean visible) {
        super.setVisible(visible);
        for (Marker ownedMarker : ownedMarkers()) {
            ownedMarker.setVisible(visible);
        }
    }

    @Override
    public void setZIndex(Integer zIndex) {
        super.setZIndex(zIndex);
        for (Marker ownedMarker : ownedMarkers()) {
            ownedMarker.setZIndex(zIndex);
        }
    }

    public void updateMapViews(List<MapViewController> mapViewControllers) {

        // Get current set of map view controllers...
        Set<MapViewController> currentMapViewControllers = mapViewsToMarkers.keySet();

        // Add new owned markers where we don't have any...
        Set<MapViewController> newMapViewControllers = new HashSet<>(mapViewControllers);
        newMapViewControllers.removeAll(currentMapViewControllers);
        for (MapViewController newMapViewController : newMapViewControllers) {
            mapViewsToMarkers.put(newMapViewController, newMapViewController.addMarker(options, coordinationId));
            // Both maps gain the controller together, so the click handler can look it up by UUID.
            uuidsToMapViews.put(newMapViewController.getUuid(), newMapViewController);
        }

        // Remove owned markers that we're no longer referencing...
        Set<MapViewController> oldMapViewControllers = new HashSet<>(currentMapViewControllers);
        oldMapViewControllers.removeAll(mapViewControllers);
        for (MapViewController newMapViewController : oldMapViewControllers) {
            mapViewsToMarkers.remove(newMapViewController).remove();
            // Keeps the UUID index in step with mapViewsToMarkers. Example: with current {A,B} and
            // list [B,C], a marker is created on C, then A's marker and UUID are removed, leaving
            // {B,C}.
            uuidsToMapViews.remove(newMapViewController.getUuid());
        }
    }

    /**
     * Called with the MapView whose copy of the marker was clicked.
     */
    public interface OnCoordinatingMarkerClickedListener {
        void onClick(MapView mapView);
    }
}
