package aero.developer.aca.foo.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

/**
 * A context sent with each chatbot query: its name, how many queries it lasts and its parameters.
 */
public class AIContext implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("lifespan")
    private int lifespan;
    @SerializedName("parameters")
    private Map<String, String> parameters;

    public AIContext(String name, int lifespan, Map<String, String> parameters) {
        this.name = name;
        this.lifespan = lifespan;
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        return "AIContext{" +
                "name='" + name + '\'' +
                ", lifespan=" + lifespan +
                ", parameters=" + parameters +
                '}';
    }
}
