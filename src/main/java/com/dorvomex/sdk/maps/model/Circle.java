/*
 * Declares a circle overlay and its Options builder. Options gathers values through chained calls
 * and turns int colours into hex text as it stores them. An implementation such as
 * JavaScriptCircle passes the filled-in object on whenever a value changes.
 */
package com.dorvomex.sdk.maps.model;

/**
 * A circle drawn on the map around a position.
 */
public interface Circle {
    /**
     * The circle's values; serialized as they are to the map engine. Colours are "#RRGGBB".
     */
    class Options {
        /**
         * Every field except visible starts null; the builder methods are the only setters shown.
         */
        String fillColor;
        Position position;
        Double radius;
        String strokeColor;
        Float strokeWidth;
        /**
         * Defaults to true, so a new circle is shown unless visible(false) is called.
         */
        Boolean visible = true;
        Float zIndex;

        /**
         * Masks off the alpha byte and pads to six digits. For example, 0x80FF0000 gives "#FF0000"
         * and 0xFF0000FF gives "#0000FF".
         */
        static String toJavaScriptColor(int color) {
            return String.format("#%06X", (0xFFFFFF & color));
        }

        public Options fillColor(int fillColor) {
            // Only the text form is kept, and there is no getter that returns the original int.
            this.fillColor = toJavaScriptColor(fillColor);
            return this;
        }

        public Options position(Position position) {
            this.position = position;
            return this;
        }

        public Options radius(Double radius) {
            this.radius = radius;
            return this;
        }

        public Options strokeColor(int strokeColor) {
            this.strokeColor = toJavaScriptColor(strokeColor);
            return this;
        }

        public Options strokeWidth(Float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Options visible(Boolean visible) {
            this.visible = visible;
            return this;
        }

        public Options zIndex(Float zIndex) {
            this.zIndex = zIndex;
            return this;
        }
    }

    /**
     * Takes the circle off the map; the shown implementation does this with a single JavaScript
     * call.
     */
    void remove();

    void setFillColor(int fillColor);

    void setPosition(Position position);

    void setRadius(Double radius);

    void setStrokeColor(int strokeColor);

    void setStrokeWidth(Float strokeWidth);

    void setVisible(Boolean visible);

    void setZIndex(Float zIndex);
}
