package com.obvora.internal.data.room.inbox.models;

/**
 * The last inbox response of one user, stored as its JSON text.
 */
public class PulsateInboxDBO {

    public final String alias;
    public final String inboxJSON;

    public PulsateInboxDBO(String alias, String inboxJSON) {
        this.alias = alias;
        this.inboxJSON = inboxJSON;
    }

}
