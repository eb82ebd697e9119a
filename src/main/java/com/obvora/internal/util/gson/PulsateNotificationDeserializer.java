package com.obvora.internal.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.obvora.internal.messaging.fcm.notification.PulsateCardNotification;
import com.obvora.internal.messaging.fcm.notification.PulsateCardTalkNotification;
import com.obvora.internal.messaging.fcm.notification.PulsateNotification;
import com.obvora.internal.messaging.fcm.notification.PulsateSimpleNotification;
import com.obvora.internal.messaging.fcm.notification.PulsateTalkNotification;

import java.lang.reflect.Type;

/**
 * Picks the notification class from the keys of the push payload: a talk guid ("tg") means a talk
 * message, an admin sender ("an"/"aa") with a campaign means a reply in a card thread, a campaign
 * subject or reply flag ("cs"/"ar") means a card, and anything else is a simple push.
 */
public class PulsateNotificationDeserializer implements JsonDeserializer<PulsateNotification> {

    @Override
    public PulsateNotification deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }

        JsonObject jsonObject = json.getAsJsonObject();

        if (hasValue(jsonObject, "tg")) {
            return context.deserialize(json, PulsateTalkNotification.class);
        }
        if (hasValue(jsonObject, "an") || hasValue(jsonObject, "aa")) {
            return context.deserialize(json, PulsateCardTalkNotification.class);
        }
        if (hasValue(jsonObject, "cs") || hasValue(jsonObject, "ar")) {
            return context.deserialize(json, PulsateCardNotification.class);
        }
        return context.deserialize(json, PulsateSimpleNotification.class);
    }

    private static boolean hasValue(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        return element != null && !element.isJsonNull() && !element.getAsString().isEmpty();
    }
}
