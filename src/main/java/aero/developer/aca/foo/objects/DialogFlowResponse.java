/*
 * Sits at the top of the response chain: a status string plus a DialogFlowData, from which callers
 * go through getData().getQueryResult() to the fulfillment content. Both fields are null until
 * they are set.
 */
package aero.developer.aca.foo.objects;

import java.io.Serializable;

public class DialogFlowResponse implements Serializable {
    private static final long serialVersionUID = -1553179532159041040L;


    private DialogFlowData data;
    private String status;

    public DialogFlowData getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public void setData(DialogFlowData data) {
        this.data = data;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "DialogFlowResponse{" +
                "data=" + data +
                ", status='" + status + '\'' +
                '}';
    }
}
