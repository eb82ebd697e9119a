/*
 * Holds a single DialogFlowText for one entry in DialogFlowQueryResult's list of fulfillment
 * messages; text stays null until setText is called.
 */
package aero.developer.aca.foo.objects;

import java.io.Serializable;

public class DialogFlowFulFillmentMessage implements Serializable {
    private static final long serialVersionUID = -969148858394513391L;

    private DialogFlowText text;

    public DialogFlowText getText() {
        return text;
    }

    public void setText(DialogFlowText text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "DialogFlowFulFillmentMessage{" +
                "text=" + text +
                '}';
    }
}
