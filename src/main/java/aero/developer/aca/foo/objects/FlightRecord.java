/*
 * Holds one record of a flight: airport, aircraft, status texts, operating and marketing carriers,
 * scheduled, estimated and actual times, city, gate, terminal and claim, all as strings except the
 * carriers. Instances travel as Parcelables, and the carriers are written and read by
 * Operating_Carrier's own Parcelable code. Helper getters derive display values: getDate picks the
 * most current time present, and the getOperatingCarrier helpers turn a missing carrier or carrier
 * field into an empty string. equals and hashCode both cover the same twelve fields.
 */
package aero.developer.aca.foo.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FlightRecord implements Parcelable {

    private String airportCode;

    private String aircraft;

    private String status;

    private String statusText;

    /**
     * Read by the three getOperatingCarrier helpers, each of which checks it for null first.
     */
    private Operating_Carrier operatingCarrier;

    private List<Operating_Carrier> marketingCarriers;

    private String scheduled;

    private String estimated;

    private String city;

    private String actual;

    private String gate;

    private String terminal;

    private String claim;

    public FlightRecord() {
    }

    /**
     * The order of reads here must match writeToParcel exactly; swapping two reads would silently
     * put one field's value into another.
     */
    private FlightRecord(Parcel in) {
        airportCode = in.readString();
        aircraft = in.readString();
        status = in.readString();
        statusText = in.readString();
        // Uses Operating_Carrier's class loader so the Parcel can resolve the stored class name; a
        // null written by writeParcelable comes back as null.
        operatingCarrier = in.readParcelable(Operating_Carrier.class.getClassLoader());
        // readTypedList fills an existing list, so a new one is created first; each element is
        // built through Operating_Carrier.CREATOR.
        marketingCarriers = new ArrayList<>();
        in.readTypedList(marketingCarriers, Operating_Carrier.CREATOR);
        scheduled = in.readString();
        estimated = in.readString();
        city = in.readString();
        actual = in.readString();
        gate = in.readString();
        terminal = in.readString();
        claim = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never compares equal to a
        // FlightRecord.
        if (o == null || getClass() != o.getClass()) return false;
        FlightRecord that = (FlightRecord) o;
        if (!Objects.equals(airportCode, that.airportCode))
            return false;
        if (!Objects.equals(aircraft, that.aircraft)) return false;
        if (!Objects.equals(status, that.status)) return false;
        if (!Objects.equals(statusText, that.statusText))
            return false;
        if (!Objects.equals(operatingCarrier, that.operatingCarrier))
            return false;
        if (!Objects.equals(marketingCarriers, that.marketingCarriers))
            return false;
        if (!Objects.equals(scheduled, that.scheduled))
            return false;
        if (!Objects.equals(estimated, that.estimated))
            return false;
        if (!Objects.equals(city, that.city)) return false;
        if (!Objects.equals(actual, that.actual)) return false;
        if (!Objects.equals(gate, that.gate)) return false;
        return Objects.equals(terminal, that.terminal);
    }

    public String getActual() {
        return actual;
    }

    public String getAircraft() {
        return aircraft;
    }

    public String getAirportCode() {
        return airportCode;
    }

    public String getCity() {
        return city;
    }

    public String getClaim() {
        return claim;
    }

    /**
     * Prefers actual, then estimated, then scheduled, and returns the first non-null one, or null
     * if all three are missing. For example, with actual null, estimated "10:15" and scheduled
     * "10:00", the result is "10:15".
     */
    public String getDate() {
        String date = null;
            if (getActual() != null)
                date = getActual();
            else if (getEstimated() != null)
                date = getEstimated();
            else if (getScheduled() != null)
                date = getScheduled();
        return date;
    }

    public String getEstimated() {
        return estimated;
    }

    public String getGate() {
        return gate;
    }

    public List<Operating_Carrier> getMarketingCarriers() {
        return marketingCarriers;
    }

    public Operating_Carrier getOperatingCarrier() {
        return operatingCarrier;
    }

    /**
     * Returns the operating carrier's airline, or an empty string when the carrier or its airline
     * is null, so the result is never null.
     */
    public String getOperatingCarrierAirline() {
        String carrier = "";
        if (operatingCarrier != null) {
            if (operatingCarrier.getAirline() != null)
                carrier = operatingCarrier.getAirline();
        }
        return carrier;
    }

    /**
     * Same empty-string fallback as getOperatingCarrierAirline, applied to the carrier's airline
     * code.
     */
    public String getOperatingCarrierAirlineCode() {
        String carrier = "";
        if (operatingCarrier != null) {
            if (operatingCarrier.getAirlineCode() != null)
                carrier = operatingCarrier.getAirlineCode();
        }
        return carrier;
    }

    /**
     * Same fallback for the flight number: with no operating carrier, the result is "" rather than
     * null.
     */
    public String getOperatingCarrierFlightNumber() {
        String carrier = "";
        if (operatingCarrier != null) {
            if (operatingCarrier.getFlightNumber() != null)
                carrier = operatingCarrier.getFlightNumber();
        }
        return carrier;
    }

    public String getScheduled() {
        return scheduled;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getTerminal() {
        return terminal;
    }

    @Override
    public int hashCode() {
        // Starts from airportCode, then for each further field multiplies by 31 before adding that
        // field's hash, with null adding 0, so the order of the fields affects the result.
        int result = airportCode != null ? airportCode.hashCode() : 0;
        result = 31 * result + (aircraft != null ? aircraft.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (statusText != null ? statusText.hashCode() : 0);
        result = 31 * result + (operatingCarrier != null ? operatingCarrier.hashCode() : 0);
        result = 31 * result + (marketingCarriers != null ? marketingCarriers.hashCode() : 0);
        result = 31 * result + (scheduled != null ? scheduled.hashCode() : 0);
        result = 31 * result + (estimated != null ? estimated.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (actual != null ? actual.hashCode() : 0);
        result = 31 * result + (gate != null ? gate.hashCode() : 0);
        result = 31 * result + (terminal != null ? terminal.hashCode() : 0);
        return result;
    }

    public void setActual(String actual) {
        this.actual = actual;
    }

    public void setAircraft(String aircraft) {
        this.aircraft = aircraft;
    }

    public void setAirportCode(String airportCode) {
        this.airportCode = airportCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClaim(String claim) {
        this.claim = claim;
    }

    public void setEstimated(String estimated) {
        this.estimated = estimated;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    public void setMarketingCarriers(List<Operating_Carrier> marketingCarriers) {
        this.marketingCarriers = marketingCarriers;
    }

    public void setOperatingCarrier(Operating_Carrier operatingCarrier) {
        this.operatingCarrier = operatingCarrier;
    }

    public void setScheduled(String scheduled) {
        this.scheduled = scheduled;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    @Override
    public String toString() {
        return "FlightRecord{" +
                "airportCode='" + airportCode + '\'' +
                ", aircraft='" + aircraft + '\'' +
                ", status='" + status + '\'' +
                ", statusText='" + statusText + '\'' +
                ", operatingCarrier=" + operatingCarrier +
                ", marketingCarriers=" + marketingCarriers +
                ", scheduled='" + scheduled + '\'' +
                ", estimated='" + estimated + '\'' +
                ", city='" + city + '\'' +
                ", actual='" + actual + '\'' +
                ", gate='" + gate + '\'' +
                ", terminal='" + terminal + '\'' +
                ", claim='" + claim + '\'' +
                '}';
    }

    /**
     * Android calls this to rebuild FlightRecord objects, for example when a Flight's list is read
     * back with readList.
     */
    public static final Creator<FlightRecord> CREATOR = new Creator<FlightRecord>() {
        @Override
        public FlightRecord createFromParcel(Parcel in) {
            return new FlightRecord(in);
        }

        @Override
        public FlightRecord[] newArray(int size) {
            return new FlightRecord[size];
        }
    };

    /**
     * Returns 0 because the record writes only strings and nested Parcelables, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(airportCode);
        dest.writeString(aircraft);
        dest.writeString(status);
        dest.writeString(statusText);
        // Flag 0 passes no special write options; writeParcelable stores the carrier's class name
        // before its contents.
        dest.writeParcelable(operatingCarrier, 0);
        // Writes the element count and then each carrier without class names, which is why the
        // reader must use Operating_Carrier.CREATOR.
        dest.writeTypedList(marketingCarriers);
        dest.writeString(scheduled);
        dest.writeString(estimated);
        dest.writeString(city);
        dest.writeString(actual);
        dest.writeString(gate);
        dest.writeString(terminal);
        // claim is written last, so the constructor reads it last as well.
        dest.writeString(claim);
    }
}
