/*
 * Frames the route's first segment: it switches the controller to that segment's floor, then
 * centers on the middle of the segment's bounding box and sets the radius from that box. The new
 * center keeps the other fields of the segment's center position. The step index passed to the
 * constructor is not read here.
 */
package com.dorvomex.sdk.internal.maps.controller;

import com.dorvomex.sdk.maps.model.BoundingBox;
import com.dorvomex.sdk.maps.model.NavigationSegment;
import com.dorvomex.sdk.maps.model.Position;

/**
 * Goes back to the start of the route: the first segment, on its floor.
 */
class NavigationPathAnimationZoomToOrigin extends NavigationPathAnimation {

    NavigationPathAnimationZoomToOrigin(MapViewController mapViewController, NavigationSegment[] navigationSegments, int currentStepIndex) {
        super(mapViewController, navigationSegments, currentStepIndex);
    }

    @Override
    void animateNavigationPath() {
        // A null or empty route leaves the map as it was, because there is no element 0 to read.
        if (navigationSegments == null || navigationSegments.length == 0) {
            return;
        }
        NavigationSegment origin = navigationSegments[0];
        BoundingBox boundingBox = origin.getBoundingBox();
        Position floorPosition = origin.getCenterPosition();
        mapViewController.setFloorId(floorPosition.getFloorId());
        mapViewController.setCenterPosition(new Position.Builder(floorPosition).latLng(computeBoundingBoxCenterLatLng(boundingBox)).createPosition());
        mapViewController.setRadius(computeRadiusOfBoundingBox(boundingBox));
    }
}
