/*
 * Maps a step kind string to three drawable ids: one for a step that stays on a level, one for
 * going up and one for going down. Lookup walks the constants in declaration order and compares
 * ignoring case, so "Elevator" and "ELEVATOR" both give ELEVATOR.
 */
package com.dorvomex.sdk.internal.maps.model;

import com.dorvomex.sdk.R;

/**
 * The icon of each kind of route step, flat and going up or down a level. The kind comes from
 * NavigationSegment.getType(); an unknown kind is shown as walking.
 */
public enum SegmentProperty {
    STARTING("start", R.drawable.nav_icon_start, R.drawable.nav_icon_start, R.drawable.nav_icon_start),
    ENDING("end", R.drawable.nav_icon_end, R.drawable.nav_icon_end, R.drawable.nav_icon_end),
    SECURITY("security", R.drawable.nav_icon_security, R.drawable.nav_icon_security, R.drawable.nav_icon_security),
    /**
     * Walking up or down a level uses the stair icons.
     */
    WALKING("walk", R.drawable.nav_icon_walk, R.drawable.nav_icon_stairs_up, R.drawable.nav_icon_stairs_down),
    ELEVATOR("elevator", R.drawable.nav_icon_elevator, R.drawable.nav_icon_elevator_up, R.drawable.nav_icon_elevator_down),
    /**
     * Escalator and stairs show the walking icon when the level does not change.
     */
    ESCALATOR("escalator", R.drawable.nav_icon_walk, R.drawable.nav_icon_escalator_up, R.drawable.nav_icon_escalator_down),
    STAIRS("stairs", R.drawable.nav_icon_walk, R.drawable.nav_icon_stairs_up, R.drawable.nav_icon_stairs_down),
    TRAIN("train", R.drawable.nav_icon_train, R.drawable.nav_icon_train, R.drawable.nav_icon_train);

    private final String type;
    private final int resId;
    private final int resIdUp;
    private final int resIdDown;

    SegmentProperty(String type, int resId, int resIdUp, int resIdDown) {
        this.type = type;
        this.resId = resId;
        this.resIdUp = resIdUp;
        this.resIdDown = resIdDown;
    }

    /**
     * A null type matches no constant, since equalsIgnoreCase returns false for null, so it also
     * falls back to WALKING.
     */
    public static SegmentProperty getSegmentPropertyByType(String type) {
        for (SegmentProperty segmentProperty : values()) {
            if (segmentProperty.type.equalsIgnoreCase(type)) {
                return segmentProperty;
            }
        }
        return WALKING;
    }

    public int getResId() {
        return resId;
    }

    public int getResIdUp() {
        return resIdUp;
    }

    public int getResIdDown() {
        return resIdDown;
    }
}
