/*
 * Pairs a name with a poiId that Gson reads from or writes to JSON, and can be Java-serialized.
 */
package aero.developer.aca.foo.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Favorites implements Serializable {

    @SerializedName("name")
    private String name;

    /**
     * Public as well as exposed by a getter and setter, so any code may change it directly.
     */
    @SerializedName("poiId")
    public String poiId;

    public String getName() {
        return name;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    @Override
    public String toString() {
        return "Favorites{" +
                "name='" + name + '\'' +
                ", poiId='" + poiId + '\'' +
                '}';
    }
}
