/*
 * Describes one action item with twelve optional string fields. Gson reads them from JSON under
 * the keys in each @SerializedName, and Android components pass the object between them as a
 * Parcelable. writeToParcel and the private Parcel constructor share one fixed field order, and
 * CREATOR is how Android rebuilds an instance from that order. equals and hashCode both cover all
 * twelve fields, so instances in lists or used as map keys match by content.
 */
package aero.developer.aca.foo.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class ActionInfo implements Parcelable, Serializable {

    /**
     * Android calls this to rebuild instances from a Parcel and to size arrays for typed array
     * reads.
     */
    public static final Creator<ActionInfo> CREATOR = new Creator<ActionInfo>() {
        @Override
        public ActionInfo createFromParcel(Parcel in) {
            return new ActionInfo(in);
        }

        @Override
        public ActionInfo[] newArray(int size) {
            return new ActionInfo[size];
        }
    };

    @SerializedName("type")
    private String type;

    @SerializedName("image")
    private String image;

    @SerializedName("content")
    private String content;

    @SerializedName("title")
    private String title;

    @SerializedName("value")
    private String value;

    /**
     * Filled from the JSON key "type_title" and exposed through getType_title and setType_title.
     */
    @SerializedName("type_title")
    private String typeTitle;

    @SerializedName("header")
    private String header;

    @SerializedName("typeImage")
    private String typeImage;

    @SerializedName("focus")
    private String focus;

    /**
     * The JSON key is the capitalised "Points", so a lowercase "points" key would not fill this
     * field.
     */
    @SerializedName("Points")
    private String points;

    @SerializedName("parentScreen")
    private String parentScreen;

    @SerializedName("deepLinkTitle")
    private String deepLinkTitle;


    /**
     * Reads strings in exactly the order writeToParcel writes them: type, image, content, title,
     * value, focus, parentScreen, points, typeImage, header, typeTitle, deepLinkTitle. This
     * differs from the declaration order. A new field must go at the same position in both
     * methods, or every later value lands in the wrong field.
     */
    private ActionInfo(Parcel in) {
        type = in.readString();
        image = in.readString();
        content = in.readString();
        title = in.readString();
        value = in.readString();
        focus = in.readString();
        parentScreen = in.readString();
        points = in.readString();
        typeImage = in.readString();
        header = in.readString();
        typeTitle = in.readString();
        deepLinkTitle = in.readString();
    }

    /**
     * Leaves every field null until it is set through a setter or filled by deserialization.
     */
    public ActionInfo() {
        super();
    }

    /**
     * Requires the exact same class, then compares each field with Objects.equals. Two nulls
     * match, and a null never matches a non-null value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ActionInfo that = (ActionInfo) o;
        if (!Objects.equals(type, that.type)) return false;
        if (!Objects.equals(image, that.image)) return false;
        if (!Objects.equals(content, that.content)) return false;
        if (!Objects.equals(title, that.title)) return false;
        if (!Objects.equals(value, that.value)) return false;
        if (!Objects.equals(typeTitle, that.typeTitle)) return false;
        if (!Objects.equals(header, that.header)) return false;
        if (!Objects.equals(typeImage, that.typeImage)) return false;
        if (!Objects.equals(focus, that.focus)) return false;
        if (!Objects.equals(points, that.points)) return false;
        if (!Objects.equals(parentScreen, that.parentScreen)) return false;
        return Objects.equals(deepLinkTitle, that.deepLinkTitle);
    }

    public String getContent() {
        return content;
    }

    public String getDeepLinkTitle() {
        return deepLinkTitle;
    }

    public String getFocus() {
        return focus;
    }

    public String getHeader() {
        return header;
    }

    public String getImage() {
        return image;
    }

    public String getParentScreen() {
        return parentScreen;
    }

    public String getPoints() {
        return points;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getType_title() {
        return typeTitle;
    }

    public String getValue() {
        return value;
    }

    /**
     * Folds the same twelve fields as equals with the multiplier 31, counting null as 0. If only
     * deepLinkTitle is set, the result is just deepLinkTitle.hashCode(), because every earlier
     * term is 0.
     */
    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (typeTitle != null ? typeTitle.hashCode() : 0);
        result = 31 * result + (header != null ? header.hashCode() : 0);
        result = 31 * result + (typeImage != null ? typeImage.hashCode() : 0);
        result = 31 * result + (focus != null ? focus.hashCode() : 0);
        result = 31 * result + (points != null ? points.hashCode() : 0);
        result = 31 * result + (parentScreen != null ? parentScreen.hashCode() : 0);
        result = 31 * result + (deepLinkTitle != null ? deepLinkTitle.hashCode() : 0);
        return result;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeepLinkTitle(String deepLinkTitle) {
        this.deepLinkTitle = deepLinkTitle;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setParentScreen(String parentScreen) {
        this.parentScreen = parentScreen;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType_title(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Labels typeTitle as type_title and points as Points, matching the JSON keys rather than
        // the field names.
        return "ActionInfo{" +
                "type='" + type + '\'' +
                ", image='" + image + '\'' +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", value='" + value + '\'' +
                ", type_title='" + typeTitle + '\'' +
                ", header='" + header + '\'' +
                ", typeImage='" + typeImage + '\'' +
                ", focus='" + focus + '\'' +
                ", Points='" + points + '\'' +
                ", parentScreen='" + parentScreen + '\'' +
                ", deepLinkTitle='" + deepLinkTitle + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings are written too, and readString on the reading side returns them as null, so
     * unset fields round-trip unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(image);
        dest.writeString(content);
        dest.writeString(title);
        dest.writeString(value);
        dest.writeString(focus);
        dest.writeString(parentScreen);
        dest.writeString(points);
        dest.writeString(typeImage);
        dest.writeString(header);
        dest.writeString(typeTitle);
        dest.writeString(deepLinkTitle);
    }
}
