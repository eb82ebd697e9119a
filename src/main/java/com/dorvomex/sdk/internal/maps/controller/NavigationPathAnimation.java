/*
 * Base for navigation path animations. It holds the route segments, the current step index and the
 * map controller, and supplies geometry helpers that subclasses can use in animateNavigationPath.
 * The helpers chain naturally: filter the segments to one floor, enclose them in a box, then take
 * that box's center and radius.
 */
package com.dorvomex.sdk.internal.maps.controller;

import com.dorvomex.sdk.maps.model.BoundingBox;
import com.dorvomex.sdk.maps.model.LatLng;
import com.dorvomex.sdk.maps.model.NavigationSegment;

import java.util.ArrayList;
import java.util.List;

public abstract class NavigationPathAnimation {

    protected int currentStepIndex;

    protected NavigationSegment[] navigationSegments;

    // Delegate
    protected MapViewController mapViewController;

    NavigationPathAnimation(MapViewController _mapViewController, NavigationSegment[] navigationSegments, int currentStepIndex) {
        // Delegate
        this.mapViewController = _mapViewController;

        this.navigationSegments = navigationSegments;
        this.currentStepIndex = currentStepIndex;
    }

    /**
     * Midpoint of the north/south and east/west edges; for example, north 10, south 6, east 4 and
     * west 2 give (8, 3).
     */
    LatLng computeBoundingBoxCenterLatLng(BoundingBox boundingBox) {

        Double lat = (boundingBox.getNorth() + boundingBox.getSouth()) / 2.0;
        Double lng = (boundingBox.getEast() + boundingBox.getWest()) / 2.0;

        LatLng centerLatLng = new LatLng(lat, lng);
        return centerLatLng;
    }

    /**
     * The radius is the larger of the center-to-north-edge and center-to-west-edge distances,
     * measured with LatLng.distance along the center's meridian and parallel; corners are not
     * measured.
     */
    double computeRadiusOfBoundingBox(BoundingBox boundingBox) {
        double centerLat = (boundingBox.getNorth() + boundingBox.getSouth()) / 2.0;
        double centerLng = (boundingBox.getEast() + boundingBox.getWest()) / 2.0;

        LatLng centerLatLng = new LatLng(centerLat, centerLng);
        LatLng northLatLng = new LatLng(/* latitude */ boundingBox.getNorth(), /* longitude */ centerLng);
        LatLng westLatLng = new LatLng(/* latitude */ centerLat, /* longitude */ boundingBox.getWest());
        double radialDistance = Math.max(centerLatLng.distance(northLatLng), centerLatLng.distance(westLatLng));
        return radialDistance;
    }

    /**
     * Starts from inverted infinities so that the first segment sets every edge; with an empty
     * array, the infinities remain in the result.
     */
    BoundingBox computeSurroundingBoundingBox(NavigationSegment[] navigationSegments) {
        BoundingBox boundingBox = new BoundingBox();

        boundingBox.setNorth(Double.NEGATIVE_INFINITY);
        boundingBox.setSouth(Double.POSITIVE_INFINITY);
        boundingBox.setEast(Double.NEGATIVE_INFINITY);
        boundingBox.setWest(Double.POSITIVE_INFINITY);

        for (NavigationSegment navigationSegment : navigationSegments) {
            boundingBox.setNorth(Math.max(navigationSegment.getBoundingBox().getNorth(), boundingBox.getNorth()));
            boundingBox.setSouth(Math.min(navigationSegment.getBoundingBox().getSouth(), boundingBox.getSouth()));
            boundingBox.setEast(Math.max(navigationSegment.getBoundingBox().getEast(), boundingBox.getEast()));
            boundingBox.setWest(Math.min(navigationSegment.getBoundingBox().getWest(), boundingBox.getWest()));
        }

        return boundingBox;
    }

    /**
     * Keeps, in their original order, the segments whose center position has the given floor
     * ordinal; the result may be an empty array.
     */
    NavigationSegment[] getNavigationSegmentsOnCurrentFloor(int currentLevelOrdinal) {
        List<NavigationSegment> navigationSegmentsOnCurrentFloor = new ArrayList<>();
        for (NavigationSegment navigationSegment : navigationSegments) {
            if (navigationSegment.getCenterPosition().getFloorOrdinal() == currentLevelOrdinal) {
                navigationSegmentsOnCurrentFloor.add(navigationSegment);
            }
        }

        return navigationSegmentsOnCurrentFloor.toArray(new NavigationSegment[navigationSegmentsOnCurrentFloor.size()]);
    }

    // Animation...
    abstract void animateNavigationPath();

}
