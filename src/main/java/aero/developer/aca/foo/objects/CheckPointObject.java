/*
 * Records one checkpoint's type, wait time and status as a Serializable bean whose JSON keys Gson
 * takes from @SerializedName. An instance can be built empty and filled by setters, built with all
 * three values, or copied with cloneCheckPointObject.
 */
package aero.developer.aca.foo.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckPointObject implements Serializable {
    @SerializedName("type")
    private String type;

    @SerializedName("waitTime")
    private int waitTime;

    @SerializedName("status")
    private String status;

    public CheckPointObject() {
        super();
    }


    /**
     * Returns a new instance with the same three values. The strings are immutable and waitTime is
     * a primitive, so changing either object afterwards never affects the other.
     */
    public CheckPointObject cloneCheckPointObject(){
        CheckPointObject checkPointObject = new CheckPointObject();
        checkPointObject.setStatus(this.status);
        checkPointObject.setType(this.type);
        checkPointObject.setWaiTime(this.waitTime);
        return checkPointObject;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    /**
     * getWaiTime and getWaitTime, like their two setters, read and write the same waitTime field.
     */
    public int getWaiTime() {
        return waitTime;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWaiTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    @Override
    public String toString() {
        return "CheckPointObject{" +
                "type='" + type + '\'' +
                ", waitTime=" + waitTime +
                ", status='" + status + '\'' +
                '}';
    }

    public CheckPointObject(String type, int waitTime, String status) {
        this.type = type;
        this.waitTime = waitTime;
        this.status = status;
    }
}
