/*
 * Value object for the airline, flight number and airline code of an operating carrier, passed
 * between Android components as a Parcelable. The private Parcel constructor and writeToParcel
 * must keep the same three-string order. equals and hashCode both use all three fields, so
 * instances behave consistently as map keys or set members.
 */
package aero.developer.aca.foo.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Operating_Carrier implements Parcelable {
    private String airline;
    private String flightNumber;
    private String airlineCode;


    /**
     * Reads airline, flightNumber and airlineCode in the exact order writeToParcel writes them;
     * changing the order on only one side would shift values into the wrong fields.
     */
    private Operating_Carrier(Parcel in) {
        airline = in.readString();
        flightNumber = in.readString();
        airlineCode = in.readString();
    }

    public Operating_Carrier() { }

    public static final Creator<Operating_Carrier> CREATOR = new Creator<Operating_Carrier>() {
        @Override
        public Operating_Carrier createFromParcel(Parcel in) {
            return new Operating_Carrier(in);
        }

        @Override
        public Operating_Carrier[] newArray(int size) {
            return new Operating_Carrier[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(airline);
        dest.writeString(flightNumber);
        dest.writeString(airlineCode);
    }

    public Operating_Carrier(String airline, String flightNumber, String airlineCode) {
        this.airline = airline;
        this.flightNumber = flightNumber;
        this.airlineCode = airlineCode;
    }

    public String getAirline() {
        return airline;
    }

    public String getAirlineCode() {
        return airlineCode;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance never equals a subclass instance,
        // even when the fields match.
        if (o == null || getClass() != o.getClass()) return false;

        Operating_Carrier that = (Operating_Carrier) o;

        if (!Objects.equals(airline, that.airline)) return false;
        if (!Objects.equals(flightNumber, that.flightNumber))
            return false;
        return Objects.equals(airlineCode, that.airlineCode);
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0, matching the null-safe Objects.equals checks, and each field
        // is folded in with the usual 31 multiplier; with all three fields null the result is 0.
        int result = airline != null ? airline.hashCode() : 0;
        result = 31 * result + (flightNumber != null ? flightNumber.hashCode() : 0);
        result = 31 * result + (airlineCode != null ? airlineCode.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Operating_Carrier{" +
                "airline='" + airline + '\'' +
                ", flightNumber='" + flightNumber + '\'' +
                ", airlineCode='" + airlineCode + '\'' +
                '}';
    }
}
