/*
 * Snapshot of a saved flight: airport, airline, date and time strings plus the FlightRecord they
 * came from, passed between Android components as a Parcelable. The static generate method builds
 * one from a Flight and a FlightRecord. The operating-carrier getters read through to the nested
 * record and return empty strings for missing values. The Parcel constructor and writeToParcel
 * must keep the same field order.
 */
package aero.developer.aca.foo.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class SaveFlightRecord implements Parcelable {

    private String airportCode;
    private String airlineCode;
    private String flightDate;
    private String flightTime;
    private String adi;
    private FlightRecord flightRecord;


    /**
     * Reads the five strings in the order they were written, then the nested record; a new field
     * must be added to both sides at the same position.
     */
    private SaveFlightRecord(Parcel in) {
        airportCode = in.readString();
        airlineCode = in.readString();
        flightDate = in.readString();
        flightTime = in.readString();
        adi = in.readString();
        // Passing FlightRecord's class loader lets the nested Parcelable be re-created; a null
        // record written by writeToParcel comes back as null.
        flightRecord = in.readParcelable(FlightRecord.class.getClassLoader());
    }

    public SaveFlightRecord() {
    }

    public static final Creator<SaveFlightRecord> CREATOR = new Creator<SaveFlightRecord>() {
        @Override
        public SaveFlightRecord createFromParcel(Parcel in) {
            return new SaveFlightRecord(in);
        }

        @Override
        public SaveFlightRecord[] newArray(int size) {
            return new SaveFlightRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(airportCode);
        dest.writeString(airlineCode);
        dest.writeString(flightDate);
        dest.writeString(flightTime);
        dest.writeString(adi);
        // Passes a flags value of 0 for the nested write rather than the caller's flags.
        dest.writeParcelable(flightRecord, 0);
    }

    /**
     * Either argument may be null. Without a flight, the airport, airline, date and adi fields
     * stay null; without a record, flightRecord and flightTime stay null. flightTime comes from
     * the record's getDate, not from the flight.
     */
    public static SaveFlightRecord generate(Flight flight, FlightRecord flightRecord) {
        SaveFlightRecord record = new SaveFlightRecord();
        if (flight != null) {
            record.setAdi(flight.getAdi());
            record.setAirlineCode(flight.getAirlineCode());
            record.setAirportCode(flight.getAirportCode());
            record.setFlightDate(flight.getFlightDate());
        }
        if (flightRecord != null) {
            record.setFlightRecord(flightRecord);
            record.setFlightTime(flightRecord.getDate());
        }
        return record;
    }

    public String getAdi() {
        return adi;
    }

    public String getAirlineCode() {
        return airlineCode;
    }

    public String getAirportCode() {
        return airportCode;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public FlightRecord getFlightRecord() {
        return flightRecord;
    }

    public String getFlightTime() {
        return flightTime;
    }

    /**
     * Returns an empty string, never null, when there is no record or the record has no
     * operating-carrier airline; the two getters below follow the same rule.
     */
    public String getOperatingCarrierAirline() {
        return (flightRecord != null && flightRecord.getOperatingCarrierAirline() != null)
                ? flightRecord.getOperatingCarrierAirline() : "";
    }

    public String getOperatingCarrierAirlineCode() {
        return (flightRecord != null && flightRecord.getOperatingCarrierAirlineCode() != null)
                ? flightRecord.getOperatingCarrierAirlineCode() : "";
    }

    public String getOperatingCarrierFlightNumber() {
        return (flightRecord != null && flightRecord.getOperatingCarrierFlightNumber() != null)
                ? flightRecord.getOperatingCarrierFlightNumber() : "";
    }

    public void setAdi(String adi) {
        this.adi = adi;
    }

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public void setAirportCode(String airportCode) {
        this.airportCode = airportCode;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public void setFlightRecord(FlightRecord flightRecord) {
        this.flightRecord = flightRecord;
    }

    public void setFlightTime(String flightTime) {
        this.flightTime = flightTime;
    }

    @Override
    public String toString() {
        return "SaveFlightRecord{" +
                "airportCode='" + airportCode + '\'' +
                ", airlineCode='" + airlineCode + '\'' +
                ", flightDate='" + flightDate + '\'' +
                ", flightTime='" + flightTime + '\'' +
                ", adi='" + adi + '\'' +
                ", flightRecord=" + flightRecord +
                '}';
    }
}
