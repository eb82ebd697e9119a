/*
 * Bundles a ScreenCategory with a map of string parameters so that both travel together as one
 * Serializable object.
 */
package aero.developer.aca.foo.objects;

import aero.developer.aca.foo.t.ScreenCategory;

import java.io.Serializable;
import java.util.HashMap;

public class DeepLinkingParams implements Serializable {

    private ScreenCategory deepLinkingResult;
    /**
     * Starts empty so that callers can put entries through getParams() at once. getParams returns
     * this same map, so any changes are kept here.
     */
    private HashMap<String, String> params = new HashMap<>();

    public ScreenCategory getDeepLinkingResult() {
        return deepLinkingResult;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setDeepLinkingResult(ScreenCategory deepLinkingResult) {
        this.deepLinkingResult = deepLinkingResult;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "DeepLinkingParams{" +
                "deepLinkingResult=" + deepLinkingResult +
                ", params=" + params +
                '}';
    }
}
