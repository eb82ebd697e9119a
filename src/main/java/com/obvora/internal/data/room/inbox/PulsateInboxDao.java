package com.obvora.internal.data.room.inbox;

import com.obvora.internal.data.room.inbox.models.PulsateInboxDBO;
import com.obvora.internal.data.room.inbox.models.PulsateMessagesDBO;

import io.reactivex.Single;

/**
 * Stored inbox and thread responses. Reads fail with an empty-result error when no row matches.
 */
public interface PulsateInboxDao {

    void insertInbox(PulsateInboxDBO inbox);

    void insertMessages(PulsateMessagesDBO messages);

    Single<PulsateInboxDBO> getInboxForAlias(String alias);

    Single<PulsateMessagesDBO> getMessages(String guid, String alias);
}
