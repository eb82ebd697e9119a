package com.obvora.internal.util.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;

import java.lang.reflect.Type;

/**
 * Writes an inbox item with the fields of its actual class, so a cached card or talk reads back
 * as the same class through PulsateInboxItemDeserializer.
 */
public class PulsateInboxItemSerializer implements JsonSerializer<PulsateInboxItem> {

    @Override
    public JsonElement serialize(PulsateInboxItem src, Type typeOfSrc, JsonSerializationContext context) {
        if (src.getClass() != PulsateInboxItem.class) {
            return context.serialize(src, src.getClass());
        }

        // The base class itself would come back here, so its fields are written by hand.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("guid", src.guid);
        jsonObject.addProperty("type", src.type);
        jsonObject.addProperty("user_messages_unread", src.userMessagesUnread);
        jsonObject.addProperty("last_interaction_at", src.lastInteractionAt);
        return jsonObject;
    }
}
