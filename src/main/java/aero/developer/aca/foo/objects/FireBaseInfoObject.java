/*
 * Describes one information entry: text, icon, phone, banner and footer fields mapped by Gson,
 * lists of ActionInfo items, and nested lists of the same type, so entries can form a tree. Gson
 * fills the annotated fields from their JSON keys. optionObj and infoCode carry no annotation, so
 * Gson uses their field names as keys, and callers can also set them through setOption and
 * setInfoCode. toString walks the nested lists and so prints the whole subtree.
 */
package aero.developer.aca.foo.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FireBaseInfoObject implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private String icon;

    @SerializedName("phone")
    private String phone;

    @SerializedName("banner")
    private String banner;

    @SerializedName("description")
    private String description;

    @SerializedName("footer_banner")
    private String footerBanner;

    /**
     * Public and without accessors. It starts false and keeps that value when the JSON has no such
     * key, because Gson builds instances through the no-arg constructor.
     */
    @SerializedName("visiblityFooter")
    public boolean visiblityFooter = false;

    @SerializedName("visualInfo")
    private List<ActionInfo> visualInfo;

    @SerializedName("actionInfo")
    private List<ActionInfo> actionInfo;

    /**
     * Each child is a full FireBaseInfoObject, so the same accessors apply at every level of
     * nesting.
     */
    @SerializedName("airportFacilities")
    private List<FireBaseInfoObject> airportFacilities;

    /**
     * Holds further FireBaseInfoObject entries under a separate key and is read and written only
     * through its own getter and setter.
     */
    @SerializedName("inlineList")
    private List<FireBaseInfoObject> inlineList;

    /**
     * Exposed as getOption and setOption rather than under the field name.
     */
    private Option optionObj;

    private String infoCode;

    public FireBaseInfoObject() {
    }

    public List<ActionInfo> getActionInfo() {
        return actionInfo;
    }

    public List<FireBaseInfoObject> getAirportFacilities() {
        return airportFacilities;
    }

    public String getBanner() {
        return banner;
    }

    public String getDescription() {
        return description;
    }

    public String getFooterBanner() {
        return footerBanner;
    }

    public String getIcon() {
        return icon;
    }

    public String getInfoCode() {
        return infoCode;
    }

    public List<FireBaseInfoObject> getInlineList() {
        return inlineList;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the optionObj field; the accessor name drops the Obj suffix.
     */
    public Option getOption() {
        return optionObj;
    }

    public String getPhone() {
        return phone;
    }

    public String getTitle() {
        return title;
    }

    public List<ActionInfo> getVisualInfo() {
        return visualInfo;
    }

    public void setActionInfo(List<ActionInfo> actionInfo) {
        this.actionInfo = actionInfo;
    }

    public void setAirportFacilities(List<FireBaseInfoObject> airportFacilities) {
        this.airportFacilities = airportFacilities;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFooterBanner(String footerBanner) {
        this.footerBanner = footerBanner;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setInfoCode(String infoCode) {
        this.infoCode = infoCode;
    }

    public void setInlineList(List<FireBaseInfoObject> inlineList) {
        this.inlineList = inlineList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOption(Option optionObj) {
        this.optionObj = optionObj;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisualInfo(List<ActionInfo> visualInfo) {
        this.visualInfo = visualInfo;
    }

    /**
     * Builds the text from every field, including the nested lists, whose own toString calls
     * recurse into their children, so a deep tree gives a long string.
     */
    @Override
    public String toString() {
        return "FireBaseInfoObject{" +
                "title='" + title + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", phone='" + phone + '\'' +
                ", banner='" + banner + '\'' +
                ", description='" + description + '\'' +
                ", footerBanner='" + footerBanner + '\'' +
                ", visiblityFooter=" + visiblityFooter +
                ", visualInfo=" + visualInfo +
                ", actionInfo=" + actionInfo +
                ", airportFacilities=" + airportFacilities +
                ", inlineList=" + inlineList +
                ", optionObj=" + optionObj +
                ", infoCode='" + infoCode + '\'' +
                '}';
    }
}
