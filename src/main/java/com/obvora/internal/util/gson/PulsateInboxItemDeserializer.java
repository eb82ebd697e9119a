/*
 * Gson calls deserialize for every inbox item and switches on its "type" string. Card and talk go
 * back through the context to their subclasses, so all their fields are read. Any other type gets
 * a base item built by hand from the four keys that PulsateInboxItemSerializer writes for the base
 * class.
 */
package com.obvora.internal.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;

import java.lang.reflect.Type;

/**
 * Picks the inbox item class from its "type": "card" or "talk". Any other type keeps only the
 * common fields.
 */
public class PulsateInboxItemDeserializer implements JsonDeserializer<PulsateInboxItem> {

    @Override
    public PulsateInboxItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }

        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement typeElement = jsonObject.get("type");
        // A missing or null type becomes "", because a switch on a null String throws. It then
        // falls to default and the item keeps "" as its type.
        String type = (typeElement == null || typeElement.isJsonNull()) ? "" : typeElement.getAsString();

        switch (type) {
            case "card":
                // Asking the context for the concrete subclass lets Gson read that class's own
                // fields rather than only the base ones.
                return context.deserialize(json, PulsateInboxItemCard.class);
            case "talk":
                return context.deserialize(json, PulsateInboxItemTalk.class);
            default:
                // Each field is copied only when present and non-null. Otherwise it keeps whatever
                // the no-argument constructor left, so a JSON object holding only "type" still
                // yields an item.
                PulsateInboxItem item = new PulsateInboxItem();
                item.type = type;
                if (jsonObject.has("guid") && !jsonObject.get("guid").isJsonNull()) {
                    item.guid = jsonObject.get("guid").getAsString();
                }
                if (jsonObject.has("user_messages_unread") && !jsonObject.get("user_messages_unread").isJsonNull()) {
                    item.userMessagesUnread = jsonObject.get("user_messages_unread").getAsInt();
                }
                if (jsonObject.has("last_interaction_at") && !jsonObject.get("last_interaction_at").isJsonNull()) {
                    item.lastInteractionAt = jsonObject.get("last_interaction_at").getAsLong();
                }
                return item;
        }
    }
}
