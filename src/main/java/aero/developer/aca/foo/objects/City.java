/*
 * Holds an airport code, a city name and a favourite flag, and carries them across Android parcels
 * in a fixed field order. Equality and hashing use only the code and the name, so the same city
 * compares equal whether or not it is marked favourite.
 */
package aero.developer.aca.foo.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A destination or origin city by its airport code. Parcelable for intent extras, saved with Gson
 * in the favourites. The favourite flag is left out of equals and hashCode, as in Airline.
 */
public class City implements Parcelable {
    private String cityCode;
    private String cityName;
    private boolean isFavorite;

    /**
     * Android rebuilds a City from a parcel through this, using the private constructor below.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    public City() {
        super();
    }

    /**
     * Reads in the same order writeToParcel writes: code, name, then the flag as one byte, where
     * any non-zero byte means favourite. Changing one order without the other shifts every field.
     */
    private City(Parcel in) {
        cityCode = in.readString();
        cityName = in.readString();
        isFavorite = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Objects.equals lets null codes or names match, so two cities with both fields null are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        City city = (City) o;
        return Objects.equals(cityCode, city.cityCode) && Objects.equals(cityName, city.cityName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(cityCode, cityName);
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    @Override
    public String toString() {
        return "City{" +
                "cityCode='" + cityCode + '\'' +
                ", cityName='" + cityName + '\'' +
                ", isFavorite=" + isFavorite +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeByte((byte) (isFavorite ? 0x01 : 0x00));
    }
}
