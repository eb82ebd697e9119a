package com.obvora.internal.data.room.user.models;

/**
 * A queued user attribute change, keyed by the attribute. type is the action (for example
 * "update") and valueType the kind of value (for example "Integer"); occuredAt is in seconds.
 */
public class PulsateUserUpdateDBO {

    public final String key;
    public final String type;
    public final String value;
    public final String valueType;
    public final Long occuredAt;

    public PulsateUserUpdateDBO(String key, String type, String value, String valueType, Long occuredAt) {
        this.key = key;
        this.type = type;
        this.value = value;
        this.valueType = valueType;
        this.occuredAt = occuredAt;
    }
}
