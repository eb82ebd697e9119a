package com.obvora.internal.data.room.user.models;

import java.util.List;

/**
 * One user action on one item (guid), with every time it occurred. The list is kept as one JSON
 * text column.
 */
public class PulsateUserActionDBO {

    public Long uid;
    public String guid;
    public String action;
    public List<String> occurredAtList;

    public PulsateUserActionDBO() {}

    public PulsateUserActionDBO(String guid, String action, List<String> occurredAtList) {
        this.guid = guid;
        this.action = action;
        this.occurredAtList = occurredAtList;
    }
}
