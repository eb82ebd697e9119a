/*
 * Holds a team name, its list of member names and a logo, and passes them between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor use the same order:
 * teamName, members, logo.
 */
package aero.developer.aca.foo.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Credit implements Parcelable {

    public static final Creator<Credit> CREATOR = new Creator<Credit>() {
        @Override
        public Credit createFromParcel(Parcel in) {
            return new Credit(in);
        }

        @Override
        public Credit[] newArray(int size) {
            return new Credit[size];
        }
    };
    private String teamName;

    /**
     * Starts as an empty list, so a newly built Credit returns a usable list from getMembers
     * before setMembers is called.
     */
    private List<String> members = new ArrayList<>();

    private String logo;

    private Credit(Parcel in) {
        teamName = in.readString();
        // matches writeStringList in writeToParcel; yields null for a null list
        members = in.createStringArrayList();
        logo = in.readString();
    }

    public Credit() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * Returns the stored list itself, so a caller that adds names changes this Credit.
     */
    public List<String> getMembers() {
        return members;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Replaces the list reference outright; a null passed here is written to a Parcel as a null
     * list.
     */
    public void setMembers(List<String> members) {
        this.members = members;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    @Override
    public String toString() {
        return "Credits{" +
                "teamName='" + teamName + '\'' +
                ", members='" + members.toString() + '\'' +
                ", logo='" + logo + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(teamName);
        dest.writeStringList(members);
        dest.writeString(logo);
    }
}
