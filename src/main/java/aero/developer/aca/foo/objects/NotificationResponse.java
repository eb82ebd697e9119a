package aero.developer.aca.foo.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The text of a push notification in one language, one entry of the "notifications" map.
 */
public class NotificationResponse implements Serializable {

    @SerializedName("title")
    private String title;
    @SerializedName("body")
    private String body;

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }
}
