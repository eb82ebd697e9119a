/*
 * Holds the four edges of an area as separate doubles, each 0.0 until set. The setters take any
 * value and don't relate the edges to each other.
 */
package com.dorvomex.sdk.maps.model;

/**
 * The extent of an area, in degrees.
 */
public class BoundingBox {
    private double north;
    private double south;
    private double east;
    private double west;

    public double getNorth() {
        return north;
    }

    public void setNorth(double north) {
        this.north = north;
    }

    public double getSouth() {
        return south;
    }

    public void setSouth(double south) {
        this.south = south;
    }

    public double getEast() {
        return east;
    }

    public void setEast(double east) {
        this.east = east;
    }

    public double getWest() {
        return west;
    }

    public void setWest(double west) {
        this.west = west;
    }
}
