/*
 * Holds one area's security wait display data, which Gson maps from the keys areaId,
 * checkPointObjectList, timeMargin and poiId, and can make a copy of itself whose checkpoint list
 * is rebuilt element by element. Callers either let Gson fill it through the no-arg constructor or
 * pass all four values to the full constructor. The getters and setters hand out and store
 * references without copying.
 */
package aero.developer.aca.foo.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of an instance also serializes the checkpoint list, so its elements must be
 * serializable for that to succeed.
 */
public class DisplayedSecurityWaitTime implements Serializable {

    @SerializedName("areaId")
    private String areaId;
    @SerializedName("checkPointObjectList")
    private List<CheckPointObject> checkPointObjectList;
    @SerializedName("timeMargin")
    private String timeMargin;
    @SerializedName("poiId")
    private String poiId;

    public DisplayedSecurityWaitTime() {

    }

    /**
     * Stores the given list reference as it is, so later changes to that list show through this
     * object.
     */
    public DisplayedSecurityWaitTime(List<CheckPointObject> checkPointObjectList, String areaId, String timeMargin, String poiId) {
        this.checkPointObjectList = checkPointObjectList;
        this.areaId = areaId;
        this.timeMargin = timeMargin;
        this.poiId = poiId;
    }

    /**
     * The copy gets the same areaId and a new list holding the cloneCheckPointObject result for
     * each entry; timeMargin and poiId are left unset in the copy.
     */
    public DisplayedSecurityWaitTime cloneDisplayedSecurityWaitTime() {
        DisplayedSecurityWaitTime displayedSecurityWaitTime = new DisplayedSecurityWaitTime();
        displayedSecurityWaitTime.setAreaId(this.areaId);
        // A null list stays null in the copy instead of becoming an empty list.
        if (this.checkPointObjectList != null) {
            List<CheckPointObject> checkPointObjectList = new ArrayList<>();
            for (CheckPointObject checkPointObject : this.checkPointObjectList) {
                checkPointObjectList.add(checkPointObject.cloneCheckPointObject());
            }
            displayedSecurityWaitTime.setCheckPointObjectList(checkPointObjectList);
        }
        return displayedSecurityWaitTime;
    }

    public String getAreaId() {
        return areaId;
    }

    public List<CheckPointObject> getCheckPointObjectList() {
        return checkPointObjectList;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getTimeMargin() {
        return timeMargin;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setCheckPointObjectList(List<CheckPointObject> checkPointObjectList) {
        this.checkPointObjectList = checkPointObjectList;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setTimeMargin(String timeMargin) {
        this.timeMargin = timeMargin;
    }

    @Override
    public String toString() {
        return "DisplayedSecurityWaitTime{" +
                "checkPointObjectList=" + checkPointObjectList +
                ", areaId='" + areaId + '\'' +
                ", timeMargin='" + timeMargin + '\'' +
                ", poiId='" + poiId + '\'' +
                '}';
    }
}
