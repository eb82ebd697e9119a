/*
 * Declares the operations a drawn polyline supports, together with a nested Options builder that
 * collects path, stroke and visibility settings before a polyline is created. Each Options setter
 * returns the same instance, so the calls can be chained.
 */
package com.dorvomex.sdk.maps.model;

import android.graphics.Color;

import java.util.ArrayList;

public interface Polyline {
    class Options {
        private String floorId;
        private ArrayList<LatLng> path;
        private String strokeColor;
        private Double strokeOpacity;
        private Float strokeWeight;
        /**
         * Starts true, so a polyline is shown unless visible(false) is passed.
         */
        private Boolean visible = true;

        private int fromJavaScriptColor(String jsColor) {
            return Color.parseColor(jsColor);
        }

        /**
         * Masks off the alpha byte and prints the remaining RGB as six uppercase hex digits, so
         * 0x80112233 becomes "#112233". Transparency is kept separately in strokeOpacity.
         */
        private String toJavaScriptColor(int color) {
            return String.format("#%06X", (0xFFFFFF & color));
        }

        public ArrayList<LatLng> getPath() {
            return path;
        }

        /**
         * Parses the stored "#RRGGBB" string back to an int. A six-digit string parses as fully
         * opaque, so the example above comes back as 0xFF112233, not with the alpha that was
         * passed in.
         */
        public int getStrokeColor() {
            return fromJavaScriptColor(strokeColor);
        }

        public Float getstrokeWeight() {
            return strokeWeight;
        }

        public Boolean isVisible() {
            return visible;
        }

        public Options setFloorId(String floorId) {
            this.floorId = floorId;
           return this;
        }

        public Options setPath(ArrayList<LatLng> path) {
            this.path = path;
            return this;
        }

        public Options strokeColor(int strokeColor) {
            this.strokeColor = toJavaScriptColor(strokeColor);
            return this;
        }

        public Options strokeOpacity(Double strokeOpacity) {
            this.strokeOpacity = strokeOpacity;
            return this;
        }

        public Options strokeWeight(Float strokeWeight) {
            this.strokeWeight = strokeWeight;
            return this;
        }

        public Options visible(Boolean visible) {
            this.visible = visible;
            return this;
        }
    }

    ArrayList<LatLng> getPath();

    int getStrokeColor();

    Float getstrokeWeight();

    Boolean isVisible();

    void remove();

    void setPath(ArrayList<LatLng> path);

    void setStrokeColor(int strokeColor);

    void setVisible(Boolean visible);

    void setstrokeWeight(Float strokeWeight);
}
