/*
 * Pairs a numeric time with a POI place; it is Serializable, and Gson maps it under the keys time
 * and place.
 */
package aero.developer.aca.foo.objects;

import com.google.gson.annotations.SerializedName;
import com.dorvomex.sdk.maps.model.POI;

import java.io.Serializable;

public class TimePlaceModel implements Serializable{

    @SerializedName("time")
    private double time;

    @SerializedName("place")
    private POI place;


    public TimePlaceModel(double time, POI place){
        this.time = time;
        this.place = place;
    }

    public POI getPlace() {
        return place;
    }

    public double getTime() {
        return time;
    }


    public void setPlace(POI place) {
        this.place = place;
    }

    public void setTime(double time) {
        this.time = time;
    }


    /**
     * The no-arg form leaves time at 0 and place null, so callers must check place before using
     * it.
     */
    public TimePlaceModel(){
        this.time = 0;
        this.place = null;
    }

}
