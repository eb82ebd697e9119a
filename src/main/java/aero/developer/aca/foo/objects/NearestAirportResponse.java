package aero.developer.aca.foo.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of the nearest-airport reply, nearest airport first.
 */
public class NearestAirportResponse implements Serializable {

    @SerializedName("airports")
    private List<Airport> airports;

    public List<Airport> getAirports() {
        return airports;
    }
}
