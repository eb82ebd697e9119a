package com.dorvomex.sdk.maps.model;

/**
 * A marker drawn on the map at a position, with an icon or a symbol.
 */
public interface Marker {
    /**
     * An image, by URL relative to the map engine's page.
     */
    class Icon {
        private String url;

        public Icon url(String url) {
            this.url = url;
            return this;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * A vector shape drawn in place of an icon.
     */
    class Symbol {
        private String path;
        private String fillColor;
        private Double scale;
    }

    /**
     * The marker's values; serialized as they are to the map engine.
     */
    class Options {
        Boolean clickable = true;
        Boolean draggable = false;
        Icon icon;
        Double opacity = 1.0;
        Position position;
        Symbol symbol;
        Boolean visible = true;
        Integer zIndex;

        public Options clickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        public Options draggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        public Options icon(Icon icon) {
            this.icon = icon;
            return this;
        }

        public Options icon(String url) {
            return icon(new Icon().url(url));
        }

        public Options opacity(double opacity) {
            this.opacity = opacity;
            return this;
        }

        public Options position(Position position) {
            this.position = position;
            return this;
        }

        public Options symbol(Symbol symbol) {
            this.symbol = symbol;
            return this;
        }

        public Options visible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public Options zIndex(Integer zIndex) {
            this.zIndex = zIndex;
            return this;
        }
    }

    void remove();

    void setClickable(Boolean clickable);

    void setDraggable(Boolean draggable);

    void setIcon(Icon icon);

    void setOpacity(Double opacity);

    void setPosition(Position position);

    void setSymbol(Symbol symbol);

    void setVisible(Boolean visible);

    void setZIndex(Integer zIndex);
}
