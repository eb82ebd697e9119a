package aero.developer.aca.foo.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One airport of the nearest-airport reply: its code and the city it serves.
 */
public class Airport implements Serializable {

    @SerializedName("code")
    private String code;
    @SerializedName("city")
    private String city;

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }
}
