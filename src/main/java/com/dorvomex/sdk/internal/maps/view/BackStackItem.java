package com.dorvomex.sdk.internal.maps.view;

/**
 * A part of the map screen that the back button can close.
 */
public interface BackStackItem {
    /**
     * Returns true when the press was handled (the item closed or stepped back).
     */
    boolean onBackPressed();
}
