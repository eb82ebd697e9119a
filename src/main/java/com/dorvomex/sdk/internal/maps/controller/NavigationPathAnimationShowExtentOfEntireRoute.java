package com.dorvomex.sdk.internal.maps.controller;

import com.dorvomex.sdk.maps.model.BoundingBox;
import com.dorvomex.sdk.maps.model.NavigationSegment;
import com.dorvomex.sdk.maps.model.Position;

/**
 * Shows the whole route: the map is centred on the box around all segments, on the first
 * segment's floor, with a radius that takes in the box.
 */
class NavigationPathAnimationShowExtentOfEntireRoute extends NavigationPathAnimation {

    NavigationPathAnimationShowExtentOfEntireRoute(MapViewController mapViewController, NavigationSegment[] navigationSegments, int currentStepIndex) {
        super(mapViewController, navigationSegments, currentStepIndex);
    }

    @Override
    void animateNavigationPath() {
        if (navigationSegments == null || navigationSegments.length == 0) {
            return;
        }
        BoundingBox boundingBox = computeSurroundingBoundingBox(navigationSegments);
        Position floorPosition = navigationSegments[0].getCenterPosition();
        mapViewController.setFloorId(floorPosition.getFloorId());
        mapViewController.setCenterPosition(new Position.Builder(floorPosition).latLng(computeBoundingBoxCenterLatLng(boundingBox)).createPosition());
        mapViewController.setRadius(computeRadiusOfBoundingBox(boundingBox));
    }
}
