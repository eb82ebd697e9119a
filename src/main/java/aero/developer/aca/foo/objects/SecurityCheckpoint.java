/*
 * Serializable pair of a POI id and a queue name for a security checkpoint; the fixed
 * serialVersionUID keeps earlier serialized instances readable as long as the fields stay
 * compatible.
 */
package aero.developer.aca.foo.objects;

import java.io.Serializable;

public class SecurityCheckpoint implements Serializable{

    // Serial version ID
    private static final long serialVersionUID = 566656101021843132L;

    private String poiId;
    private String queueName;

    public String getPoiId() {
        return poiId;
    }

    public String getQueueName() {
        return queueName;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    @Override
    public String toString() {
        return "SecurityCheckpoint{" +
                "poiId='" + poiId + '\'' +
                ", queueName='" + queueName + '\'' +
                '}';
    }
}
