package aero.developer.aca.foo.objects;

import java.io.Serializable;
import java.util.List;

/**
 * The text part of a fulfillment message: the reply lines, first one spoken.
 */
public class DialogFlowText implements Serializable {

    private List<String> text;

    public List<String> getText() {
        return text;
    }

    @Override
    public String toString() {
        return "DialogFlowText{" +
                "text=" + text +
                '}';
    }
}
