/*
 * Each service kind carries a text label, which toString returns. matchesLabel ignores case and
 * never matches null, so "Link" matches LINK.
 */
package aero.developer.aca.foo.t;

public enum ServiceType {
    ARRIVALS("Arrivals"),
    DEPARTURES("Departures"),
    COUNTER("Counter"),
    BAGGAGE("Baggage"),
    LINK("link"),
    PHONE("phone"),
    GMAP("GMap");

    private final String label;

    ServiceType(String label) {
        this.label = label;
    }

    public boolean matchesLabel(String serviceName) {
        return serviceName != null && serviceName.equalsIgnoreCase(label);
    }

    @Override
    public String toString() {
        return label;
    }
}
