/*
 * Holds the same request fields and JSON keys as AIRequest, except that "contexts" is a list of
 * AIContext objects rather than a single one. Setters fill it, and Gson reads and writes it by the
 * @SerializedName keys. Java serialization uses its own fixed serialVersionUID.
 */
package aero.developer.aca.foo.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class AIRequestOld implements Serializable {
    private static final long serialVersionUID = 4990281669244409327L;

    @SerializedName("query")
    private String[] query;
    @SerializedName("contexts")
    private List<AIContext> contexts;
    @SerializedName("timezone")
    private String timezone;
    @SerializedName("lang")
    private String language;
    @SerializedName("sessionId")
    private String sessionId;

    public List<AIContext> getContexts() {
        return contexts;
    }

    public String getLanguage() {
        return language;
    }

    public String[] getQuery() {
        return query;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setContexts(List<AIContext> contexts) {
        this.contexts = contexts;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Stores a one-element array, so setQuery("text") makes getQuery() return ["text"].
     */
    public void setQuery(String query){
        this.query = new String[] { query };
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the query contents, such as [hello], instead of the array's
        // identity hash.
        return "AIRequestOld{" +
                "query=" + Arrays.toString(query) +
                ", contexts=" + contexts +
                ", timezone='" + timezone + '\'' +
                ", language='" + language + '\'' +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }

    public void setQuery(String[] query) {
        this.query = query;
    }
}
