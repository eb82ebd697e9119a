package aero.developer.aca.foo.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Gson model of a user profile; each field maps to the JSON key in its annotation.
 */
public class User implements Serializable {

    @SerializedName("id")
    private String id = null;

    @SerializedName("displayName")
    private String displayName = null;

    @SerializedName("email")
    private String email = null;

    /**
     * No initializer, unlike the other strings, but it starts as null all the same.
     */
    @SerializedName("FBID")
    private String fbId;

    @SerializedName("flightNotificationsPref")
    private String flightNotificationsPref = null;

    @SerializedName("gender")
    private String gender = null;

    @SerializedName("languagePref")
    private String languagePref = null;

    @SerializedName("nationality")
    private String nationality = null;

    @SerializedName("profileImg")
    private String profileImg = null;

    @SerializedName("weatherPref")
    private String weatherPref = null;

    @SerializedName("provider")
    private String provider = null;

    @SerializedName("ageRange")
    private String ageRange = null;

    /**
     * Gson runs the no-arg constructor first, so a missing "favorites" key leaves this empty list.
     * An explicit JSON null or setFavorites(null) leaves it null.
     */
    @SerializedName("favorites")
    private List<Favorites> favorites = new ArrayList<>();

    /**
     * Defaults to true when the JSON omits "is_pulsate_enabled", because the constructor-set value
     * is kept.
     */
    @SerializedName("is_pulsate_enabled")
    private boolean isPulsateEnabled = true;


    public User() {
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String age) {
        ageRange = age;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFBID() {
        return fbId;
    }

    public void setFBID(String FBID) {
        this.fbId = FBID;
    }

    /**
     * Never returns null: a null list is replaced by an empty one first. The live list is
     * returned, so callers that add to it change this user.
     */
    public List<Favorites> getFavorites() {
        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        return favorites;
    }

    public void setFavorites(List<Favorites> favorites) {
        this.favorites = favorites;
    }

    public String getFlightNotificationsPref() {
        return flightNotificationsPref;
    }

    public void setFlightNotificationsPref(String flightNotificationsPref) {
        this.flightNotificationsPref = flightNotificationsPref;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLanguagePref() {
        return languagePref;
    }

    public void setLanguagePref(String pref) {
        this.languagePref = pref;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String country) {
        this.nationality = country;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public void setProfileImg(String profileImg) {
        this.profileImg = profileImg;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public boolean isPulsateEnabled() {
        return isPulsateEnabled;
    }

    public void setPulsateEnabled(boolean pulsateEnabled) {
        isPulsateEnabled = pulsateEnabled;
    }

    public String getWeatherPref() {
        return weatherPref;
    }

    public void setWeatherPref(String weatherPref) {
        this.weatherPref = weatherPref;
    }

    /**
     * Compares every field except fbId and isPulsateEnabled. Two users that differ only in those
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        if (!Objects.equals(id, user.id)) return false;
        if (!Objects.equals(displayName, user.displayName)) return false;
        if (!Objects.equals(email, user.email)) return false;
        if (!Objects.equals(flightNotificationsPref, user.flightNotificationsPref))
            return false;
        if (!Objects.equals(gender, user.gender)) return false;
        if (!Objects.equals(languagePref, user.languagePref)) return false;
        if (!Objects.equals(nationality, user.nationality)) return false;
        if (!Objects.equals(profileImg, user.profileImg)) return false;
        if (!Objects.equals(weatherPref, user.weatherPref)) return false;
        if (!Objects.equals(provider, user.provider)) return false;
        if (!Objects.equals(ageRange, user.ageRange)) return false;

        // The lists compare element by element, in order, so Favorites must define its own equals
        // for this to match anything but the same instances.
        return Objects.equals(favorites, user.favorites);
    }

    /**
     * Uses exactly the fields equals compares, so equal users hash alike. Null fields count as 0.
     */
    @Override
    public int hashCode() {
        int hashCode = (id != null ? id.hashCode() : 0);
        hashCode = 31 * hashCode + (displayName != null ? displayName.hashCode() : 0);
        hashCode = 31 * hashCode + (email != null ? email.hashCode() : 0);
        hashCode = 31 * hashCode + (flightNotificationsPref != null ? flightNotificationsPref.hashCode() : 0);
        hashCode = 31 * hashCode + (gender != null ? gender.hashCode() : 0);
        hashCode = 31 * hashCode + (languagePref != null ? languagePref.hashCode() : 0);
        hashCode = 31 * hashCode + (nationality != null ? nationality.hashCode() : 0);
        hashCode = 31 * hashCode + (profileImg != null ? profileImg.hashCode() : 0);
        hashCode = 31 * hashCode + (weatherPref != null ? weatherPref.hashCode() : 0);
        hashCode = 31 * hashCode + (provider != null ? provider.hashCode() : 0);
        hashCode = 31 * hashCode + (ageRange != null ? ageRange.hashCode() : 0);
        hashCode = 31 * hashCode + (favorites != null ? favorites.hashCode() : 0);
        return hashCode;
    }

    /**
     * Unlike equals, this prints all fields, including FBID and the pulsate flag.
     */
    @Override
    public String toString() {
        return "User{" +
                "id='" + id + '\'' +
                ", displayName='" + displayName + '\'' +
                ", email='" + email + '\'' +
                ", flightNotificationsPref='" + flightNotificationsPref + '\'' +
                ", gender='" + gender + '\'' +
                ", languagePref='" + languagePref + '\'' +
                ", nationality='" + nationality + '\'' +
                ", profileImg='" + profileImg + '\'' +
                ", weatherPref='" + weatherPref + '\'' +
                ", provider='" + provider + '\'' +
                ", ageRange='" + ageRange + '\'' +
                ", favorites=" + favorites +
                ", is_pulsate_enabled=" + isPulsateEnabled +
                ", FBID='" + fbId + '\'' +
                '}';
    }
}
