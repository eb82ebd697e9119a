/*
 * Describes one search hit: its display fields plus the Position it points to. When a poiId is
 * present, that id decides equality and hashing.
 */
package com.dorvomex.sdk.maps.model;

public class SearchResult {
    private String gate;
    private String icon;
    private String name;
    private String poiId;
    private Position position;
    private String terminal;

    public SearchResult(Position position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        // Two results that both carry a poiId are equal exactly when the ids match, whatever their
        // other fields. If either id is null, the comparison falls back to Object.equals, which
        // means the same instance.
        if(o instanceof SearchResult) {
            SearchResult other = (SearchResult)o;
            if(poiId != null && other.poiId != null){
                return this.poiId.equals(other.poiId);
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: results with the same non-null poiId hash alike, and results without one
        // use the identity hash.
        if(poiId != null) {
            return poiId.hashCode();
        }
        return super.hashCode();
    }

    public String getBuilding() {
        // The building is stored in the field named terminal, and getTerminal and setBuilding use
        // the same field.
        return terminal;
    }

    public String getGate() {
        return gate;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPoiId() {
        return poiId;
    }

    public Position getPosition() {
        return position;
    }

    /*
     * Deprecated.  Please call getBuilding()
     */
    @Deprecated
    public String getTerminal() {
        return getBuilding();
    }

    public void setBuilding(String terminal) {
        this.terminal = terminal;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // The position is formatted through Position.toString.
        return String.format("SearchResult: [Name: %s PoiId: %s Building: %s Gate: %s %s]",
                getName(),
                getPoiId(),
                getBuilding(),
                getGate(),
                position);
    }
}
