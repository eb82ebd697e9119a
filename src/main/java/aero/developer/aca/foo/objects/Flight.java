/*
 * Represents one flight by airport code, airline code, date, an adi string and its list of
 * FlightRecord entries, and travels between components as a Parcelable. It can be built from JSON
 * through parser, filled by setters, or rebuilt from a Parcel by the private constructor through
 * CREATOR. That constructor must read the fields in exactly the order writeToParcel wrote them.
 * equals and hashCode use the same five fields, so two flights with equal values act as one key in
 * hash-based collections.
 */
package aero.developer.aca.foo.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Flight implements Parcelable {

    /**
     * Maps a JSON string onto a new Flight with Gson by field name; malformed JSON raises Gson's
     * syntax exception.
     */
    public static Flight parser(String toString) {
        return new Gson().fromJson(toString, Flight.class);
    }

    private String airportCode;

    private String airlineCode;

    private String flightDate;

    private String adi;

    private List<FlightRecord> flightRecord;

    public Flight() {
    }

    /**
     * Reads the four strings, then a presence byte: 0x01 means a list follows, and any other value
     * leaves flightRecord null.
     */
    private Flight(Parcel in) {
        airportCode = in.readString();
        airlineCode = in.readString();
        flightDate = in.readString();
        adi = in.readString();
        if (in.readByte() == 0x01) {
            flightRecord = new ArrayList<FlightRecord>();
            // Items are loaded with FlightRecord's class loader so the Parcel can find the
            // Parcelable type by name.
            in.readList(flightRecord, FlightRecord.class.getClassLoader());
        } else {
            flightRecord = null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // Flight.
        if (o == null || getClass() != o.getClass()) return false;
        Flight flight = (Flight) o;
        if (!Objects.equals(adi, flight.adi)) return false;
        if (!Objects.equals(airlineCode, flight.airlineCode))
            return false;
        if (!Objects.equals(airportCode, flight.airportCode))
            return false;
        if (!Objects.equals(flightDate, flight.flightDate))
            return false;
        return Objects.equals(flightRecord, flight.flightRecord);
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

    public List<FlightRecord> getflightRecord() {
        return flightRecord;
    }

    @Override
    public int hashCode() {
        // Mixes each field in with the usual 31 multiplier, counting a null field as 0, so a
        // Flight with every field null hashes to 0.
        int result = airportCode != null ? airportCode.hashCode() : 0;
        result = 31 * result + (airlineCode != null ? airlineCode.hashCode() : 0);
        result = 31 * result + (flightDate != null ? flightDate.hashCode() : 0);
        result = 31 * result + (adi != null ? adi.hashCode() : 0);
        result = 31 * result + (flightRecord != null ? flightRecord.hashCode() : 0);
        return result;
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

    public void setFlightRecord(List<FlightRecord> flightRecord) {
        this.flightRecord = flightRecord;
    }

    @Override
    public String toString() {
        return "departureFlight{" +
                "airportCode='" + airportCode + '\'' +
                ", airlineCode='" + airlineCode + '\'' +
                ", flightDate=" + flightDate +
                ", adi='" + adi + '\'' +
                ", flightRecord=" + flightRecord +
                '}';
    }

    public static final Creator<Flight> CREATOR = new Creator<Flight>() {
        @Override
        public Flight createFromParcel(Parcel in) {
            return new Flight(in);
        }

        @Override
        public Flight[] newArray(int size) {
            return new Flight[size];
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
        dest.writeString(adi);
        // The byte marks whether a list follows, which lets the reader restore null instead of an
        // empty list.
        if (flightRecord == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(flightRecord);
        }
    }
}
