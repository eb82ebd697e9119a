package com.obvora.internal.data.room.inbox.models;

/**
 * The last message list of one thread (guid) for one user, stored as its JSON text.
 */
public class PulsateMessagesDBO {

    public final String guid;
    public final String alias;
    public final String messagesJSON;

    public PulsateMessagesDBO(String guid, String alias, String messagesJSON) {
        this.guid = guid;
        this.alias = alias;
        this.messagesJSON = messagesJSON;
    }

}
