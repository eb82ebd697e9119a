/*
 * Holds one airline's code, name, logo, display flags and an optional list of ActionInfo items,
 * and moves them between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor share one layout: three strings, three flag bytes, then a presence byte followed by
 * the list when it exists. equals and hashCode cover every field except isFavorite, so favourite
 * status never affects matching.
 */
package aero.developer.aca.foo.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Airline implements Parcelable{
    private String airlineCode;
    private String airlineName;
    private String logo;
    private boolean needToVisible = false;
    private boolean isDirectory = false;
    private List<ActionInfo> actionInfoList;
    private boolean isFavorite;

    public static final Creator<Airline> CREATOR = new Creator<Airline>() {
        @Override
        public Airline createFromParcel(Parcel in) {
            return new Airline(in);
        }

        @Override
        public Airline[] newArray(int size) {
            return new Airline[size];
        }
    };


    public Airline() {
        super();
    }

    /**
     * Must read in the same order that writeToParcel writes. Each boolean comes back true for any
     * nonzero byte. The list is rebuilt only when the presence byte is 0x01, using ActionInfo's
     * class loader so that its CREATOR can be found. An empty list comes back as an empty
     * ArrayList, and a null one comes back as null.
     */
    private Airline(Parcel in) {
        airlineCode = in.readString();
        airlineName = in.readString();
        logo = in.readString();
        needToVisible = in.readByte() != 0;
        isDirectory = in.readByte() != 0;
        isFavorite = in.readByte() != 0;
        if (in.readByte() == 0x01) {
            actionInfoList = new ArrayList<ActionInfo>();
            in.readList(actionInfoList, ActionInfo.class.getClassLoader());
        } else {
            actionInfoList = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * isFavorite is left out, so two airlines that differ only in favourite status are equal.
     * actionInfoList is compared with List.equals, which checks the elements in order through
     * ActionInfo.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Airline airline = (Airline) o;

        if (needToVisible != airline.needToVisible) return false;
        if (isDirectory != airline.isDirectory) return false;
        if (!Objects.equals(airlineCode, airline.airlineCode))
            return false;
        if (!Objects.equals(airlineName, airline.airlineName))
            return false;
        if (!Objects.equals(logo, airline.logo)) return false;
        return Objects.equals(actionInfoList, airline.actionInfoList);
    }

    public List<ActionInfo> getActionInfoList() {
        return actionInfoList;
    }

    public String getAirlineCode() {
        return airlineCode;
    }

    public String getAirlineName() {
        return airlineName;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * Uses the same fields as equals, in a different order. For example, needToVisible true with
     * everything else null or false starts at 1 and is multiplied by 31 five times, giving
     * 28629151.
     */
    @Override
    public int hashCode() {
        int result = (needToVisible ? 1 : 0);
        result = 31 * result + (airlineCode != null ? airlineCode.hashCode() : 0);
        result = 31 * result + (airlineName != null ? airlineName.hashCode() : 0);
        result = 31 * result + (logo != null ? logo.hashCode() : 0);
        result = 31 * result + (isDirectory ? 1 : 0);
        result = 31 * result + (actionInfoList != null ? actionInfoList.hashCode() : 0);
        return result;
    }

    public boolean isDirectory(){ return isDirectory; }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isNeedToVisible() {
        return needToVisible;
    }
    public void setActionInfoList(List<ActionInfo> actionInfoList) {
        this.actionInfoList = actionInfoList;
    }

    public void setAirlineCode(String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public void setIsDirectory(boolean isDirectory) {
        this.isDirectory = isDirectory;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setNeedToVisible(boolean needToVisible) {
        this.needToVisible = needToVisible;
    }

    @Override
    public String toString() {
        // Omits needToVisible and prints airlineName under the label name.
        return "Airline{" +
                "airlineCode='" + airlineCode + '\'' +
                ", name='" + airlineName + '\'' +
                ", logo='" + logo + '\'' +
                ", isDirectory=" + isDirectory +
                ", actionInfoList=" + actionInfoList +
                ", isFavorite=" + isFavorite +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(airlineCode);
        dest.writeString(airlineName);
        dest.writeString(logo);
        dest.writeByte((byte) (needToVisible ? 0x01 : 0x00));
        dest.writeByte((byte) (isDirectory ? 0x01 : 0x00));
        dest.writeByte((byte) (isFavorite ? 0x01 : 0x00));
        // The presence byte lets the reader tell a null list from an empty one.
        if (actionInfoList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(actionInfoList);
        }
    }
}
