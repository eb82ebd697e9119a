/*
 * Moves the map to the segment at currentStepIndex in two stages. First it centers on, and sizes
 * to, the box around the segments on that segment's floor ordinal. Then it narrows to the
 * segment's own box. Both stages keep the other fields of the segment's center position and
 * replace only its latitude and longitude.
 */
package com.dorvomex.sdk.internal.maps.controller;

import com.dorvomex.sdk.maps.model.BoundingBox;
import com.dorvomex.sdk.maps.model.NavigationSegment;
import com.dorvomex.sdk.maps.model.Position;

/**
 * Moves to the current step: first out to the part of the route on the step's floor, then in to
 * the step itself.
 */
class NavigationPathAnimationZoomUpOverAndDownToEndOfSegment extends NavigationPathAnimation {

    NavigationPathAnimationZoomUpOverAndDownToEndOfSegment(MapViewController mapViewController, NavigationSegment[] navigationSegments, int currentStepIndex) {
        super(mapViewController, navigationSegments, currentStepIndex);
    }

    @Override
    void animateNavigationPath() {
        // A null array or an index outside the array leaves the map unchanged instead of throwing.
        if (navigationSegments == null || currentStepIndex < 0 || currentStepIndex >= navigationSegments.length) {
            return;
        }
        NavigationSegment segment = navigationSegments[currentStepIndex];
        Position floorPosition = segment.getCenterPosition();
        mapViewController.setFloorId(floorPosition.getFloorId());

        NavigationSegment[] onFloor = getNavigationSegmentsOnCurrentFloor(floorPosition.getFloorOrdinal());
        // When no segment is found on the floor, the wide stage is skipped and the map goes
        // straight to the segment.
        if (onFloor.length > 0) {
            BoundingBox floorBox = computeSurroundingBoundingBox(onFloor);
            mapViewController.setCenterPosition(new Position.Builder(floorPosition).latLng(computeBoundingBoxCenterLatLng(floorBox)).createPosition());
            mapViewController.setRadius(computeRadiusOfBoundingBox(floorBox));
        }

        BoundingBox boundingBox = segment.getBoundingBox();
        mapViewController.setCenterPosition(new Position.Builder(floorPosition).latLng(computeBoundingBoxCenterLatLng(boundingBox)).createPosition());
        mapViewController.setRadius(computeRadiusOfBoundingBox(boundingBox));
    }
}
