/*
 * Holds a query result's fulfillment text, its list of fulfillment messages and a string-to-string
 * webhook payload, as the object inside DialogFlowData.
 */
package aero.developer.aca.foo.objects;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class DialogFlowQueryResult implements Serializable {
    private static final long serialVersionUID = 377739702135721861L;

    private String fulfillmentText;
    /**
     * Has no default, so this list is null until it is set, unlike webhookPayload.
     */
    private List<DialogFlowFulFillmentMessage> fulfillmentMessages;
    /**
     * Starts as an empty map, so getWebhookPayload returns a map to read or fill even when no
     * payload was set. The getter returns this same map, not a copy.
     */
    private HashMap<String, String> webhookPayload = new HashMap<>();

    public List<DialogFlowFulFillmentMessage> getFulfillmentMessages() {
        return fulfillmentMessages;
    }

    public String getFulfillmentText() {
        return fulfillmentText;
    }

    public HashMap<String, String> getWebhookPayload() {
        return webhookPayload;
    }

    public void setFulfillmentMessages(List<DialogFlowFulFillmentMessage> fulfillmentMessages) {
        this.fulfillmentMessages = fulfillmentMessages;
    }

    public void setFulfillmentText(String fulfillmentText) {
        this.fulfillmentText = fulfillmentText;
    }

    public void setWebhookPayload(HashMap<String, String> webhookPayload) {
        this.webhookPayload = webhookPayload;
    }

    @Override
    public String toString() {
        return "DialogFlowQueryResult{" +
                "fulfillmentText='" + fulfillmentText + '\'' +
                ", fulfillmentMessages=" + fulfillmentMessages +
                ", webhookPayload=" + webhookPayload +
                '}';
    }
}
