/*
 * Carries one query request as a Java-serializable bean whose fields Gson maps to the JSON keys
 * named in each @SerializedName, so the field language travels as "lang". Callers fill it through
 * setters. The query is always held as an array, even when a single string is given, and
 * "contexts" holds one AIContext.
 */
package aero.developer.aca.foo.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class AIRequest implements Serializable {
    /**
     * Fixed so that Java serialization of stored instances stays compatible when the class body
     * changes.
     */
    private static final long serialVersionUID = -8635215287746491815L;

    @SerializedName("query")
    private String[] query;
    @SerializedName("contexts")
    private AIContext contexts;
    @SerializedName("timezone")
    private String timezone;
    @SerializedName("lang")
    private String language;
    @SerializedName("sessionId")
    private String sessionId;

    public AIContext getContexts() {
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

    public void setContexts(AIContext contexts) {
        this.contexts = contexts;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Wraps the string in a one-element array, so setQuery("hi") makes getQuery() return ["hi"].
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
        return "AIRequest{" +
                "query=" + Arrays.toString(query) +
                ", contexts=" + contexts +
                ", timezone='" + timezone + '\'' +
                ", language='" + language + '\'' +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }

    /**
     * Stores the caller's array as given, so later changes to that array show through getQuery.
     */
    public void setQuery(String[] query) {
        this.query = query;
    }
}
