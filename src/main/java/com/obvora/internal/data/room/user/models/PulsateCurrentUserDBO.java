/*
 * Holds the current user's alias with an id that starts at 1, and prints both as a multi-line
 * string for debugging.
 */
package com.obvora.internal.data.room.user.models;

public class PulsateCurrentUserDBO {
    public Long uid = 1L;

    public String alias = "";

    @Override
    public String toString() {
        return "PulsateCurrentUserDBO { "
                + "\nUUID: " + uid
                + "\nALIAS: " + alias
                +"\n}";
    }

    public PulsateCurrentUserDBO(String alias) {
        this.alias = alias;
    }

    public PulsateCurrentUserDBO() {}
}
