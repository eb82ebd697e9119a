/*
 * Titled list of string items, read from JSON by Gson and also Parcelable and Serializable, so it
 * can be passed between Android components or stored. The Parcel constructor reads the title and
 * then the item list, mirroring writeToParcel.
 */
package aero.developer.aca.foo.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Option implements Parcelable, Serializable {
    @SerializedName("title")
    private String title;

    @SerializedName("item")
    private ArrayList<String> item;

    private Option(Parcel in) {
        title = in.readString();
        // createStringArrayList rebuilds an ArrayList from what writeStringList wrote; a null list
        // written by writeToParcel comes back as null.
        item = in.createStringArrayList();
    }

    public Option() {
    }

    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel in) {
            return new Option(in);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };

    /**
     * Returns the stored list itself, so a caller that modifies it changes this Option.
     */
    public ArrayList<String> getItem() {
        return item;
    }

    public String getTitle() {
        return title;
    }

    public void setItem(ArrayList<String> item) {
        this.item = item;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeStringList(item);
    }

    @Override
    public String toString() {
        return "Option{" +
                "title='" + title + '\'' +
                ", item=" + item +
                '}';
    }
}
