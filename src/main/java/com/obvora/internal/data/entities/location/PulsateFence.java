package com.obvora.internal.data.entities.location;

/**
 * Common type of circular and polygonal geofences.
 */
public abstract class PulsateFence {
}
