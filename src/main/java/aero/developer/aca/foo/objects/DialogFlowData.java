/*
 * Wraps one DialogFlowQueryResult as the data part of a DialogFlowResponse. Callers reach the
 * fulfillment text and messages through getQueryResult, which returns null until a result is set.
 */
package aero.developer.aca.foo.objects;

import java.io.Serializable;

public class DialogFlowData implements Serializable {
    private static final long serialVersionUID = 1519158930306471819L;

    private DialogFlowQueryResult queryResult;

    public DialogFlowQueryResult getQueryResult() {
        return queryResult;
    }

    public void setQueryResult(DialogFlowQueryResult queryResult) {
        this.queryResult = queryResult;
    }

    @Override
    public String toString() {
        return "DialogFlowData{" +
                "queryResult=" + queryResult +
                '}';
    }
}
